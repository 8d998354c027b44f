/*
 * Turns a numeric parental lock level into a rating label. Each label covers its own threshold up
 * to the next threshold, not including it.
 */
package com.selnelor.tvui.util;

public class ParentLockUtil {

    private ParentLockUtil() {
    }

    private static final int AGE_G = 4;
    private static final int PG7 = 7;
    private static final int PG13 = 13;
    private static final int NC16 = 16;
    private static final int M18 = 18;
    private static final int R21 = 21;

    /**
     * Example: 14 falls in [13, 16) and gives "PG13", 7 to 12 give "PG", and 21 or more gives
     * "R21". Any level below 4, negatives included, gives the empty string.
     */
    public static String getSGPAge(int parentLockLevel) {
        String age;
        if (parentLockLevel >= AGE_G && parentLockLevel < PG7) {
            age = "G";
        } else if (parentLockLevel >= PG7 && parentLockLevel < PG13) {
            age = "PG";
        } else if (parentLockLevel >= PG13 && parentLockLevel < NC16) {
            age = "PG13";
        } else if (parentLockLevel >= NC16 && parentLockLevel < M18) {
            age = "NC16";
        } else if (parentLockLevel >= M18 && parentLockLevel < R21) {
            age = "M18";
        } else if (parentLockLevel >= R21) {
            age = "R21";
        } else {
            age = "";
        }

        return age;
    }
}
