/*
 * Stand-in for the TV platform SDK (not the platform's own code): the log helper, writing through
 * android.util.Log with the module prefix put before the tag.
 */
package com.selnelor.android.tv.util;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void verbose(String module, String tag, String msg) {
        Log.v(module + tag, msg);
    }

    public static void debug(String module, String tag, String msg) {
        Log.d(module + tag, msg);
    }

    public static void info(String module, String tag, String msg) {
        Log.i(module + tag, msg);
    }

    public static void warning(String module, String tag, String msg) {
        Log.w(module + tag, msg);
    }

    public static void error(String module, String tag, String msg) {
        Log.e(module + tag, msg);
    }
}
