/*
 * Returns whole seconds since boot, including deep sleep, rounded down.
 */
package com.selnelor.tvui.util;

import android.os.SystemClock;

public class TimeUtil {
	public static long getBootTime() {
		return SystemClock.elapsedRealtime() / 1000;
	}
}
