/*
 * Maps network types to integer source indexes and decides which types count as supported by
 * isSupportDvbNetwork. getNetworksByType collects a manager's networks of one type, keeping only
 * those of the requested class. It asks for the networks of the DTV instance's country first and
 * falls back to all networks of that type.
 */
package com.selnelor.tvui.util;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {

    /**
     * getSourceIndex returns this for every type it has no case for.
     */
    public static final int SOURCE_INDEX_UNSUPPORTED_NETWORK = -1;

    /**
     * Some types share an index: ATSC_T and ATSC_CAB both give 19, and ISDB_TER and ISDB_CAB both
     * give 21. A null type throws NullPointerException at the switch.
     */
    public static int getSourceIndex(EnNetworkType networkType) {
        switch (networkType) {
            case TERRESTRIAL:
                return 18;
            case ATSC_T:
                return 19;
            case ISDB_TER:
                return 21;
            case ATSC_CAB:
                return 19;
            case ISDB_CAB:
                return 21;
            case CABLE:
                return 1;
            case DTMB:
                return 2;
            case SATELLITE:
                return 20;
            case RF:
                return 0;
            default:
                return SOURCE_INDEX_UNSUPPORTED_NETWORK;
        }
    }

    /**
     * Lists every type that getSourceIndex maps except RF.
     */
    public static boolean isSupportDvbNetwork(EnNetworkType networkType) {
        return (EnNetworkType.TERRESTRIAL == networkType
                || EnNetworkType.DTMB == networkType
                || EnNetworkType.CABLE == networkType
                || EnNetworkType.ISDB_TER == networkType
                || EnNetworkType.SATELLITE == networkType
                || EnNetworkType.ATSC_T == networkType
                || EnNetworkType.ATSC_CAB == networkType
                || EnNetworkType.ISDB_CAB == networkType
        );
    }

    public static <T extends Network> List<T> getNetworksByType(NetworkManager networkManager, DTV dtv, EnNetworkType enNetworkType, Class<T> type) {
        List<T> result = new ArrayList<>();
        // A null manager or DTV gives an empty list and no lookup is made.
        if (networkManager == null || dtv == null) return result;
        List<Network> networks = networkManager.getNetworks(enNetworkType, dtv.getCountry());
        // If the country lookup returns null or nothing, the lookup is repeated without the
        // country.
        if (networks == null || networks.size() <= 0) {
            networks = networkManager.getNetworks(enNetworkType);
        }
        if (null != networks && networks.size() > 0) {
            for (Network network : networks) {
                // Networks that are not instances of the requested class are dropped without
                // notice, so the result can be empty even when networks of the type exist.
                if (type.isInstance(network)) {
                    result.add(type.cast(network));
                }
            }
        }
        return result;
    }
}
