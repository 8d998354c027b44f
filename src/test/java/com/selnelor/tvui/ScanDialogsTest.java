/*
 * Robolectric tests for dialogs and flows that MainActivity runs on its own or in answer to events
 * and broadcasts: the no-signal sleep countdown, the PU rescan, update and LCN conflict events,
 * typed number scans on ATSC and ISDB-T, and the standby scan. Events go in through
 * TvHarness.dispatch, which hands them to DTV.dispatchEvent and idles the main looper, and timed
 * steps are driven by moving the looper clock forward. The standby tests send the broadcast with
 * the permission string, then check the screen, the scan activity started and whether Panels
 * reports a shutdown.
 */
package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.network.DVBTChannelDot;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Network;
import com.selnelor.tvui.installtion.AutoScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanDialogsTest {
    /**
     * The standby-scan broadcast action sent in the standby tests.
     */
    private static final String STANDBY_SCAN = "com.selnelor.tv.STANDBY_SCAN";
    /**
     * The permission the standby broadcasts are sent with.
     */
    private static final String PERMISSION = "com.selnelor.permission.COMMON_PERMISSION";

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** With no signal the countdown dialog shows after the auto sleep time and then shuts down. */
    @Test
    public void noSignalCountdownShutsDown() throws Exception {
        // An auto sleep time of 1 pairs with the one-minute clock step below: after that minute
        // the countdown dialog must be showing.
        Settings.System.putInt(mApp.getContentResolver(), "setting_auto_sleep_time", 1);
        MainActivity main = Panels.start();
        // The signal status is dispatched directly, and the idle lets the activity react before
        // the clock moves.
        HitvManager.getInstance().dispatchSignalStatus(1);
        TvHarness.idle();
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertFalse(Panels.shutdownRequested(main));
        // Ten more seconds of looper time must close the countdown and request the shutdown;
        // before that no shutdown is requested.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(countdown.isShowing());
        assertTrue(Panels.shutdownRequested(main));
    }

    /** A PU rescan event asks; yes scans the announced DVB-T multiplex and plays the first channel. */
    @Test
    public void puRescanDialogRescansAndReplays() throws Exception {
        // Starting on channel 102 lets the test see the rescan switch playback to 101.
        Settings.Secure.putInt(mApp.getContentResolver(), "cur_channel_id", 102);
        Panels.start();
        Parcel parcel = Parcel.obtain();
        // The test expects this 474000 to return as the multiplex frequency and the 7 written
        // below to return as bandwidth 7000.
        parcel.writeInt(474000);
        parcel.writeInt(2);
        parcel.writeInt(7);
        // Rewinds the parcel so the event's reader starts from the first int written.
        parcel.setDataPosition(0);
        TvHarness.dispatch(12386306, 1, 0, parcel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TvHarness.idle();
        // The announced multiplex must become the first scan multiplex of the first terrestrial
        // network.
        Network network = TvHarness.dtv().getNetworkManager().getNetworks(EnNetworkType.TERRESTRIAL).get(0);
        DVBTChannelDot multiplex = (DVBTChannelDot) network.getScanMultiplexes().get(0);
        assertEquals(474000, multiplex.getFrequency());
        assertEquals(7000, multiplex.getBandWidth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(101, Panels.current(18));
        assertEquals(101, Panels.player().getCurrentChannel().getChannelID());
    }

    /** A program update toasts; a status update for a stopped service shows message 9. */
    @Test
    public void puProgramAndStatusUpdate() throws Exception {
        Settings.Secure.putInt(mApp.getContentResolver(), "cur_channel_id", 102);
        MainActivity main = Panels.start();
        // The program update is checked by its toast; message 9 must still be hidden until the
        // status update arrives.
        TvHarness.dispatch(12386308, 0, 0, null);
        Panels.assertToast(R.string.str_pu_program_updated);
        assertFalse(main.isMsgShow(9));
        TvHarness.dispatch(12386309, 0, 0, null);
        assertTrue(main.isMsgShow(9));
    }

    /** An LCN conflict event lists each group's channels. */
    @Test
    public void lcnConflictListsChannels() throws Exception {
        MainActivity main = Panels.start();
        // The expected message below lists group 1 as "2 Beta, 3 Gamma": each channel given as its
        // number and name, joined by a comma.
        TvHarness.dispatch(12058635, 0, 0, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.main_lcn_group, 1, "2 Beta, 3 Gamma"),
                shadowOf(dialog).getMessage().toString());
    }

    /** Types the digits on the play screen and presses OK. */
    private static void typeNumber(MainActivity main, int... digits) {
        // KEYCODE_0 plus the digit gives that digit's key code, because the digit key codes are
        // consecutive; each press must be consumed.
        for (int digit : digits) {
            assertTrue(TvHarness.press(main, KeyEvent.KEYCODE_0 + digit));
        }
        // With no digits given, this only presses OK on what was typed before.
        assertTrue(TvHarness.press(main, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    /** On ATSC the typed number shows in the info bar; OK scans it and plays the channel of that major number. */
    @Test
    public void atscNumberScanPlaysMajorNumber() throws Exception {
        MainActivity main = Panels.start("source", 19);
        assertEquals(201, Panels.current(19));
        TvHarness.press(main, KeyEvent.KEYCODE_7);
        // The single digit must show in the info bar before OK is pressed.
        assertEquals("7", ((TextView) main.findViewById(R.id.main_info_number)).getText().toString());
        // Presses only OK, so the 7 typed above is what gets scanned; the channel whose major
        // number is 7 is 202 with this data.
        typeNumber(main);
        assertEquals(202, Panels.current(19));
        assertEquals(202, Panels.player().getCurrentChannel().getChannelID());
    }

    /** On ISDB-T a typed number scans its preset multiplex and plays its channel; a bad number toasts. */
    @Test
    public void isdbtNumberScanPlaysPresetChannel() throws Exception {
        MainActivity main = Panels.start("source", 21);
        assertEquals(301, Panels.current(21));
        // 3 is a number the test expects to be rejected with a toast; 8 below scans a preset
        // multiplex and plays 302.
        typeNumber(main, 3);
        Panels.assertToast(R.string.str_isdbt_input_error);
        typeNumber(main, 8);
        assertEquals(302, Panels.current(21));
        assertEquals(302, Panels.player().getCurrentChannel().getChannelID());
    }

    /** Other sources take no digits. */
    @Test
    public void digitsIgnoredOffNumberScanSources() throws Exception {
        MainActivity main = Panels.start();
        // On the default source the digit key is not consumed at all.
        assertFalse(TvHarness.press(main, KeyEvent.KEYCODE_8));
    }

    /** The standby-scan broadcast darkens the screen, scans the preset multiplexes without a screen and shuts down. */
    @Test
    public void standbyScanScansDarkAndShutsDown() throws Exception {
        MainActivity main = Panels.start();
        mApp.sendBroadcast(new Intent(STANDBY_SCAN), PERMISSION);
        TvHarness.idle();
        // The broadcast turns the backlight off and turns off the panel at power-on before any
        // scan runs.
        assertFalse(HitvManager.getInstance().getPicture().isBacklightEnable());
        assertFalse(HitvManager.getInstance().getSystemSetting().isPowerOnPanelEnable());
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(AutoScanActivity.class.getName(), scan.getComponent().getClassName());
        // No shutdown is requested while the scan activity has only been started.
        assertFalse(Panels.shutdownRequested(main));
        Network network = TvHarness.dtv().getNetworkManager().getNetworks(EnNetworkType.TERRESTRIAL).get(0);
        // Deleting the terrestrial channels first means a channel found afterwards can only have
        // come from the standby scan.
        TvHarness.dtv().getChannelManager().deleteChannelsBySIElement(network);
        // Builds the scan activity from the intent MainActivity started, since Robolectric does
        // not launch it by itself.
        Robolectric.buildActivity(AutoScanActivity.class, scan).setup();
        TvHarness.idle();
        assertEquals("Gamma", TvHarness.dtv().getChannelManager().getChannelByID(103).getChannelName());
        assertTrue(Panels.shutdownRequested(main));
    }

    /** With standby scan off the broadcast shuts down at once. */
    @Test
    public void standbyScanOffShutsDownAtOnce() throws Exception {
        // With standbyAutoScan false the broadcast must shut down at once and leave the backlight
        // on.
        MainActivity main = Panels.start("standbyAutoScan", false);
        mApp.sendBroadcast(new Intent(STANDBY_SCAN), PERMISSION);
        TvHarness.idle();
        assertTrue(Panels.shutdownRequested(main));
        assertTrue(HitvManager.getInstance().getPicture().isBacklightEnable());
    }
}
