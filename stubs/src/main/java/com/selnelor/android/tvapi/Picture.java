/*
 * Stand-in for the TV platform SDK (not the platform's own code): the HAL's picture settings.
 */
package com.selnelor.android.tvapi;

import org.json.JSONObject;

public class Picture {
    private boolean mBacklight;

    Picture(JSONObject hal) {
        mBacklight = hal.optBoolean("backlight", true);
    }

    public synchronized void enableBacklight(boolean enable) {
        mBacklight = enable;
    }

    public synchronized boolean isBacklightEnable() {
        return mBacklight;
    }
}
