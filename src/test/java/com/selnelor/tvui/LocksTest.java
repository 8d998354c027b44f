package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.dtv.DataFile;
import com.selnelor.dtv.play.EnPlayStatus;
import com.selnelor.dtv.play.Player;
import com.selnelor.tvui.util.HalApi;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Source lock, program lock, ATV rating and the three lock events, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocksTest {

    @Before
    public void setUp() {
        TvHarness.useData("data/locks.json");
    }

    private static String shownMsg(MainActivity main) {
        TextView view = main.findViewById(R.id.main_msg);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static String msg(MainActivity main, int id) {
        return main.getResources().getStringArray(R.array.main_msg_array)[id];
    }

    /** A locked HDMI source shows the source-lock message. */
    @Test
    public void sourceLock() {
        MainActivity main = TvHarness.startMain(new Intent().putExtra("SourceName", 10));
        assertEquals(msg(main, 8), shownMsg(main));
    }

    /** With the source password entered, the locked source shows no lock message. */
    @Test
    public void sourcePasswordEntered() throws Exception {
        DataFile.get().getJSONObject("hal").put("pwdStatus", new JSONArray("[0]"));
        MainActivity main = TvHarness.startMain(new Intent().putExtra("SourceName", 10));
        assertEquals("", shownMsg(main));
    }

    private static void awaitStatus(Player player, EnPlayStatus status) throws InterruptedException {
        for (int i = 0; i < 250 && player.getStatus() != status; i++) {
            Thread.sleep(20); // the stop runs on TaskUtil's pool
        }
        assertEquals(status, player.getStatus());
    }

    /** Types the password into the open password dialog and confirms it with OK. */
    private static Dialog enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.check_password_edit);
        edit.setText(password);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        TvHarness.idle();
        return dialog;
    }

    /** The remembered channel is locked: the lock message shows, AV stops and the DTV lock is on. */
    @Test
    public void programLock() throws InterruptedException {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "cur_channel_id", 2);
        MainActivity main = TvHarness.startMain();
        assertEquals(msg(main, 0), shownMsg(main));
        awaitStatus(TvHarness.dtv().getPlayerManager().getPlayers().get(0), EnPlayStatus.STOP);
        assertTrue(HalApi.getDTVLockEnable());
    }

    /** OK on a locked program asks for the password: a wrong one keeps the lock, the right one plays the channel. */
    @Test
    public void okUnlocksProgramWithPassword() throws InterruptedException {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "cur_channel_id", 2);
        MainActivity main = TvHarness.startMain();
        Player player = TvHarness.dtv().getPlayerManager().getPlayers().get(0);
        awaitStatus(player, EnPlayStatus.STOP);
        assertTrue(TvHarness.press(main, KeyEvent.KEYCODE_DPAD_CENTER));
        Dialog dialog = enterPassword("0000");
        assertEquals(msg(main, 1), ((TextView) dialog.findViewById(R.id.check_password_title)).getText().toString());
        assertEquals(main.getString(R.string.check_password_wrong),
                ((EditText) dialog.findViewById(R.id.check_password_edit)).getError().toString());
        assertEquals(msg(main, 0), shownMsg(main));
        enterPassword("1234");
        assertFalse(dialog.isShowing());
        assertEquals("", shownMsg(main));
        assertEquals(EnPlayStatus.PLAY, player.getStatus());
        assertEquals(2, player.getCurrentChannel().getChannelID());
    }

    /** ENTER on a locked source takes the source password and lifts the source lock, also for a relaunch. */
    @Test
    public void enterUnlocksSourceWithPassword() {
        Intent hdmi = new Intent().putExtra("SourceName", 10);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, hdmi).setup();
        MainActivity main = controller.get();
        assertTrue(TvHarness.press(main, KeyEvent.KEYCODE_ENTER));
        enterPassword("1234");
        assertEquals("", shownMsg(main));
        controller.newIntent(hdmi);
        TvHarness.idle();
        assertEquals("", shownMsg(main));
    }

    /** An ATV channel under the HAL's rating lock shows the parental rating message. */
    @Test
    public void atvRating() {
        MainActivity main = TvHarness.startMain(new Intent().putExtra("SourceName", 0));
        assertEquals(msg(main, 2), shownMsg(main));
    }

    /** The ATV lock change event shows the rating message on a lock and hides it on an unlock. */
    @Test
    public void atvLockChangeEvent() {
        MainActivity main = TvHarness.startMain();
        TvHarness.dispatch(12582924, 0, 0, new ArrayList<>(Arrays.asList(0, 0, 1)));
        assertEquals(msg(main, 2), shownMsg(main));
        TvHarness.dispatch(12582924, 0, 0, new ArrayList<>(Arrays.asList(0, 0, 0)));
        assertEquals("", shownMsg(main));
    }

    /** The parental lock event locks the rating over the info bar; status 0 lifts it. */
    @Test
    public void parentalLockEvent() {
        MainActivity main = TvHarness.startMain();
        assertTrue(main.isChannelInfobarShow());
        TvHarness.dispatch(11927563, 1, 0, null);
        assertEquals(msg(main, 2), shownMsg(main));
        assertFalse(main.isChannelInfobarShow());
        assertTrue(HalApi.getDTVLockEnable());
        TvHarness.dispatch(11927563, 0, 0, null);
        assertEquals("", shownMsg(main));
        assertFalse(HalApi.getDTVLockEnable());
    }

    /** On the ATSC source the parental lock event shows the present event's rating by its age name. */
    @Test
    public void parentalLockEventShowsCurrentRate() {
        TvHarness.useData("data/play_america.json");
        MainActivity main = TvHarness.startMain();
        TextView rate = main.findViewById(R.id.main_rate);
        assertEquals(View.GONE, rate.getVisibility());
        TvHarness.dispatch(11927563, 1, 0, null);
        assertEquals(View.VISIBLE, rate.getVisibility());
        assertEquals(main.getString(R.string.main_rate, "PG13"), rate.getText().toString());
    }

    /** The channel lock event shows the program lock; status 0 lifts it. */
    @Test
    public void channelLockEvent() {
        MainActivity main = TvHarness.startMain();
        TvHarness.dispatch(11796497, 1, 0, null);
        assertEquals(msg(main, 0), shownMsg(main));
        assertFalse(main.isChannelInfobarShow());
        assertTrue(HalApi.getDTVLockEnable());
        TvHarness.dispatch(11796497, 0, 0, null);
        assertEquals("", shownMsg(main));
        assertFalse(HalApi.getDTVLockEnable());
    }
}
