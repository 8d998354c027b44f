/*
 * Runs ScanProgressActivity under Robolectric against satellite data whose installed services
 * setUp has deleted, so any channel present afterwards could only have come from the scan. The
 * test puts one satellite and an all-pass scan type on DTVApplication before the activity is
 * created. It subscribes to DTV event 12058626 before controller.setup(), so BACK reaches the
 * activity while the scan is starting. It then checks the finished state text, that channel 101
 * was not kept, and that booking is enabled again.
 */
package com.selnelor.tvui.installtion;

import android.view.KeyEvent;
import android.widget.TextView;

import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.channel.EnScrambleFilter;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.ScanType;
import com.selnelor.tvui.R;
import com.selnelor.tvui.TvHarness;
import com.selnelor.tvui.base.DTVApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class ScanProgressActivityTest {
    /**
     * Filled in setUp from the data file. The test scans only the first entry, so the data must
     * hold at least one satellite or subList throws.
     */
    private List<Network> mSatellites;

    /** The data file's satellites, with none of their services installed yet. */
    @Before
    public void setUp() {
        TvHarness.useData("data/satellite.json");
        mSatellites = TvHarness.dtv().getNetworkManager().getNetworks(EnNetworkType.SATELLITE);
        for (Network satellite : mSatellites) {
            // Clearing each satellite's services gives a known empty starting point; without it,
            // channel 101 could exist before the scan and the assertNull check would not show
            // anything.
            channels().deleteChannelsBySIElement(satellite);
        }
    }

    private static ChannelManager channels() {
        return TvHarness.dtv().getChannelManager();
    }

    /**
     * BACK pressed as soon as the scan has begun: nothing is installed, the screen closes and the
     * scanning state ends, so bookings are taken again.
     */
    @Test
    public void backStopsTheScan() {
        TvHarness.startMain();
        ScanType type = new ScanType();
        // With ALL for both the scramble and the TV/radio filter, no service is filtered out by
        // type, so an empty result comes from stopping the scan and not from the filters.
        type.setFTAFilter(EnScrambleFilter.ALL);
        type.setTVRadioFilter(EnTVRadioFilter.ALL);
        DTVApplication.getInstance().setScanParam(mSatellites.subList(0, 1));
        DTVApplication.getInstance().setScanType(EnNetworkType.SATELLITE, type);
        ActivityController<ScanProgressActivity> controller = Robolectric.buildActivity(ScanProgressActivity.class);
        // get() hands back the instance before any lifecycle call, so the listener below can
        // capture it ahead of setup.
        ScanProgressActivity activity = controller.get();
        // This must be registered before setup, because the event it waits for is raised while
        // setup starts the scan; registering later would miss it and BACK would never be sent.
        TvHarness.dtv().subScribeEvent(12058626, (id, p1, p2, obj) -> activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)), 0);
        // The whole flow runs inside this call: creation, scan start, the event, BACK and the
        // finish.
        controller.setup();
        assertTrue(activity.isFinishing());
        assertEquals("Scan finished", ((TextView) activity.findViewById(R.id.id_scan_state)).getText().toString());
        assertNull(channels().getChannelByID(101));
        assertTrue(DTVApplication.getInstance().isEnabledBook());
    }
}
