package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnelor.dtv.DataFile;
import com.selnelor.dtv.channel.EnScrambleFilter;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.ScanType;
import com.selnelor.tvui.base.DTVApplication;
import com.selnelor.tvui.installtion.ScanProgressActivity;
import com.selnelor.tvui.play.ChannelHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The source a scan records its channel under, and keys on the EPG, teletext and channel list panels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class PanelKeysTest {
    /** A satellite channel found while the HAL is on source 18 is recorded and launched under source 20. */
    @Test
    public void scanPlaysFoundChannelOnItsSource() throws Exception {
        TvHarness.useData("data/satellite.json");
        DataFile.get().getJSONObject("hal").put("source", 18);
        ScanType type = new ScanType();
        type.setFTAFilter(EnScrambleFilter.ALL);
        type.setTVRadioFilter(EnTVRadioFilter.ALL);
        DTVApplication.getInstance().setScanParam(
                TvHarness.dtv().getNetworkManager().getNetworks(EnNetworkType.SATELLITE).subList(0, 1));
        DTVApplication.getInstance().setScanType(EnNetworkType.SATELLITE, type);
        ScanProgressActivity scan = Robolectric.buildActivity(ScanProgressActivity.class).setup().get();
        TvHarness.idle();
        Intent started = shadowOf(scan).getNextStartedActivity();
        assertEquals(20, started.getIntExtra("SourceName", -1));
        assertEquals("C News", ChannelHistory.getInstance().getCurrentChn(20).getChannelName());
    }

    /** BACK with the EPG over timeshift closes only the EPG. */
    @Test
    public void backClosesOnlyEpg() throws Exception {
        Panels.plugUsb();
        MainActivity main = Panels.start();
        TvHarness.press(main, KeyEvent.KEYCODE_PROG_GREEN);
        TvHarness.press(main, KeyEvent.KEYCODE_GUIDE);
        TvHarness.press(main, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, main.findViewById(R.id.main_epg).getVisibility());
        assertTrue(main.isTimeshiftViewShow());
    }

    /** A second TXT key, pressed on the teletext dialog, closes teletext. */
    @Test
    public void secondTxtKeyClosesTeletext() throws Exception {
        MainActivity main = Panels.start();
        TvHarness.press(main, 2008);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 2008));
        TvHarness.idle();
        assertFalse(dialog.isShowing());
        assertFalse(Panels.player().getTeletextControl().isTTXVisible());
    }

    /** On the ATV source the channel list's group change walks the ATV groups. */
    @Test
    public void atvChannelListChangesAtvGroups() throws Exception {
        MainActivity main = Panels.start("source", 0);
        main.showChannelListView();
        TvHarness.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("RF_ALL", ((TextView) main.findViewById(R.id.channel_list_title)).getText().toString());
    }
}
