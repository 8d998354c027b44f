/*
 * Static shortcuts to the TV API singleton. They read the lock state for a given type from its
 * system-setting object, and whether standby auto scan is on from its analog channel object.
 */
package com.selnelor.tvui.interfaces;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SystemSetting;

public class SystemSettingInterface {

    private static final String TAG = "SystemSettingInterface";
        
    public static SystemSetting getSystemSettingManager() {
        return HitvManager.getInstance().getSystemSetting();
    }
    
    public static boolean getLockEnable(int type) {
        return getSystemSettingManager().getLockEnable(type);
    }

    public static boolean getStandbyScanEnable() {
        return HitvManager.getInstance().getAtvChannel().isStandbyAutoScanEnable();
    }
}
