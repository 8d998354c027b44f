/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

public enum EnNetworkType {
    TERRESTRIAL, CABLE, SATELLITE, DTMB, ATSC_T, ATSC_CAB, ISDB_TER, ISDB_CAB, RF;

    /** The type with this code (its ordinal); RF for an unknown code. */
    public static EnNetworkType valueOf(int code) {
        EnNetworkType[] types = values();
        return code >= 0 && code < types.length ? types[code] : RF;
    }
}
