/*
 * Reacts to the booking-arrival broadcast by opening a BookArrivingDialog as a system alert
 * window. It reads the booking id, channel id, duration and type from the intent extras and passes
 * them to the dialog.
 */
package com.selnelor.tvui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvui.base.DTVApplication;
import com.selnelor.tvui.record.BookArrivingDialog;

/**
 * BookReceiver will episodically receive book arriving broadcast.
 */
public class BookReceiver extends BroadcastReceiver {
    private static final String TAG = "BookReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored, and so is this one when booking is disabled in
        // DTVApplication.
        if ("com.selnelor.book.alarm.arriving".equals(action)
                && DTVApplication.getInstance().isEnabledBook()) {
            LogHelper.debug("HiTvApp_Player_", TAG, "Start BookArrivingDialog");
            Bundle bundle = intent.getExtras();
            // Returns before any getInt call, because the extras are read from this bundle.
            if (bundle == null) {
                LogHelper.warning("HiTvApp_Player_", TAG, "bundle is null!");
                return;
            }
            // Bundle.getInt yields 0 for a missing key, so an absent extra reaches the dialog as
            // 0.
            int id = bundle.getInt("Id");
            int channelID = bundle.getInt("ChannelId");
            int duration = bundle.getInt("Duration");
            int type = bundle.getInt("Type");
            LogHelper.debug("HiTvApp_Player_", TAG, "id = " + id + " channelID = " + channelID
                    + " duration = " + duration + " type = " + type);
            BookArrivingDialog bookArrivingDialog = new BookArrivingDialog(context, duration,
                    channelID, type, id);
            // A receiver context has no activity window, so the dialog is raised as a system alert
            // window, which needs the system alert window permission.
            bookArrivingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            bookArrivingDialog.show();
        }
    }

}
