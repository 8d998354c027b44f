/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

import org.json.JSONObject;

/** A satellite transponder: symbol rate in symbols/s and polarity. */
public class DVBSTransponder extends Multiplex {
    public enum EnPolarity {
        HORIZONTAL, VERTICAL
    }

    private int mSymbolRate;
    private EnPolarity mPolarity;

    DVBSTransponder(Network network, JSONObject json) {
        super(network, json);
        mSymbolRate = json.optInt("symbolRate");
        mPolarity = EnPolarity.valueOf(json.optString("polarity", "HORIZONTAL"));
    }

    public int getSymbolRate() {
        return mSymbolRate;
    }

    public void setSymbolRate(int symbolRate) {
        mSymbolRate = symbolRate;
    }

    public EnPolarity getPolarity() {
        return mPolarity;
    }

    public void setPolarity(EnPolarity polarity) {
        mPolarity = polarity;
    }
}
