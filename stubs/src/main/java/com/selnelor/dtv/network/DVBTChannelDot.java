/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

import com.selnelor.dtv.hardware.EnModulation;

import org.json.JSONObject;

/** A terrestrial multiplex: bandwidth in kHz and modulation. */
public class DVBTChannelDot extends Multiplex {
    private int mBandWidth;
    private EnModulation mModulation;

    DVBTChannelDot(Network network, JSONObject json) {
        super(network, json);
        mBandWidth = json.optInt("bandWidth", 8000);
        mModulation = json.has("modulation") ? EnModulation.valueOf(json.optString("modulation")) : null;
    }

    public void setBandWidth(int bandWidth) {
        mBandWidth = bandWidth;
    }

    public int getBandWidth() {
        return mBandWidth;
    }

    public void setModulation(EnModulation modulation) {
        mModulation = modulation;
    }
}
