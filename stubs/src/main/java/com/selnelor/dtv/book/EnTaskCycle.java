/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.book;

/** How often a booked task repeats; R.array.cycle_array follows this order. */
public enum EnTaskCycle {
    ONCE, DAILY, WEEKLY
}
