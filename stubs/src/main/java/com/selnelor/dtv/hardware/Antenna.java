/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.hardware;

import org.json.JSONObject;

/** A satellite's antenna: LNB data, motor type and motor position. */
public class Antenna {
    private LNBData mLNBData;
    private Motor.EnMotorType mMotorType;
    private int mMotorPositionID;

    /** Stand-in plumbing: from a network's "antenna" object of the data file (or an empty one). */
    public Antenna(JSONObject json) {
        JSONObject lnb = json.optJSONObject("lnb");
        mLNBData = new LNBData(lnb == null ? new JSONObject() : lnb);
        mMotorType = Motor.EnMotorType.valueOf(json.optString("motorType", "NONE"));
        mMotorPositionID = json.optInt("motorPosition");
    }

    public Motor.EnMotorType getMotorType() {
        return mMotorType;
    }

    public int setMotorType(Motor.EnMotorType type) {
        mMotorType = type;
        return 0;
    }

    public int getMotorPositionID() {
        return mMotorPositionID;
    }

    public void setMotorPositionID(int id) {
        mMotorPositionID = id;
    }

    public void save() {
    }

    public LNBData getLNBData() {
        return mLNBData;
    }

    public void setLNBData(LNBData data) {
        mLNBData = data;
    }
}
