/*
 * Robolectric tests for SatelliteSetupActivity, the satellite, transponder, antenna and motor
 * screen, run on satellite.json at TV screen size. Each test starts the screen, passes the
 * password dialog and lets the highlighted satellite's transponders load on the "update-satellite"
 * looper. It then presses keys through the window's view root and fills in and saves the dialogs
 * that open. Every dialog helper works on ShadowDialog's latest dialog, so the calls must follow
 * the order in which dialogs open. Results are read from the list rows, toasts and the DTV
 * network, channel, config and player managers.
 */
package com.selnelor.tvui.installtion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.hardware.LNBData;
import com.selnelor.dtv.hardware.Motor;
import com.selnelor.dtv.network.DVBSNetwork;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.play.EnPlayStatus;
import com.selnelor.dtv.play.Player;
import com.selnelor.tvui.MainActivity;
import com.selnelor.tvui.R;
import com.selnelor.tvui.StartApp;
import com.selnelor.tvui.TvHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = SatelliteSetupActivityTest.ShadowFocusActivity.class)
public class SatelliteSetupActivityTest {
    /**
     * Kept so a test can drive the activity's lifecycle, as the pause and resume test does.
     */
    private ActivityController<SatelliteSetupActivity> mController;
    private SatelliteSetupActivity mActivity;

    /** Activity.getCurrentFocus as on a device: the window's focused view (Robolectric keeps a field of its own). */
    @Implements(Activity.class)
    public static class ShadowFocusActivity extends ShadowActivity {
        @Implementation
        protected View getCurrentFocus() {
            return realActivity.getWindow().getCurrentFocus();
        }
    }

    /**
     * Each test starts from a fresh copy of satellite.json, with channel history cleared.
     */
    @Before
    public void setUp() {
        TvHarness.useData("data/satellite.json");
    }

    private void start() {
        mController = Robolectric.buildActivity(SatelliteSetupActivity.class).setup();
        mActivity = mController.get();
    }

    /** Starts the screen, passes the menu lock and gives the window the focus the closed dialog leaves it. */
    private void open() {
        start();
        // 1234 is the password these tests expect to be accepted; 0000 is refused in the menu lock
        // test.
        password("1234");
        ((ShadowViewRootImpl) Shadow.extract(mActivity.getWindow().getDecorView().getViewRootImpl()))
                .callWindowFocusChanged(true);
        // Loading must follow the focus change, so the transponders match the highlighted
        // satellite.
        load();
    }

    private void password(String text) {
        TextView edit = (TextView) view(R.id.check_password_edit);
        edit.setText(text);
        // Enter goes in as a down and an up event, as a key press would, and the looper is then
        // idled so the dialog reacts.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TvHarness.idle();
    }

