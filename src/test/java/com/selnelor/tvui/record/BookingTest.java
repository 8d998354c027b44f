/*
 * Sends booking and EWS broadcasts to a started MainActivity over book.json, then checks the
 * arriving dialog, the recording status, the current channel in ChannelHistory, system properties,
 * toasts and started activities. Every broadcast is followed by TvHarness.idle(), so the
 * receiver's posted work has run before anything is asserted. The data starts on channel 101 and
 * task 1 targets channel 102, so a current id of 102 shows the booking took effect. An arriving
 * broadcast with Type 0 leads to recording and Type 1 to play. The arriveplayer broadcast starts
 * the task with no dialog.
 */
package com.selnelor.tvui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.TextView;

import com.selnelor.tvui.MainActivity;
import com.selnelor.tvui.R;
import com.selnelor.tvui.TvHarness;
import com.selnelor.tvui.play.ChannelHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class BookingTest {
    private Application mApp;
    private MainActivity mMain;

    @Before
    public void setUp() {
        TvHarness.useData("data/book.json");
        mApp = RuntimeEnvironment.getApplication();
        mMain = TvHarness.startMain();
    }

    /**
     * Announces task 1 on channel 102 for 1800 seconds with the given Type. It returns the newest
     * dialog Robolectric has seen, or null when none has been shown, which is what the scan test
     * relies on.
     */
    private Dialog arriving(int type) {
        Intent intent = new Intent("com.selnelor.book.alarm.arriving")
                .putExtra("Id", 1).putExtra("ChannelId", 102).putExtra("Duration", 1800).putExtra("Type", type);
        mApp.sendBroadcast(intent);
        TvHarness.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Same task id and duration as arriving, but the channel is chosen by the caller and Type is
     * fixed at 0, the recording case.
     */
    private void arrivePlayer(int channelId) {
        mApp.sendBroadcast(new Intent("com.selnelor.book.alarm.arriveplayer")
                .putExtra("Id", 1).putExtra("ChannelId", channelId).putExtra("Duration", 1800).putExtra("Type", 0));
        TvHarness.idle();
    }

    private int currentId() {
        // Reads the current channel id ChannelHistory keeps under key 18, the same key the
        // locked-channel test uses to fetch the list it plays from.
        return ChannelHistory.getInstance().getCurrentChn(18).getChannelID();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The due booking shows its date, channel, name and cycle; confirm records it. */
    @Test
    public void arrivingRecordingShowsTaskAndConfirmRecords() {
        Dialog dialog = arriving(0);
        Calendar start = TvHarness.dtv().getBookManager().getTaskByID(1).getStartDateCalendar();
        assertTrue(dialog.isShowing());
        // The expected text is built from the task's own start calendar with the same pattern, so
        // the check holds whatever clock or time zone the data was written in. Locale.ROOT keeps
        // the digits ASCII.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(start.getTime()),
                text(dialog, R.id.tv_book_date));
        assertEquals("Sport Two", text(dialog, R.id.tv_book_channel));
        assertEquals("Match Day", text(dialog, R.id.tv_book_name));
        assertEquals("Daily", text(dialog, R.id.tv_book_cycle));
        dialog.findViewById(R.id.btn_book_arriving_confirm).performClick();
        TvHarness.idle();
        assertFalse(dialog.isShowing());
        // Status 1 is what these tests expect once a recording has started, and 0 where none
        // should start.
        assertEquals(1, mMain.getRecordActivityStatus());
        assertEquals(102, currentId());
    }

    /** Confirm on a play booking plays the channel without recording. */
    @Test
    public void arrivingPlayConfirmPlays() {
        arriving(1).findViewById(R.id.btn_book_arriving_confirm).performClick();
        TvHarness.idle();
        assertEquals(102, currentId());
        assertEquals(0, mMain.getRecordActivityStatus());
    }

    /** Cancel closes the dialog, and its countdown then starts nothing. */
    @Test
    public void arrivingCancelDoesNothing() {
        Dialog dialog = arriving(0);
        dialog.findViewById(R.id.btn_book_arriving_cancel).performClick();
        // Waiting 11 seconds runs past the dialog's countdown. After cancel the countdown must
        // start nothing, so the current channel stays at the loaded 101.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(0, mMain.getRecordActivityStatus());
        assertEquals(101, currentId());
    }

    /** The countdown's end starts the booking as confirm does. */
    @Test
    public void arrivingCountdownEndRecords() {
        arriving(0);
        // No button is pressed here; only the countdown running out can set status 1.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(1, mMain.getRecordActivityStatus());
    }

    /** While a scan runs booking is disabled and no dialog shows. */
    @Test
    public void arrivingDuringScanShowsNoDialog() {
        // Dispatches the same event the scan test waits for, which puts the app in its scanning
        // state. The arriving broadcast must then show no dialog, so getLatestDialog returns null.
        TvHarness.dispatch(12058626, 0, 0, null);
        assertNull(arriving(0));
    }

    /** A due recording on an unlocked channel starts it. */
    @Test
    public void arrivePlayerRecords() {
        arrivePlayer(102);
        assertEquals(1, mMain.getRecordActivityStatus());
        assertEquals(102, currentId());
    }

    /** A locked current channel in a background booking marks the task 3 and shuts down. */
    @Test
    public void arrivePlayerLockedShutsDown() {
        // Tuning to 103 first makes the locked channel the current one before the booking arrives.
        mMain.playChannel(ChannelHistory.getInstance().getCurrentList(18),
                TvHarness.dtv().getChannelManager().getChannelByID(103), true);
        TvHarness.idle();
        // A value of 1 marks the booking as a background one; the handler is expected to rewrite
        // it to 3 on the locked path.
        SystemProperties.set("sys.background.booktasktype", "1");
        arrivePlayer(103);
        assertEquals(0, mMain.getRecordActivityStatus());
        assertEquals(3, SystemProperties.getInt("sys.background.booktasktype", 0));
        // The shutdown is requested through an intent started from MainActivity, which the shadow
        // records.
        assertEquals(Intent.ACTION_REQUEST_SHUTDOWN, shadowOf(mMain).getNextStartedActivity().getAction());
    }

    /** Within two minutes of the power-off time no recording starts, a toast says why. */
    @Test
    public void arrivePlayerNearPowerOffToasts() {
        Calendar now = Calendar.getInstance();
        // Seconds since midnight, e.g. 10:30:15 gives 37815. Adding 60 puts the power-off time one
        // minute ahead, inside the two-minute window.
        int nowTime = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        Settings.System.putInt(mApp.getContentResolver(), "setting_poweroff_time", nowTime + 60);
        arrivePlayer(102);
        assertEquals(0, mMain.getRecordActivityStatus());
        assertEquals(mApp.getString(R.string.pvr_rec_offoron_sup), ShadowToast.getTextOfLatestToast());
    }

    /** The EWS broadcast makes its channel the current one; id 0 is ignored. */
    @Test
    public void ewsPlaySetsCurrentChannel() {
        // An id of 0 must leave the current channel at 101; the second broadcast with 102 then
        // shows a valid id is applied.
        mApp.sendBroadcast(new Intent("com.selnelor.ews.alarm.play").putExtra("EwsChannelID", 0));
        TvHarness.idle();
        assertEquals(101, currentId());
        mApp.sendBroadcast(new Intent("com.selnelor.ews.alarm.play").putExtra("EwsChannelID", 102));
        TvHarness.idle();
        assertEquals(102, currentId());
    }
}
