package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.tvui.play.ChannelHistory;
import com.selnelor.tvui.util.HalApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The play screen's keys, through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class PlayScreenTest {
    private MainActivity mMain;

    @Before
    public void setUp() {
        TvHarness.useData("data/play.json");
    }

    private void start() {
        mMain = TvHarness.startMain();
    }

    static int playing() {
        return TvHarness.dtv().getPlayerManager().getPlayers().get(0).getCurrentChannel().getChannelID();
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return mMain.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A channel key: the presenter drops one within 300 ms of the last and steps on a worker thread. */
    private void step(int keyCode) throws InterruptedException {
        Thread.sleep(310);
        assertTrue(TvHarness.press(mMain, keyCode));
        Handler worker = ReflectionHelpers.getField(mMain.getPlayPresenter(), "handler");
        CountDownLatch done = new CountDownLatch(1);
        worker.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        TvHarness.idle();
    }

    private Intent started() {
        return shadowOf(mMain).getNextStartedActivity();
    }

    /** The start plays the channel remembered in cur_channel_id and shows its info bar for a while. */
    @Test
    public void startPlaysRememberedChannelWithInfoBar() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "cur_channel_id", 102);
        start();
        assertEquals(102, playing());
        assertTrue(mMain.isChannelInfobarShow());
        assertEquals("2", text(R.id.main_info_number));
        assertEquals("Two", text(R.id.main_info_name));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(mMain.isChannelInfobarShow());
    }

    /** Up and down step through the TV list, wrap at both ends and skip the hidden channel. */
    @Test
    public void channelKeysStepWrapAndSkipHidden() throws Exception {
        start();
        assertEquals(101, playing());
        step(KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(102, playing());
        step(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(101, playing());
        step(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(102, playing());
        assertEquals("Two", text(R.id.main_info_name));
    }

    /** In America the keys walk one list of DTV and ATV channels, switching the source across. */
    @Test
    public void americaWalksMixedList() throws Exception {
        TvHarness.useData("data/play_america.json");
        start();
        assertEquals(101, playing());
        step(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(202, playing());
        assertEquals(0, mMain.curSourceId);
        assertEquals(0, HalApi.getCurSourceID());
        step(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(201, playing());
        step(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(19, mMain.curSourceId);
        assertEquals(19, HalApi.getCurSourceID());
        assertEquals(102, ChannelHistory.getInstance().getCurrentChn(19).getChannelID());
        assertEquals(102, playing());
    }

    /** REWIND goes back to the channel played before. */
    @Test
    public void rewindReturnsToPreviousChannel() throws Exception {
        start();
        step(KeyEvent.KEYCODE_CHANNEL_UP);
        TvHarness.press(mMain, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(101, playing());
        assertEquals("One", text(R.id.main_info_name));
    }

    /** FAST_FORWARD plays the radio list, with its background, and then the TV channel played last. */
    @Test
    public void fastForwardTogglesTvAndRadio() {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "cur_channel_id", 102);
        start();
        TvHarness.press(mMain, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(104, playing());
        assertTrue(shown(R.id.main_radio_bg));
        TvHarness.press(mMain, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(102, playing());
        assertFalse(shown(R.id.main_radio_bg));
    }

    /** With only TV channels FAST_FORWARD toasts and stays in TV. */
    @Test
    public void fastForwardWithoutRadioToasts() {
        TvHarness.useData("data/play_america.json");
        start();
        TvHarness.press(mMain, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals("No radio or data channels available", ShadowToast.getTextOfLatestToast());
        assertEquals(EnTVRadioFilter.TV, TvHarness.dtv().getChannelManager().getChannelServiceTypeMode());
        assertEquals(101, playing());
    }

    /** INFO turns the info bar into the detail panel, hides that, then shows the info bar again. */
    @Test
    public void infoCyclesInfoBarAndDetail() {
        start();
        TvHarness.press(mMain, KeyEvent.KEYCODE_INFO);
        assertFalse(mMain.isChannelInfobarShow());
        assertTrue(mMain.isChannelDetailInfoShow());
        assertTrue(text(R.id.main_detail).contains("One"));
        TvHarness.press(mMain, KeyEvent.KEYCODE_INFO);
        assertFalse(mMain.isChannelDetailInfoShow());
        TvHarness.press(mMain, KeyEvent.KEYCODE_INFO);
        assertTrue(mMain.isChannelInfobarShow());
    }

    /** INFO on a TV source without channels (cable here) toasts. */
    @Test
    public void infoWithoutChannelToasts() {
        mMain = TvHarness.startMain(new Intent().putExtra("SourceName", 1));
        TvHarness.press(mMain, KeyEvent.KEYCODE_INFO);
        assertEquals("No channel available", ShadowToast.getTextOfLatestToast());
        assertFalse(mMain.isChannelInfobarShow());
    }

    /** LEFT and RIGHT lower and raise the music volume. */
    @Test
    public void volumeKeys() {
        start();
        AudioManager audio = mMain.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(TvHarness.press(mMain, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        TvHarness.press(mMain, KeyEvent.KEYCODE_DPAD_LEFT);
        TvHarness.press(mMain, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** MENU, SOURCE and MEDIA start the settings, the source picker and the video player. */
    @Test
    public void menuSourceAndMediaKeysStartTheirActivities() {
        start();
        TvHarness.press(mMain, KeyEvent.KEYCODE_MENU);
        assertEquals("com.selnelor.tvsetting.main.SettingActivity", started().getComponent().getClassName());
        assertFalse(mMain.isChannelInfobarShow());
        TvHarness.press(mMain, 2001);
        assertEquals("com.selnelor.tvsetting.main.QuickSourceActivity", started().getComponent().getClassName());
        TvHarness.press(mMain, 2010);
        Intent media = started();
        assertEquals("com.selnelor.android.videoplayer.activity.VideoActivity", media.getComponent().getClassName());
        assertEquals(1, media.getIntExtra("onekeyplay", 0));
    }

    /** The one-key source keys relaunch the play screen on their source; a repeat within 800 ms is dropped. */
    @Test
    public void oneKeySourceKeysSwitchSource() throws Exception {
        start();
        TvHarness.press(mMain, 185);
        Intent intent = started();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("SourceName", -1));
        assertTrue(TvHarness.press(mMain, 186));
        assertNull(started());
        Thread.sleep(810);
        TvHarness.press(mMain, 186);
        assertEquals(1, started().getIntExtra("SourceName", -1));
    }

    /** Back on DVB-T from DVB-C, FAST_FORWARD finds DVB-T's radio: the network type follows each source switch. */
    @Test
    public void sourceSwitchBackKeepsItsNetworkType() throws Exception {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "setting_source_source1", 18);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = controller.get();
        TvHarness.press(mMain, 186);
        controller.newIntent(started());
        Thread.sleep(810);
        TvHarness.press(mMain, 185);
        controller.newIntent(started());
        TvHarness.idle();
        TvHarness.press(mMain, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(104, playing());
    }

    /** A relaunch with another source switches the HAL to it and plays that source's channel. */
    @Test
    public void relaunchWithSourceSwitchesSource() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = controller.get();
        TvHarness.dispatch(11796486, 0, 0, null);
        controller.newIntent(new Intent().putExtra("SourceName", 0));
        TvHarness.idle();
        assertEquals(0, mMain.curSourceId);
        assertEquals(0, HalApi.getCurSourceID());
        assertEquals(201, playing());
        assertFalse(mMain.isMsgShow(6));
    }
}
