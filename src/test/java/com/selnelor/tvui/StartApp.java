package com.selnelor.tvui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here. Not part of the default test run:
 * `mvn -B test -Dtest=StartApp` starts the launcher activity from the manifest the way the launcher
 * would and prints what the screen shows; `-Dactivity=CLASS` starts another exported activity over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity started = launch(System.getProperty("activity", ""));
        System.out.println("Started " + started.getClass().getName());
        dump(started.getWindow().getDecorView(), "  ");
    }

    /**
     * Starts the launcher activity and, when activity names another one, that one over it, as its user
     * reaches it from the play screen. Returns the activity on top.
     */
    public static Activity launch(String activity) throws Exception {
        Activity started = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selnelor.tvui"));
        if (!activity.isEmpty()) {
            started = start(new Intent().setComponent(new ComponentName("com.selnelor.tvui", activity)));
        }
        return started;
    }

    private static Activity start(Intent launch) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(cls, launch).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return started;
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
