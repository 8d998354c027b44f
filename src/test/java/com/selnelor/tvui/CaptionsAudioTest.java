package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnelor.tvui.util.HalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CaptionsAudioTest {
    private static final int KEY_SUBTITLE = 175;
    private static final int KEY_TXT = 2008;

    private static void right(MainActivity main) {
        main.findViewById(R.id.menu_btn).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        TvHarness.idle();
    }

    private static void closeSelector(MainActivity main) {
        main.findViewById(R.id.menu_btn).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KEY_TXT));
        TvHarness.idle();
    }

    private static void watch(int channelId) {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "cur_channel_id", channelId);
    }

    /** The subtitle key's selector switches to the next subtitle. */
    @Test
    public void subtitleKeySwitchesSubtitle() throws Exception {
        MainActivity main = Panels.start();
        TvHarness.press(main, KEY_SUBTITLE);
        right(main);
        assertEquals("eng", Panels.player().getCurrentSubtitle().getLanguageCode());
    }

    /** A channel without subtitles gets a toast. */
    @Test
    public void subtitleKeyWithoutSubtitlesToasts() throws Exception {
        watch(102);
        MainActivity main = Panels.start();
        TvHarness.press(main, KEY_SUBTITLE);
        Panels.assertToast(R.string.subtitle_nodata);
    }

    /** TXT in a teletext TV system shows DTV teletext while its dialog shows. */
    @Test
    public void txtKeyShowsDtvTeletext() throws Exception {
        MainActivity main = Panels.start();
        TvHarness.press(main, KEY_TXT);
        assertTrue(Panels.player().getTeletextControl().isTTXVisible());
        ShadowDialog.getLatestDialog().dismiss();
        TvHarness.idle();
        assertFalse(Panels.player().getTeletextControl().isTTXVisible());
    }

    /** TXT in the ATV TV system on the RF source shows the HAL's teletext dialog, not DTV teletext. */
    @Test
    public void txtKeyShowsAtvTeletext() throws Exception {
        MainActivity main = Panels.start("tvSystem", 0, "source", 0);
        TvHarness.press(main, KEY_TXT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(Panels.player().getTeletextControl().isTTXVisible());
    }

    /** TXT in a CC TV system opens the caption selector, which turns DTV captions on. */
    @Test
    public void txtKeyTurnsCaptionsOn() throws Exception {
        MainActivity main = Panels.start("tvSystem", 2, "tvSystemType", 2);
        TvHarness.press(main, KEY_TXT);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_btn).getVisibility());
        right(main);
        assertTrue(TvHarness.dtv().getCCManager().isCCShow());
    }

    /** A parental lock and its lifting leave DTV captions as the user last chose them: on, then off. */
    @Test
    public void captionsAfterLockFollowTheUsersChoice() throws Exception {
        MainActivity main = Panels.start("tvSystem", 2, "tvSystemType", 2);
        TvHarness.press(main, KEY_TXT);
        right(main);
        closeSelector(main);
        TvHarness.dispatch(11927563, 1, 0, null);
        TvHarness.dispatch(11927563, 0, 0, null);
        TvHarness.press(main, KEY_TXT);
        assertEquals("On", ((TextView) main.findViewById(R.id.menu_btn)).getText().toString());
        right(main);
        closeSelector(main);
        TvHarness.dispatch(11927563, 1, 0, null);
        TvHarness.dispatch(11927563, 0, 0, null);
        TvHarness.press(main, KEY_TXT);
        assertEquals("Off", ((TextView) main.findViewById(R.id.menu_btn)).getText().toString());
    }

    /** TXT on the RF source in a CC TV system opens the caption selector, which turns HAL captions on. */
    @Test
    public void txtKeyTurnsAtvCaptionsOn() throws Exception {
        MainActivity main = Panels.start("tvSystem", 2, "tvSystemType", 2, "source", 0);
        TvHarness.press(main, KEY_TXT);
        assertFalse(HalApi.isCcVisible());
        right(main);
        assertTrue(HalApi.isCcVisible());
    }

    /** The audio key's selector starts at the playing track, not at a later one in its language, and switches to the next. */
    @Test
    public void audioKeySwitchesTrack() throws Exception {
        MainActivity main = Panels.start();
        TvHarness.press(main, KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK);
        right(main);
        assertEquals("eng", Panels.player().getCurrentAudio().getLanguageCode());
    }

    /** With one audio track the selector only toasts. */
    @Test
    public void audioKeyWithOneTrackToasts() throws Exception {
        watch(102);
        MainActivity main = Panels.start();
        TvHarness.press(main, KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK);
        right(main);
        Panels.assertToast(R.string.audio_justonetrack);
        assertEquals(21, Panels.player().getCurrentAudio().getPID());
    }

    /** The subtitle selector starts at Off and names every stream after it; choosing Off selects no stream. */
    @Test
    public void subtitleSelectorNamesEveryStreamAfterOff() throws Exception {
        MainActivity main = Panels.start();
        TvHarness.press(main, KEY_SUBTITLE);
        android.widget.TextView item = main.findViewById(R.id.menu_btn);
        assertEquals("Off", item.getText().toString());
        right(main);
        assertEquals("English", item.getText().toString());
        right(main);
        assertEquals("German", item.getText().toString());
        right(main);
        right(main);
        assertEquals("Off", item.getText().toString());
        assertEquals("", Panels.player().getCurrentSubtitle().getLanguageCode());
    }
}
