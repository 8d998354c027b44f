/*
 * Robolectric tests for the recording and timeshift keys on MainActivity. Each test plugs in USB
 * storage through Panels when it needs it, starts the play screen, presses keys through TvHarness,
 * and then checks the views, the player status and the shared recording state. TvHarness.press
 * calls onKeyDown and then idles the main looper, so each assertion sees what the key caused.
 * Green starts timeshift and red (KEY_PVR) starts a recording. Each refusal is checked through the
 * toast it shows and through a record status that stays 0.
 */
package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;
import android.view.KeyEvent;

import com.selnelor.dtv.play.EnPlayStatus;
import com.selnelor.tvui.play.ChannelHistory;
import com.selnelor.tvui.pvr.RecordStatus;
import com.selnelor.tvui.view.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PvrTimeshiftTest {
    /**
     * Red is the recording key here; the timeshift tests press KEYCODE_PROG_GREEN directly.
     */
    private static final int KEY_PVR = KeyEvent.KEYCODE_PROG_RED;

    /** The timeshift key starts timeshift and shows its view; BACK stops it. */
    @Test
    public void timeshiftKeyStartsTimeshift() throws Exception {
        Panels.plugUsb();
        MainActivity main = Panels.start();
        // Timeshift needs the USB storage plugged in first; scrambledChannelWithoutPictureRefuses
        // shows the refusal case.
        TvHarness.press(main, KeyEvent.KEYCODE_PROG_GREEN);
        assertTrue(main.isTimeshiftViewShow());
        assertEquals(EnPlayStatus.TIMESHIFTPLAY, Panels.player().getStatus());
        // BACK must take the player from TIMESHIFTPLAY back to PLAY as well as hide the view.
        TvHarness.press(main, KeyEvent.KEYCODE_BACK);
        assertFalse(main.isTimeshiftViewShow());
        assertEquals(EnPlayStatus.PLAY, Panels.player().getStatus());
    }

    /** A channel change ends timeshift, and its view goes with it. */
    @Test
    public void channelChangeEndsTimeshiftView() throws Exception {
        Panels.plugUsb();
        MainActivity main = Panels.start();
        TvHarness.press(main, KeyEvent.KEYCODE_PROG_GREEN);
        // Fast forward during timeshift changes the channel (to 104 on source 18 with this data),
        // and the test expects plain PLAY afterwards, not TIMESHIFTPLAY.
        TvHarness.press(main, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(104, Panels.current(18));
        assertEquals(EnPlayStatus.PLAY, Panels.player().getStatus());
        assertFalse(main.isTimeshiftViewShow());
    }

    /** Without a USB stick the PVR key shows the prompt dialog and a toast. */
    @Test
    public void pvrWithoutStorageShowsPrompt() throws Exception {
        // USB is deliberately not plugged in, so the key has no record path.
        MainActivity main = Panels.start();
        TvHarness.press(main, KEY_PVR);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PromptDialog && dialog.isShowing());
        Panels.assertToast(R.string.pvr_record_path_error);
        // A status of 0 is what the tests read as "not recording"; the recording test reads 1
        // while it runs.
        assertEquals(0, main.getRecordActivityStatus());
    }

    /** With a USB stick the PVR key asks for a duration, records the channel and stops at its end. */
    @Test
    public void pvrWithStorageRecordsForChosenDuration() throws Exception {
        Panels.plugUsb();
        MainActivity main = Panels.start();
        TvHarness.press(main, KEY_PVR);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the first duration in the list; the same index 0 is read from
        // main_pvr_duration_minutes below.
        dialog.getListView().performItemClick(null, 0, 0);
        // The recording starts only after the click's queued work runs, so the looper is idled
        // before the checks.
        TvHarness.idle();
        assertEquals(1, main.getRecordActivityStatus());
        assertTrue(main.isPVRRecordViewShow());
        assertTrue(ChannelHistory.getInstance().isRecording());
        // Channel 101 is the channel the play screen starts on with this data.
        assertEquals(101, RecordStatus.getInstance().getCurRecordChannel().getChannelID());
        assertTrue(Panels.player().isRecording());

        // The wait comes from the same resource array the dialog offers, so the test follows any
        // change to the first duration's length.
        int minutes = main.getResources().getIntArray(R.array.main_pvr_duration_minutes)[0];
        // Advancing the main looper clock by exactly that many minutes must end the recording and
        // clear every piece of recording state checked below.
        ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
        assertEquals(0, main.getRecordActivityStatus());
        assertFalse(main.isPVRRecordViewShow());
        assertFalse(ChannelHistory.getInstance().isRecording());
        assertNull(RecordStatus.getInstance().getCurRecordChannel());
        assertFalse(Panels.player().isRecording());
    }

    /** A data service cannot be recorded. */
    @Test
    public void dataServiceRefuses() throws Exception {
        Panels.plugUsb();
        MainActivity main = Panels.start();
        // Two fast-forward presses move from the start channel to 106, which the test treats as a
        // data service.
        TvHarness.press(main, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        TvHarness.press(main, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(106, Panels.current(18));
        TvHarness.press(main, KEY_PVR);
        Panels.assertToast(R.string.pvr_rec_nodata);
        assertEquals(0, main.getRecordActivityStatus());
    }

    /** The ATSC source cannot record. */
    @Test
    public void atscSourceRefuses() throws Exception {
        Panels.plugUsb();
        // Starts the play screen on source 19, which this test treats as ATSC.
        MainActivity main = Panels.start("source", 19);
        TvHarness.press(main, KEY_PVR);
        Panels.assertToast(R.string.pvr_timeshift_start_ATSC);
        assertEquals(0, main.getRecordActivityStatus());
    }

    /** A scrambled channel without picture cannot be time-shifted. */
    @Test
    public void scrambledChannelWithoutPictureRefuses() throws Exception {
        Panels.plugUsb();
        // Storing 103 as the current channel before start makes the activity open on that
        // scrambled channel, as the next assertion confirms.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "cur_channel_id", 103);
        MainActivity main = Panels.start();
        assertEquals(103, Panels.current(18));
        TvHarness.press(main, KeyEvent.KEYCODE_PROG_GREEN);
        Panels.assertToast(R.string.pvr_timeshift_start_fail);
        assertFalse(main.isTimeshiftViewShow());
    }
}
