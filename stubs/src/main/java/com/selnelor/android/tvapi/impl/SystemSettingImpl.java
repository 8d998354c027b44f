/*
 * Stand-in for the TV platform SDK (not the platform's own code): the system setting's
 * implementation, the same object that HitvManager.getSystemSetting() gives.
 */
package com.selnelor.android.tvapi.impl;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SystemSetting;

import org.json.JSONObject;

public class SystemSettingImpl extends SystemSetting {

    public SystemSettingImpl(JSONObject hal) {
        super(hal);
    }

    public static SystemSettingImpl getInstance() {
        return HitvManager.getInstance().getSystemSetting();
    }
}
