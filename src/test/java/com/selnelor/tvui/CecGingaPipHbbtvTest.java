package com.selnelor.tvui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.DataFile;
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
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;

/** CEC, Ginga, PIP and HbbTV through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CecGingaPipHbbtvTest {

    @Before
    public void setUp() {
        TvHarness.useData("data/locks.json");
    }

    /** A CEC select-source request relaunches MainActivity, which then switches the HAL source. */
    @Test
    public void cecSelectSourceRelaunches() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TvHarness.dispatch(12582923, 10, 0, null);
        Intent relaunch = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(10, relaunch.getIntExtra("SourceName", -1));
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        controller.newIntent(relaunch);
        assertEquals(10, HalApi.getCurSourceID());
    }

    /** A relaunch on another source hides the info bar and refreshes the open signal panel for the new source. */
    @Test
    public void relaunchRefreshesOpenPanels() {
        Intent hdmi = new Intent().putExtra("SourceName", 10);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, hdmi).setup();
        MainActivity main = controller.get();
        TvHarness.press(main, KeyEvent.KEYCODE_INFO);
        TextView signal = main.findViewById(R.id.main_signal);
        controller.newIntent(new Intent().putExtra("SourceName", 11));
        TvHarness.idle();
        assertEquals(11, HalApi.getCurSourceID());
        assertFalse(main.isChannelInfobarShow());
        assertEquals(View.VISIBLE, signal.getVisibility());
        assertTrue(signal.getText().toString().startsWith(main.getString(R.string.main_signal_source, 11)));
    }

    /** On an HDMI source a key nobody else takes goes to the CEC device; one it does not support is not consumed. */
    @Test
    public void cecKeyForwarding() throws Exception {
        DataFile.get().getJSONObject("hal").put("pwdStatus", new JSONArray("[0]"));
        MainActivity main = TvHarness.startMain(new Intent().putExtra("SourceName", 10));
        assertTrue(TvHarness.press(main, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(TvHarness.press(main, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Key 2004 switches Ginga on and offers its apps; the chosen app takes the keys (GUIDE shows no EPG)
     * until 2004 switches Ginga off again.
     */
    @Test
    public void gingaKey2004() {
        TvHarness.useData("data/isdbt.json");
        MainActivity main = TvHarness.startMain();
        TextView epg = main.findViewById(R.id.main_epg);
        assertTrue(TvHarness.press(main, 2004));
        Button apps = main.findViewById(R.id.menu_btn);
        assertEquals("Weather", apps.getText().toString());
        apps.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(TvHarness.press(main, KeyEvent.KEYCODE_GUIDE));
        assertEquals(View.GONE, epg.getVisibility());
        TvHarness.press(main, 2004);
        TvHarness.press(main, KeyEvent.KEYCODE_GUIDE);
        assertEquals(View.VISIBLE, epg.getVisibility());
    }

    /** On an HDMI source the created play surface goes to the HAL video display; destroying it clears it. */
    @Test
    public void pipSurfaceRouting() {
        MainActivity main = TvHarness.startMain(new Intent().putExtra("SourceName", 10));
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) main.findViewById(R.id.main_play_surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertSame(holder, HitvManager.getInstance().getSourceManager().getVideoDisplay());
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertNull(HitvManager.getInstance().getSourceManager().getVideoDisplay());
    }

    /** Coming to the front, the play screen takes the media resource back from a picture-in-picture window. */
    @Test
    public void resumeClosesPip() {
        TvHarness.startMain();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent grant = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.MEDIA_RESOURCE_GRANTED", grant.getAction());
        assertArrayEquals(new String[] {"com.selnelor.tvui"}, grant.getStringArrayExtra("android.intent.extra.PACKAGES"));
    }

    private static void installHbbtv(int hbbtvSwitch) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo hbbtv = new PackageInfo();
        hbbtv.packageName = "com.seraphic.hbbtv";
        hbbtv.applicationInfo = new ApplicationInfo();
        hbbtv.applicationInfo.packageName = hbbtv.packageName;
        hbbtv.applicationInfo.sourceDir = "/data/app/hbbtv.apk";
        hbbtv.signatures = new Signature[] {new Signature("0a0b")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = hbbtv.signatures;
        shadowOf(app.getPackageManager()).installPackage(hbbtv);
        Settings.System.putInt(app.getContentResolver(), "hbbtv_switch", hbbtvSwitch);
    }

    /** Without the HbbTV package, or with one signed by another key, an AIT event shows nothing. */
    @Test
    public void hbbtvAitWithoutPackage() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "hbbtv_switch", 1);
        MainActivity main = TvHarness.startMain();
        TvHarness.dispatch(12517378, 0, 0, "AIT 1");
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.hbbtv_view)).getChildCount());
        assertFalse(main.getHbbtvManager().isHbbtvShow());

        installHbbtv(1);
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo("com.seraphic.hbbtv").signatures =
                new Signature[] {new Signature("0c0d")};
        TvHarness.dispatch(12517378, 0, 0, "AIT 1");
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.hbbtv_view)).getChildCount());
    }

    /** An AIT without an HbbTV application ends HbbTV: a later DSM-CC file brings no view back. */
    @Test
    public void hbbtvAitWithoutApplicationEndsHbbtv() {
        installHbbtv(1);
        MainActivity main = TvHarness.startMain();
        TvHarness.dispatch(12517378, 0, 0, "AIT 1");
        TvHarness.dispatch(12517378, 0, 0, null);
        TvHarness.dispatch(12517394, 0, 0, "index.html");
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.hbbtv_view)).getChildCount());
    }

    /** An AIT event shows the HbbTV adaptor's view; removeHbbtvView empties it and restores the window. */
    @Test
    public void hbbtvAitAndRemove() {
        installHbbtv(1);
        MainActivity main = TvHarness.startMain();
        TvHarness.dispatch(12517378, 0, 0, "AIT 1");
        FrameLayout container = main.findViewById(R.id.hbbtv_view);
        assertEquals("AIT 1", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(main.getHbbtvManager().isHbbtvShow());
        assertFalse(main.isChannelInfobarShow());

        Player player = TvHarness.dtv().getPlayerManager().getPlayers().get(0);
        player.setWindowRect(new Rect(0, 0, 640, 360));
        main.getHbbtvManager().removeHbbtvView();
        assertEquals(0, container.getChildCount());
        assertFalse(main.getHbbtvManager().isHbbtvShow());
        assertEquals((int) main.getResources().getDimension(R.dimen.dimen_screen_w), player.getWindowRect().right);
    }

    /** The HbbTV application's view takes the keys: INFO does not bring the info bar over it. */
    @Test
    public void hbbtvViewTakesKeys() {
        installHbbtv(1);
        MainActivity main = TvHarness.startMain();
        TvHarness.dispatch(12517378, 0, 0, "AIT 1");
        assertTrue(TvHarness.press(main, KeyEvent.KEYCODE_INFO));
        assertFalse(main.isChannelInfobarShow());
    }

    /** With the HbbTV switch off the channel's AIT is not reported, so no HbbTV view appears. */
    @Test
    public void hbbtvSwitchOffShowsNoView() {
        installHbbtv(0);
        MainActivity main = TvHarness.startMain();
        TvHarness.dispatch(12517378, 0, 0, "AIT 1");
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.hbbtv_view)).getChildCount());
        assertFalse(main.getHbbtvManager().isHbbtvShow());
    }
}
