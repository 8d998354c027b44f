/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network.service;

import java.util.Collections;
import java.util.List;

public enum EnServiceType {
    TV, RADIO, DATABROADCAST;

    public static List<EnServiceType> getTVServiceTypes() {
        return Collections.singletonList(TV);
    }

    public static List<EnServiceType> getRadioServiceTypes() {
        return Collections.singletonList(RADIO);
    }

    public static List<EnServiceType> getDATAServiceTypes() {
        return Collections.singletonList(DATABROADCAST);
    }
}
