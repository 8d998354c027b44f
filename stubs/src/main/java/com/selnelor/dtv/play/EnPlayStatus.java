/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.play;

public enum EnPlayStatus {
    INVALID, PLAY, STOP, PAUSE, TIMESHIFTPLAY
}
