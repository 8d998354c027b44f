/*
 * Stand-in for the TV platform SDK (not the platform's own code): the HAL's ATV channel settings.
 */
package com.selnelor.android.tvapi;

import org.json.JSONObject;

public class AtvChannel {
    private final boolean mStandbyAutoScan;

    AtvChannel(JSONObject hal) {
        mStandbyAutoScan = hal.optBoolean("standbyAutoScan", false);
    }

    public boolean isStandbyAutoScanEnable() {
        return mStandbyAutoScan;
    }
}
