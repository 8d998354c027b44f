package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.DataFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Player events, EAS alerts, HAL signal status and the Dolby setting, as the play screen shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class PlayEventsTest {
    private MainActivity mMain;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        TvHarness.useData("data/play.json");
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private void start() {
        mMain = TvHarness.startMain();
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return mMain.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message on screen, or null. */
    private String msg() {
        return shown(R.id.main_msg) ? text(R.id.main_msg) : null;
    }

    private static void signal(int status) {
        HitvManager.getInstance().dispatchSignalStatus(status);
        TvHarness.idle();
    }

    private static Parcel eas(String code, int seconds, int minor, String text) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(code);
        parcel.writeString("");
        parcel.writeInt(seconds);
        parcel.writeInt(1);
        parcel.writeInt(0);
        parcel.writeInt(minor);
        parcel.writeString(text);
        parcel.setDataPosition(0);
        return parcel;
    }

    /** Frontend stop and resume, CA, unavailable and interrupted events show their messages; play success clears them. */
    @Test
    public void playEventsShowAndClearMessages() {
        start();
        TvHarness.dispatch(11796486, 0, 0, null);
        assertEquals("Signal interrupted", msg());
        TvHarness.dispatch(11796487, 0, 0, null);
        assertNull(msg());
        TvHarness.dispatch(11796485, 1, 0, null);
        assertEquals("Scrambled program", msg());
        assertFalse(shown(R.id.main_dtv_subtxt_surface));
        TvHarness.dispatch(11796485, 0, 0, null);
        assertNull(msg());
        TvHarness.dispatch(11796496, 0, 0, null);
        assertEquals("Program not available", msg());
        TvHarness.dispatch(11796500, 0, 0, null);
        assertEquals("Program interrupted", msg());
        TvHarness.dispatch(11796483, 0, 0, null);
        assertNull(msg());
    }

    /** DRA audio shows its badge, audio-only the radio background, a stream change the audio icon; AV stop hides the badge. */
    @Test
    public void audioEventsSetIcons() {
        Settings.Secure.putInt(mResolver, "cur_channel_id", 102);
        start();
        TvHarness.dispatch(11796493, 0, 0, null);
        assertTrue(shown(R.id.main_dra));
        assertEquals("DRA", text(R.id.main_dra_text));
        assertEquals("Mono", text(R.id.main_dra_channel));
        assertFalse(shown(R.id.main_dolby));
        TvHarness.dispatch(11796492, 0, 0, null);
        assertTrue(shown(R.id.main_radio_bg));
        TvHarness.dispatch(12582925, 3, 2, null);
        assertEquals("Audio type 3, channels 2", text(R.id.main_audio_icon));
        TvHarness.dispatch(11796482, 0, 0, null);
        assertFalse(shown(R.id.main_dra));
    }

    /** On an HDMI source the resume shows the HAL's audio stream as the audio icon. */
    @Test
    public void resumeShowsHdmiAudioStream() throws Exception {
        DataFile.get().getJSONObject("hal").put("audioStream", new JSONObject().put("type", 1).put("value", 6));
        mMain = TvHarness.startMain(new Intent().putExtra("SourceName", 10));
        assertTrue(shown(R.id.main_audio_icon));
        assertEquals("Audio type 1, channels 6", text(R.id.main_audio_icon));
    }

    /** The AV signal event with status 1 sets the player window to the full screen. */
    @Test
    public void avSignalEventResizesWindow() {
        start();
        TvHarness.dispatch(11796488, 1, 0, null);
        assertEquals(new Rect(0, 0, 1920, 1080),
                TvHarness.dtv().getPlayerManager().getPlayers().get(0).getWindowRect());
    }

    /** Without signal a CI card insert or remove event restarts the wait before the auto sleep countdown. */
    @Test
    public void ciCardEventsRestartSleepCountdown() {
        Settings.System.putInt(mResolver, "setting_auto_sleep_time", 1);
        start();
        signal(1);
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        TvHarness.dispatch(12451845, 0, 0, null);
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        TvHarness.dispatch(12451846, 0, 0, null);
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** An EAS alert shows its text and plays its channel; after its time it closes and the channel returns. */
    @Test
    public void easAlertSwitchesChannelUntilItsTimeEnds() {
        start();
        TvHarness.dispatch(12451844, 1, 0, eas("RWT", 30, 2, "Flood warning"));
        assertEquals("RWT  Flood warning", text(R.id.main_eas_text));
        assertTrue(shown(R.id.main_eas_text));
        assertEquals(102, PlayScreenTest.playing());
        assertTrue(mMain.getPlayPresenter().checkIsInEASMode());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(shown(R.id.main_eas_text));
        assertFalse(mMain.getPlayPresenter().checkIsInEASMode());
        assertEquals(101, PlayScreenTest.playing());
    }

    /** The end-of-alert code EAT closes an alert at once. */
    @Test
    public void easEndCodeClosesAlert() {
        start();
        TvHarness.dispatch(12451844, 1, 0, eas("RWT", 30, 2, "Flood warning"));
        TvHarness.dispatch(12451844, 1, 0, eas("EAT", 0, 0, ""));
        assertFalse(shown(R.id.main_eas_text));
        assertEquals(101, PlayScreenTest.playing());
    }

    /** On an HDMI source the HAL's no-signal and unsupported statuses show their messages and the signal panel. */
    @Test
    public void halSignalStatusShowsMessages() {
        mMain = TvHarness.startMain(new Intent().putExtra("SourceName", 10));
        assertNull(TvHarness.dtv().getPlayerManager().getPlayers().get(0).getCurrentChannel());
        signal(1);
        assertEquals("No signal", msg());
        TvHarness.press(mMain, KeyEvent.KEYCODE_INFO);
        assertEquals("Source 10\nSignal: none", text(R.id.main_signal));
        signal(2);
        assertEquals("Signal not supported", msg());
        signal(0);
        assertNull(msg());
    }

    /** With the SCART select-back tag, losing the signal relaunches the play screen on the previous source. */
    @Test
    public void scartSelectBackRelaunchesPreviousSource() {
        TvHarness.useData("data/scart.json");
        start();
        signal(1);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("SourceName", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertNull(msg());
    }

    /** The Dolby setting hides and shows the icon of Dolby audio. */
    @Test
    public void dolbySettingObserver() {
        start();
        TvHarness.dispatch(11796493, 0, 0, null);
        assertTrue(shown(R.id.main_dolby));
        Settings.System.putInt(mResolver, "setting_dolby_onoff", 0);
        TvHarness.idle();
        assertFalse(shown(R.id.main_dolby));
        Settings.System.putInt(mResolver, "setting_dolby_onoff", 1);
        TvHarness.idle();
        assertTrue(shown(R.id.main_dolby));
    }

    /** A paused screen ignores the CA event; a destroyed one hears no more player or HAL events. */
    @Test
    public void pausedAndDestroyedScreenIgnoreEvents() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = controller.get();
        controller.pause();
        TvHarness.dispatch(11796485, 1, 0, null);
        assertNull(msg());
        controller.stop().destroy();
        signal(1);
        TvHarness.dispatch(11796486, 0, 0, null);
        assertNull(msg());
    }

    /** A scrambled service shows its message after the change, as no pictures come. */
    @Test
    public void scrambledServiceShowsMessage() {
        TvHarness.useData("data/panels.json");
        Settings.Secure.putInt(mResolver, "cur_channel_id", 103);
        start();
        assertEquals("Scrambled program", msg());
    }

    /** The audio icons follow the chosen track and the played service: Dolby for AC3, the DRA badge for DRA. */
    @Test
    public void audioIconsFollowTrackAndChannel() throws Exception {
        start();
        assertTrue(shown(R.id.main_dolby));
        TvHarness.press(mMain, KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK);
        mMain.findViewById(R.id.menu_btn).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        TvHarness.idle();
        assertFalse(shown(R.id.main_dolby));
        TvHarness.press(mMain, KeyEvent.KEYCODE_CHANNEL_UP);
        for (int i = 0; i < 100 && PlayScreenTest.playing() == 101; i++) {
            Thread.sleep(50);
            TvHarness.idle();
        }
        assertTrue(shown(R.id.main_dra));
        assertFalse(shown(R.id.main_dolby));
    }
}
