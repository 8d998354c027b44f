/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.play;

import com.selnelor.dtv.network.EnNetworkType;

import org.json.JSONObject;

/** A CI+ operator profile. */
public class OpInfo {
    private final int mRowId;
    private final String mProfileName;
    private final int mNetType;

    OpInfo(JSONObject json) {
        mRowId = json.optInt("rowId");
        mProfileName = json.optString("name");
        mNetType = EnNetworkType.valueOf(json.optString("netType", "CABLE")).ordinal();
    }

    public String getProfileName() {
        return mProfileName;
    }

    /** The network type's code, for EnNetworkType.valueOf(int). */
    public int getNetType() {
        return mNetType;
    }

    public int getRowId() {
        return mRowId;
    }
}
