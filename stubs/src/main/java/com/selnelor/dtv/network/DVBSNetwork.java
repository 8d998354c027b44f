/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

import com.selnelor.dtv.hardware.Antenna;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A satellite: name, longitude (tenths of a degree, 0..3600, west above 1800), antenna, transponders. */
public class DVBSNetwork extends Network {
    private String mName;
    private int mLongitude;
    private final Antenna mAntenna;

    DVBSNetwork(JSONObject json) {
        super(EnNetworkType.SATELLITE, json);
        mName = json.optString("name");
        mLongitude = json.optInt("longitude");
        JSONObject antenna = json.optJSONObject("antenna");
        mAntenna = new Antenna(antenna == null ? new JSONObject() : antenna);
    }

    @Override
    Multiplex newMultiplex(JSONObject json) {
        return new DVBSTransponder(this, json);
    }

    public int getLongitude() {
        return mLongitude;
    }

    public void setLongitude(int longitude) {
        mLongitude = longitude;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSelect(boolean select) {
        mSelected = select;
    }

    public Antenna getAntenna() {
        return mAntenna;
    }

    public List<Multiplex> getMultiplexes() {
        return new ArrayList<>(mMultiplexes);
    }

    public int removeMultiplex(Multiplex multiplex) {
        mScanMultiplexes.remove(multiplex);
        return mMultiplexes.remove(multiplex) ? 0 : -1;
    }

    /** A new transponder, added to this satellite. */
    public Multiplex createMultiplex() {
        Multiplex multiplex = newMultiplex(new JSONObject());
        mMultiplexes.add(multiplex);
        return multiplex;
    }
}
