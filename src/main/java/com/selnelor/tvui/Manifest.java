package com.selnelor.tvui;

/**
 * The manifest class.
 */
public final class Manifest {
    /**
     * The permission class.
     */
    public static final class permission {
        /**
         * The common permission.
         */
        public static final String COMMON_PERMISSION = "com.selnelor.permission.COMMON_PERMISSION";
    }
}
