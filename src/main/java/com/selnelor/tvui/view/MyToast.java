/*
 * Builds toasts by passing text or a string resource straight to Toast.makeText; callers must
 * still call show() on the result.
 */
package com.selnelor.tvui.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast factory.
 */
public class MyToast {
    private MyToast() {
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
