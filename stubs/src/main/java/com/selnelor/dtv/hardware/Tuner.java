/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.hardware;

import com.selnelor.dtv.network.Multiplex;

import org.json.JSONArray;
import org.json.JSONObject;

/** A network's tuner: it locks only on a frequency of the data file. */
public class Tuner {
    private final JSONArray mMultiplexes;
    private JSONObject mLocked;

    /** Stand-in plumbing: the data file's multiplexes of the network. */
    public Tuner(JSONArray multiplexes) {
        mMultiplexes = multiplexes;
    }

    public void connect(Multiplex multiplex, int arg, boolean flag) {
        mLocked = null;
        for (int i = 0; i < mMultiplexes.length(); i++) {
            JSONObject json = mMultiplexes.optJSONObject(i);
            if (json.optInt("frequency") == multiplex.getFrequency()) {
                mLocked = json;
            }
        }
    }

    /** Drops the connected multiplex: no signal until the next connect. */
    public void disconnect() {
        mLocked = null;
    }

    /** Signal strength in percent of the connected multiplex, 0 without a signal. */
    public int getSignalStrength() {
        return mLocked == null ? 0 : mLocked.optInt("strength");
    }

    /** Signal quality in percent of the connected multiplex, 0 without a signal. */
    public int getSignalQuality() {
        return mLocked == null ? 0 : mLocked.optInt("quality");
    }
}
