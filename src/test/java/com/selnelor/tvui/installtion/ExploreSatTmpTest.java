package com.selnelor.tvui.installtion;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selnelor.tvui.R;
import com.selnelor.tvui.TvHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class ExploreSatTmpTest {
    @Test
    public void explore() {
        TvHarness.useData("data/satellite.json");
        SatelliteSetupActivity a = Robolectric.buildActivity(SatelliteSetupActivity.class).setup().get();
        TvHarness.idle();
        View root = a.findViewById(R.id.satellite_setup_main_layout);
        System.out.println("root vis " + root.getVisibility());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " showing " + d.isShowing());
        EditText e = d.findViewById(R.id.check_password_edit);
        e.setText("1234");
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TvHarness.idle();
        System.out.println("root vis " + root.getVisibility() + " dialog " + d.isShowing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        for (Looper l : ShadowLooper.getAllLoopers()) {
            System.out.println("looper " + l);
            if (l != Looper.getMainLooper()) shadowOf(l).idle();
        }
        TvHarness.idle();
        ListView sat = a.findViewById(R.id.id_satellite_list);
        ListView tp = a.findViewById(R.id.id_tp_list);
        System.out.println("touch " + root.isInTouchMode() + " focus " + a.getCurrentFocus() + " satSel " + sat.getSelectedItemPosition() + " sat count " + sat.getCount() + " children " + sat.getChildCount());
        System.out.println("tp count " + tp.getCount() + " sel " + tp.getSelectedItemPosition());
        System.out.println("sat focusable " + sat.isFocusable() + " hasFocus " + sat.hasFocus() + " decor focus " + a.getWindow().getDecorView().findFocus() + " winfocus " + a.hasWindowFocus() + " cf " + a.getCurrentFocus() + " win " + a.getWindow().getCurrentFocus());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        TvHarness.idle();
        System.out.println("after down satSel " + sat.getSelectedItemPosition() + " focus " + a.getCurrentFocus());
    }
}
