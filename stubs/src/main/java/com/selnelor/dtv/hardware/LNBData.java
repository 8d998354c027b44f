/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.hardware;

import org.json.JSONObject;

/** LNB band, type and local oscillator frequencies (MHz). */
public class LNBData {
    public enum EnLNBBand {
        LNB_BAND_C, LNB_BAND_KU
    }

    public enum EnLNBType {
        LNB_SINGLE_LO, LNB_DUAL_LO
    }

    private final EnLNBBand mBand;
    private final EnLNBType mType;
    private final int mLowLO;
    private final int mHighLO;

    public LNBData(EnLNBBand band, EnLNBType type, int lowLO, int highLO) {
        mBand = band;
        mType = type;
        mLowLO = lowLO;
        mHighLO = highLO;
    }

    LNBData(JSONObject json) {
        this(EnLNBBand.valueOf(json.optString("band", "LNB_BAND_KU")),
                EnLNBType.valueOf(json.optString("type", "LNB_DUAL_LO")),
                json.optInt("lowLO", 9750), json.optInt("highLO", 10600));
    }

    public EnLNBBand getLNBBand() {
        return mBand;
    }

    public EnLNBType getLNBType() {
        return mType;
    }

    public int getLowLO() {
        return mLowLO;
    }

    public int getHighLO() {
        return mHighLO;
    }
}
