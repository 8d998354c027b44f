/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

import java.util.Calendar;

/** The stream time; the stand-in takes the system clock. */
public class TimeManager {
    public Calendar getCalendarTime() {
        return Calendar.getInstance();
    }
}
