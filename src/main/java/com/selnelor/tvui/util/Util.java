package com.selnelor.tvui.util;

import android.content.ContentResolver;
import android.provider.Settings;

public class Util {
    private Util() {
    }

    /** Writes Settings.System, where the value is read back. */
    public static void putSystemSettingsInt(ContentResolver resolver, String key, int value) {
        Settings.System.putInt(resolver, key, value);
    }
}
