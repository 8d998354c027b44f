/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

import org.json.JSONObject;

/** A multiplex (frequency in kHz) of a network. */
public class Multiplex {
    private static int sNextId = 1;

    final Network mNetwork;
    private final int mId;
    private int mFrequency;

    Multiplex(Network network, JSONObject json) {
        mNetwork = network;
        synchronized (Multiplex.class) {
            mId = json.has("id") ? json.optInt("id") : sNextId;
            sNextId = Math.max(sNextId, mId + 1);
        }
        mFrequency = json.optInt("frequency");
    }

    public int getID() {
        return mId;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public void setFrequency(int frequency) {
        mFrequency = frequency;
    }

    /** Stand-in plumbing: the same multiplex, or one on the same network and frequency. */
    public boolean sameAs(Multiplex other) {
        return other == this || (other != null && other.mNetwork == mNetwork && other.mFrequency == mFrequency);
    }
}