    /** Lets the highlighted satellite's transponders load (200 ms later, on the screen's own thread). */
    private static void load() {
        // 300 ms covers the 200 ms delay before the load, and the "update-satellite" looper is
        // then idled by hand because idling the main looper does not run it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only a live thread of that name is idled; after the loop the main looper is idled
            // for results posted back.
            if (looper.getThread().getName().equals("update-satellite") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        TvHarness.idle();
    }

    /** A key pressed and released on the screen's window, a little after the last one. */
    private void key(int... keyCodes) {
        for (int keyCode : keyCodes) {
            // Each key first moves the clock 60 ms, so consecutive presses are spaced apart in
            // looper time.
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
            // Keys go through the view root, so they follow focus as on a device; step below calls
            // a single view instead.
            mActivity.getWindow().getDecorView().getViewRootImpl()
                    .dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            mActivity.getWindow().getDecorView().getViewRootImpl()
                    .dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            TvHarness.idle();
        }
    }

    private static View view(int id) {
        // Looks only in the latest dialog, so it fails once that dialog is closed or another
        // opens.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private static void click(int id) {
        view(id).performClick();
        TvHarness.idle();
    }

    /** DPAD_RIGHT (or LEFT) on a combo box of the latest dialog. */
    private static void step(int id, int keyCode) {
        // Calls the view's onKeyDown directly and does not idle, so its effect must be synchronous
        // for the checks that follow.
        view(id).onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TvHarness.idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private List<String> rows(int listId) {
        ListView list = mActivity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row through the adapter rather than reading the on-screen children, so
            // rows that are scrolled out of view are listed too.
            View row = list.getAdapter().getView(i, null, list);
            // Disabled rows get " disabled" appended; the expected lists in these tests depend on
            // this format.
            rows.add(((TextView) row.findViewById(R.id.id_list_item_text)).getText()
                    + (row.isEnabled() ? "" : " disabled"));
        }
        return rows;
    }

    private static DVBSNetwork satellite(int index) {
        // Satellites are read by their index in the network manager's satellite list, the order
        // the screen lists them in.
        return (DVBSNetwork) TvHarness.dtv().getNetworkManager().getNetworks(EnNetworkType.SATELLITE).get(index);
    }

    private static ChannelManager channels() {
        return TvHarness.dtv().getChannelManager();
    }

    private static Player player() {
        // The first player is the one whose playback the screen stops and MainActivity resumes.
        return TvHarness.dtv().getPlayerManager().getPlayers().get(0);
    }

    /** The content stays hidden behind the menu lock until the HAL's password is typed. */
    @Test
    public void menuLockShowsTheListOnlyForTheRightPassword() {
        start();
        View content = mActivity.findViewById(R.id.satellite_setup_main_layout);
        // The content stays INVISIBLE, not GONE, while the password dialog is up, and a wrong
        // password keeps both unchanged.
        assertEquals(View.INVISIBLE, content.getVisibility());
        password("0000");
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        password("1234");
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(mActivity.isFinishing());
        assertEquals(Arrays.asList("Sat East 13.0 E", "Sat West 30.0 W"), rows(R.id.id_satellite_list));
    }

    /** Once the password is accepted, a pause and resume shows the content again without asking. */
    @Test
    public void resumeAfterThePasswordShowsTheContent() {
        open();
        // A pause and resume must not bring the password dialog back once it has been passed.
        mController.pause().resume();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.satellite_setup_main_layout).getVisibility());
    }

    @Test
    public void backOnThePasswordFinishes() {
        start();
        // BACK on the password edit must finish the activity; no other key is sent.
        view(R.id.check_password_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void greenAddsASatelliteAndRefusesBadInput() {
        open();
        key(KeyEvent.KEYCODE_PROG_GREEN);
        type(R.id.id_dvbs_stltedit_name, "Sat New");
        click(R.id.id_dvbs_stltedit_save);
        // Saving with the longitude empty gives the fill-in toast before any other check.
        assertEquals("Please fill in all fields", toast());
        type(R.id.id_dvbs_stltedit_name, "Sat West");
        type(R.id.id_dvbs_stltedit_lgtvalue, "7");
        click(R.id.id_dvbs_stltedit_save);
        // Sat West already exists, so the name check fails even with a valid longitude.
        assertEquals("A satellite with this name already exists", toast());
        type(R.id.id_dvbs_stltedit_name, "Sat New");
        // Both a value above 180 and a lone dot must give the range toast.
        for (String bad : new String[] {"180.5", "."}) {
            type(R.id.id_dvbs_stltedit_lgtvalue, bad);
            click(R.id.id_dvbs_stltedit_save);
            assertEquals("Longitude is out of range (0 to 180)", toast());
        }
        type(R.id.id_dvbs_stltedit_lgtvalue, "7");
        // One step right sets the direction to W, so the row reads 7.0 W.
        step(R.id.id_dvbs_stltedit_longtype, KeyEvent.KEYCODE_DPAD_RIGHT);
        click(R.id.id_dvbs_stltedit_save);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sat New 7.0 W", rows(R.id.id_satellite_list).get(2));
        // The stored value is 3530 for 7.0 W, which equals 3600 minus ten times 7.0.
        assertEquals(3530, satellite(2).getLongitude());
    }

    @Test
    public void yellowEditsTheHighlightedSatellite() {
        open();
        // YELLOW opens the editor filled in from the highlighted satellite, which is the first one
        // after opening.
        key(KeyEvent.KEYCODE_PROG_YELLOW);
        assertEquals("Sat East", ((TextView) view(R.id.id_dvbs_stltedit_name)).getText().toString());
        type(R.id.id_dvbs_stltedit_name, "Sat Home");
        click(R.id.id_dvbs_stltedit_save);
        assertEquals("Sat Home 13.0 E", rows(R.id.id_satellite_list).get(0));
        assertEquals("Sat Home", satellite(0).getName());
    }

    @Test
    public void blueDeletesTheCheckedSatelliteWithItsTranspondersAndChannels() {
        open();
        DVBSNetwork west = satellite(1);
        // DOWN highlights Sat West, ENTER checks it, and BLUE deletes the checked satellite after
        // the confirm.
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_PROG_BLUE);
        confirm();
        assertEquals(Arrays.asList("Sat East 13.0 E"), rows(R.id.id_satellite_list));
        assertEquals(1, TvHarness.dtv().getNetworkManager().getNetworks(EnNetworkType.SATELLITE).size());
        // The west network object fetched before the delete must have lost all its transponders,
        // and its channel 201 must be gone while 101 on Sat East stays.
        assertTrue(west.getMultiplexes().isEmpty());
        assertNull(channels().getChannelByID(201));
        assertEquals("C News", channels().getChannelByID(101).getChannelName());
    }

    @Test
    public void greenAddsATransponderWithinTheBands() {
        open();
        // RIGHT moves focus to the transponder list, so GREEN opens the transponder editor for Sat
        // East.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PROG_GREEN);
        // The rejected pairs are frequencies of 5000 and 12800, a symbol rate of 500, and a
        // frequency far beyond int range; each must give the valid frequency toast.
        for (String[] bad : new String[][] {{"5000", "27500"}, {"12800", "27500"}, {"3800", "500"},
                {"37000000000", "27500"}}) {
            type(R.id.id_dvbs_tpedit_frequency, bad[0]);
            type(R.id.id_dvbs_tpedit_rate, bad[1]);
            click(R.id.id_dvbs_tpedit_save);
            assertTrue(toast().startsWith("Please enter a valid frequency"));
        }
        type(R.id.id_dvbs_tpedit_frequency, "3700");
        type(R.id.id_dvbs_tpedit_rate, "27500");
        click(R.id.id_dvbs_tpedit_save);
        // 3700 with rate 27500 is already the first row, and the test expects this add to fail.
        assertEquals("Failed to add the transponder", toast());
        key(KeyEvent.KEYCODE_PROG_GREEN);
        type(R.id.id_dvbs_tpedit_frequency, "12500");
        type(R.id.id_dvbs_tpedit_rate, "27500");
        // Polarity is stepped to V, so the new row reads 12500/27500/V.
        step(R.id.id_dvbs_tpedit_polarity, KeyEvent.KEYCODE_DPAD_RIGHT);
        click(R.id.id_dvbs_tpedit_save);
        // With the C band LNB of this data the Ku frequencies 11494 and 12500 are listed but
        // disabled.
        assertEquals(Arrays.asList("3700/27500/H", "11494/22000/V disabled", "12500/27500/V disabled"),
                rows(R.id.id_tp_list));
        assertEquals(3, satellite(0).getMultiplexes().size());
    }

    @Test
    public void yellowEditsAndBlueDeletesTransponders() {
        open();
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PROG_YELLOW);
        // The editor opens on the highlighted first transponder, 3700.
        assertEquals("3700", ((TextView) view(R.id.id_dvbs_tpedit_frequency)).getText().toString());
        type(R.id.id_dvbs_tpedit_frequency, "3720");
        click(R.id.id_dvbs_tpedit_save);
        assertEquals("3720/27500/H", rows(R.id.id_tp_list).get(0));
        // ENTER checks the edited transponder and BLUE asks to delete the checked ones.
        key(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_PROG_BLUE);
        AlertDialog query = (AlertDialog) ShadowDialog.getLatestDialog();
        // The query gives the frequency as 3720000, which is the 3720 shown in the row times 1000.
        assertEquals("Delete the transponders 3720000 and their channels?",
                shadowOf(query).getMessage().toString());
        confirm();
        assertEquals(Arrays.asList("11494/22000/V disabled"), rows(R.id.id_tp_list));
        assertEquals(1, satellite(0).getMultiplexes().size());
        assertNull(channels().getChannelByID(101));
        // Channels 101 and 102 disappear with the transponder, so the delete takes a transponder's
        // channels with it.
        assertNull(channels().getChannelByID(102));
    }

    @Test
    public void kuBandUnchecksAndDisablesTheCBandTransponders() {
        open();
        // ENTER checks 3700, which puts it in the scan list.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        assertEquals(1, satellite(0).getScanMultiplexes().size());
        // RIGHT reaches the antenna panel, UP moves to the band row, and RIGHT steps the band from
        // C to Ku.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        TextView band = mActivity.findViewById(R.id.id_antenna_lnb_band);
        assertEquals("Ku", band.getText().toString());
        assertEquals(LNBData.EnLNBBand.LNB_BAND_KU, satellite(0).getAntenna().getLNBData().getLNBBand());
        // After the switch to Ku the C band 3700 is disabled and 11494 is enabled.
        assertEquals(Arrays.asList("3700/27500/H disabled", "11494/22000/V"), rows(R.id.id_tp_list));
        ListView list = mActivity.findViewById(R.id.id_tp_list);
        assertFalse(((CheckableObject<?>) list.getItemAtPosition(0)).isChecked());
        // The checked C band transponder is unchecked and also removed from the scan list.
        assertTrue(satellite(0).getScanMultiplexes().isEmpty());
    }

    @Test
    public void motorSettingStoresAUsalsAndADiseqcPosition() throws Exception {
        open();
        // RIGHT twice reaches the antenna panel, where GREEN opens the motor setting dialog.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PROG_GREEN);
        // One step right selects the USALS fields used for the local position.
        step(R.id.id_motorsetting_motortype, KeyEvent.KEYCODE_DPAD_RIGHT);
        type(R.id.id_dvbs_motor_long, ".");
        click(R.id.id_motor_position_save);
        assertEquals("Local longitude is out of range (0 to 180)", toast());
        type(R.id.id_dvbs_motor_long, "10.5");
        type(R.id.id_dvbs_motor_lati, "50");
        click(R.id.id_motor_position_save);
        assertEquals("Saved", toast());
        // The typed 10.5 and 50 are stored as 105 and 500, ten times the degrees.
        assertEquals(105, TvHarness.dtv().getConfig().getInt("u32LocalLongitude", 0));
        assertEquals(500, TvHarness.dtv().getConfig().getInt("u32LocalLatitude", 0));
        // Stepping back left selects DiSEqC 1.2, and one step right on the position sets position
        // 1.
        step(R.id.id_motorsetting_motortype, KeyEvent.KEYCODE_DPAD_LEFT);
        step(R.id.id_motor_satellite_pos, KeyEvent.KEYCODE_DPAD_RIGHT);
        click(R.id.id_motor_position_save);
        assertEquals("Saved", toast());
        assertEquals(Motor.EnMotorType.DISEQC12, satellite(0).getAntenna().getMotorType());
        // Polls for up to 500 sleeps of 10 ms, about 5 seconds, until the motor position is 1; a
        // looper idle alone is not relied on for this.
        for (int i = 0; i < 500 && satellite(0).getAntenna().getMotorPositionID() != 1; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, satellite(0).getAntenna().getMotorPositionID());
    }

    /** A cleared USALS field refills with the stored west longitude and south latitude in degrees. */
    @Test
    public void clearedUsalsFieldsRefillWithTheStoredPosition() {
        open();
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PROG_GREEN);
        step(R.id.id_motorsetting_motortype, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One step right each sets the longitude to west and the latitude to south.
        step(R.id.id_dvbs_motor_longtype, KeyEvent.KEYCODE_DPAD_RIGHT);
        step(R.id.id_dvbs_motor_latitype, KeyEvent.KEYCODE_DPAD_RIGHT);
        type(R.id.id_dvbs_motor_long, "30.5");
        type(R.id.id_dvbs_motor_lati, "45.5");
        click(R.id.id_motor_position_save);
        for (int id : new int[] {R.id.id_dvbs_motor_long, R.id.id_dvbs_motor_lati}) {
            // Each field is cleared while it has focus, and focus then moves to save, which is
            // when the refill is expected.
            view(id).requestFocus();
            type(id, "");
            view(R.id.id_motor_position_save).requestFocus();
        }
        assertEquals("30.5", ((TextView) view(R.id.id_dvbs_motor_long)).getText().toString());
        assertEquals("45.5", ((TextView) view(R.id.id_dvbs_motor_lati)).getText().toString());
        // The toast checked is the one from the earlier save; clearing the fields saves nothing.
        assertEquals("Saved", toast());
    }

    /** Another move step ends a continuous move: both direction buttons are back. */
    @Test
    public void limitDialogStepChangeEndsAContinuousMove() {
        open();
        // YELLOW on the antenna panel opens the motor limit dialog.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PROG_YELLOW);
        // A continuous move turns the east button into Stop; changing the step must end it.
        click(R.id.id_motor_limit_move_east);
        assertEquals("Stop", ((TextView) view(R.id.id_motor_limit_move_east)).getText().toString());
        step(R.id.id_motor_limit_step, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("To east", ((TextView) view(R.id.id_motor_limit_move_east)).getText().toString());
        assertTrue(view(R.id.id_motor_limit_move_west).isEnabled());
    }

    @Test
    public void limitDialogSetsALimit() {
        open();
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PROG_YELLOW);
        // The limit type and the step are each stepped once before moving east and saving.
        step(R.id.id_motor_limit_type, KeyEvent.KEYCODE_DPAD_RIGHT);
        step(R.id.id_motor_limit_step, KeyEvent.KEYCODE_DPAD_RIGHT);
        click(R.id.id_motor_limit_move_east);
        click(R.id.id_motor_limit_save);
        assertEquals("Saved", toast());
    }

    @Test
    public void signalMeterShowsTheSignalOfTheHighlightedTransponder() {
        open();
        ProgressBar strength = mActivity.findViewById(R.id.id_signal_strength);
        ProgressBar quality = mActivity.findViewById(R.id.id_signal_quality);
        // The data file gives the first transponder a strength of 70 and a quality of 60.
        assertEquals(70, strength.getProgress());
        assertEquals(60, quality.getProgress());
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PROG_YELLOW);
        // Editing the highlighted transponder to 3750 changes what the meter reads, and the test
        // expects 0 for both bars at that frequency.
        type(R.id.id_dvbs_tpedit_frequency, "3750");
        click(R.id.id_dvbs_tpedit_save);
        assertEquals(0, strength.getProgress());
        assertEquals(0, quality.getProgress());
    }

    @Test
    public void redScansTheCheckedTransponders() {
        // MainActivity is built first, because the scan ends by sending an intent back to it,
        // delivered below through newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Satellite 0's channels are deleted first, so the counts and channels below come from
        // this scan.
        channels().deleteChannelsBySIElement(satellite(0));
        open();
        // RIGHT, ENTER checks the first transponder, and RED opens the scan dialog, whose start
        // button is clicked next.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_PROG_RED);
        click(R.id.id_install_scanif_start);
        assertTrue(mActivity.isFinishing());
        Intent scan = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ScanProgressActivity.class.getName(), scan.getComponent().getClassName());
        // The progress activity is built from the intent the setup screen started, and must finish
        // on its own after the scan.
        ScanProgressActivity progress = Robolectric.buildActivity(ScanProgressActivity.class, scan).setup().get();
        TvHarness.idle();
        assertEquals("TV: 1", ((TextView) progress.findViewById(R.id.id_scan_tv_count)).getText().toString());
        assertEquals("Radio: 1", ((TextView) progress.findViewById(R.id.id_scan_radio_count)).getText().toString());
        assertTrue(progress.isFinishing());
        main.newIntent(shadowOf(progress).getNextStartedActivity());
        TvHarness.idle();
        // After the return intent channel 103 is absent, and playback resumes on C News with
        // frames playing.
        assertNull(channels().getChannelByID(103));
        assertEquals("C News", player().getCurrentChannel().getChannelName());
        assertTrue(player().getAvFramePlaying());
    }

    @Test
    public void redWithoutACheckedTransponderOpensNoScan() {
        open();
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PROG_RED);
        assertEquals("Please check a transponder first", toast());
        // No scan dialog opened, so the latest dialog has no start button.
        assertNull(view(R.id.id_install_scanif_start));
    }

    @Test
    public void backResumesPlaybackThroughMainActivity() {
        // Playback is started first, so the test can check that BACK resumes the same channel.
        TvHarness.startMain();
        String playing = player().getCurrentChannel().getChannelName();
        open();
        // Opening the setup screen stops the player.
        assertEquals(EnPlayStatus.STOP, player().getStatus());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(mActivity.isFinishing());
        assertEquals(EnPlayStatus.PLAY, player().getStatus());
        assertEquals(playing, player().getCurrentChannel().getChannelName());
        assertTrue(player().getAvFramePlaying());
    }

    /** RIGHT from any satellite reaches its transponders, and UP from the antenna panel's first row leaves the panel. */
    @Test
    public void focusMovesBetweenSatellitesTranspondersAndAntenna() {
        open();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Sat West's transponders load after the highlight moves, so they are loaded again before
        // RIGHT.
        load();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.id_tp_list, mActivity.getCurrentFocus().getId());
        // RIGHT moves from the transponder list to the antenna panel, and the UPs from its first
        // row must return focus to the transponder list.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.id_tp_list, mActivity.getCurrentFocus().getId());
    }

    /** A scan-list transponder of the other LNB band loads unchecked, and one edited into it is unchecked. */
    @Test
    public void otherBandTranspondersLeaveTheScanList() {
        // Puts every transponder of Sat East in the scan list before the screen opens.
        satellite(0).setScanMultiplexes(satellite(0).getMultiplexes());
        open();
        // On loading only the first transponder, 3700 in the C band, is left in the scan list.
        assertEquals(Arrays.asList(satellite(0).getMultiplexes().get(0)), satellite(0).getScanMultiplexes());
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PROG_YELLOW);
        // Editing the frequency to 11700 moves that transponder into the Ku range, so it is
        // disabled and leaves the scan list.
        type(R.id.id_dvbs_tpedit_frequency, "11700");
        click(R.id.id_dvbs_tpedit_save);
        assertEquals(Arrays.asList("11700/27500/H disabled", "11494/22000/V disabled"), rows(R.id.id_tp_list));
        assertTrue(satellite(0).getScanMultiplexes().isEmpty());
    }

    /** Started as the README's start line starts it, over the play screen, BACK returns to playback. */
    @Test
    public void backFromTheStartLineReturnsToPlayback() throws Exception {
        // StartApp.launch starts the launcher activity and then the setup screen over it, as the
        // start line in StartApp describes.
        mActivity = (SatelliteSetupActivity) StartApp.launch(SatelliteSetupActivity.class.getName());
        password("1234");
        // BACK goes through TvHarness.press and so through onKeyDown, not through the window.
        TvHarness.press(mActivity, KeyEvent.KEYCODE_BACK);
        assertEquals(EnPlayStatus.PLAY, player().getStatus());
        assertEquals("C News", player().getCurrentChannel().getChannelName());
    }
}
