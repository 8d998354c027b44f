package com.selnelor.tvui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class ScratchMainTmpTest {
    private static String text(MainActivity a, int id) {
        View v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "<gone>";
    }

    @Test
    public void flows() {
        TvHarness.useData("dtv_data.json");
        MainActivity a = TvHarness.startMain();
        System.out.println("info: " + text(a, R.id.main_info_name));
        TvHarness.press(a, KeyEvent.KEYCODE_GUIDE);
        System.out.println("epg: " + text(a, R.id.main_epg));
        TvHarness.press(a, KeyEvent.KEYCODE_BACK);
        System.out.println("epg after back: " + text(a, R.id.main_epg));
        TvHarness.press(a, KeyEvent.KEYCODE_INFO);
        System.out.println("info after INFO: " + text(a, R.id.main_info_name) + " detail: " + text(a, R.id.main_detail));
        TvHarness.press(a, KeyEvent.KEYCODE_INFO);
        System.out.println("detail after INFO2: " + text(a, R.id.main_detail));
        TvHarness.press(a, KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK);
        System.out.println("selector: " + a.findViewById(R.id.selector_outer_container));
        TvHarness.press(a, 184);
        System.out.println("timeshift: " + a.isTimeshiftViewShow() + " toast " + ShadowToast.getTextOfLatestToast());
        TvHarness.press(a, KeyEvent.KEYCODE_BACK);
        System.out.println("timeshift after back: " + a.isTimeshiftViewShow());
        TvHarness.press(a, 183);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("pvr dialog: " + d + " toast " + ShadowToast.getTextOfLatestToast());
        if (d instanceof AlertDialog && d.isShowing()) {
            AlertDialog ad = (AlertDialog) d;
            ad.getListView().performItemClick(null, 0, 0);
            TvHarness.idle();
            System.out.println("recording: " + a.getRecordActivityStatus() + " " + text(a, R.id.main_pvr_record));
            ShadowLooper.idleMainLooper(Duration.ofMinutes(31));
            System.out.println("after end: " + a.getRecordActivityStatus() + " " + text(a, R.id.main_pvr_record));
        }
        a.showNoSignalStatus(1);
        System.out.println("msg: " + text(a, R.id.main_msg));
        android.provider.Settings.System.putInt(a.getContentResolver(), "setting_auto_sleep_time", 1);
        a.updateCountTimeDialogDelay();
        ShadowLooper.idleMainLooper(Duration.ofSeconds(61));
        System.out.println("countdown: " + ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(Duration.ofSeconds(11));
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        while (next != null) { System.out.println("started: " + next); next = Shadows.shadowOf(a).getNextStartedActivity(); }
        a.createPuDialog();
        AlertDialog pu = (AlertDialog) ShadowDialog.getLatestDialog();
        pu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TvHarness.idle();
        System.out.println("progress: " + ShadowDialog.getLatestDialog());
        a.dismissAllView();
        TvHarness.press(a, 2008);
        System.out.println("txt dialog: " + ShadowDialog.getLatestDialog() + " " + ShadowDialog.getLatestDialog().isShowing());
        TvHarness.press(a, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        System.out.println("chlist: " + a.findViewById(R.id.channel_list_view).getVisibility() + " info " + text(a, R.id.main_info_name));
        TvHarness.press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TvHarness.press(a, KeyEvent.KEYCODE_ENTER);
        System.out.println("after enter info " + text(a, R.id.main_info_name));
        a.getChannelScanManager();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("chlist after back: " + a.findViewById(R.id.channel_list_view).getVisibility());
    }
}
