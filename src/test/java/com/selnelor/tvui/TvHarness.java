package com.selnelor.tvui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.DataFile;
import com.selnelor.tvui.play.ChannelHistory;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: a data file of their own, the app started as its user starts it, keys and events. */
public final class TvHarness {
    public static final String URI = "dtv-live://plugin.libhi_dtvplg";

    private TvHarness() {
    }

    /** Serves the named data file (a class path resource, e.g. "data/play.json") and forgets all earlier state. */
    public static void useData(String file) {
        System.setProperty(DataFile.PROPERTY, file);
        DataFile.reset();
        ReflectionHelpers.setStaticField(ChannelHistory.class, "sInstance", null);
    }

    public static DTV dtv() {
        return DTV.getInstance(URI);
    }

    public static MainActivity startMain() {
        return startMain(new Intent());
    }

    public static MainActivity startMain(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static boolean press(Activity activity, int keyCode) {
        boolean consumed = activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
        return consumed;
    }

    /** An event from the air or other hardware, through the stand-in's dispatch. */
    public static void dispatch(int messageId, int param1, int param2, Object obj) {
        dtv().dispatchEvent(messageId, param1, param2, obj);
        idle();
    }
}
