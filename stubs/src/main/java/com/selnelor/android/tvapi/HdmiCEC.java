/*
 * Stand-in for the TV platform SDK (not the platform's own code): the HAL's HDMI CEC. The options
 * switched on and the key codes a CEC device takes come from the data file's "hal" object.
 */
package com.selnelor.android.tvapi;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class HdmiCEC {
    /** The option "CEC device menu control". */
    private static final int OPTION_DEVICE_MENU_CONTROL = 4;

    private final Set<Integer> mOptions;
    private final Set<Integer> mKeys;

    HdmiCEC(JSONObject hal) {
        mOptions = new HashSet<>(HitvManager.ints(hal, "cecOptions"));
        mKeys = new HashSet<>(HitvManager.ints(hal, "cecKeys"));
    }

    public synchronized boolean getTifCecOption(int option) {
        return mOptions.contains(option);
    }

    public synchronized boolean isKeyValueSupported(int keyCode) {
        return mKeys.contains(keyCode);
    }

    /** Sends a key to the CEC device; true when it was sent (key supported, menu control on). */
    public synchronized boolean setUICommand(int keyCode) {
        return isKeyValueSupported(keyCode) && getTifCecOption(OPTION_DEVICE_MENU_CONTROL);
    }
}
