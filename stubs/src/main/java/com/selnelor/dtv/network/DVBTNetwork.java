/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

import org.json.JSONObject;

/** A terrestrial network: its multiplexes are channel dots. */
public class DVBTNetwork extends Network {
    DVBTNetwork(EnNetworkType type, JSONObject json) {
        super(type, json);
    }

    @Override
    Multiplex newMultiplex(JSONObject json) {
        return new DVBTChannelDot(this, json);
    }
}
