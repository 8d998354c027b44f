/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.channel.EnScrambleFilter;
import com.selnelor.dtv.hardware.Tuner;
import com.selnelor.dtv.network.service.EnServiceType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A network of the data file (or one created by the user) with its multiplexes. */
public class Network {
    private static int sNextId = 1;

    private final int mId;
    private final EnNetworkType mType;
    final JSONObject mJson;
    final List<Multiplex> mMultiplexes = new ArrayList<>();
    List<Multiplex> mScanMultiplexes = new ArrayList<>();
    private final Tuner mTuner;
    boolean mSelected;
    private Runnable mScan;

    Network(EnNetworkType type, JSONObject json) {
        synchronized (Network.class) {
            mId = json.has("id") ? json.optInt("id") : sNextId;
            sNextId = Math.max(sNextId, mId + 1);
        }
        mType = type;
        mJson = json;
        mSelected = json.optBoolean("selected");
        JSONArray multiplexes = json.optJSONArray("multiplexes");
        if (multiplexes == null) {
            multiplexes = new JSONArray();
        }
        for (int i = 0; i < multiplexes.length(); i++) {
            mMultiplexes.add(newMultiplex(multiplexes.optJSONObject(i)));
        }
        mTuner = new Tuner(multiplexes);
    }

    static Network create(EnNetworkType type, JSONObject json) {
        switch (type) {
            case SATELLITE:
                return new DVBSNetwork(json);
            case TERRESTRIAL:
            case DTMB:
            case ATSC_T:
            case ISDB_TER:
                return new DVBTNetwork(type, json);
            default:
                return new Network(type, json);
        }
    }

    Multiplex newMultiplex(JSONObject json) {
        return new Multiplex(this, json);
    }

    /** The data file's services on a frequency of this network, as the scan type keeps them. */
    JSONArray servicesAt(int frequency, ScanType type) {
        JSONArray found = new JSONArray();
        JSONArray multiplexes = mJson.optJSONArray("multiplexes");
        for (int i = 0; multiplexes != null && i < multiplexes.length(); i++) {
            JSONObject multiplex = multiplexes.optJSONObject(i);
            JSONArray services = multiplex.optJSONArray("services");
            if (multiplex.optInt("frequency") != frequency || services == null) {
                continue;
            }
            for (int j = 0; j < services.length(); j++) {
                JSONObject service = services.optJSONObject(j);
                if (type == null || keeps(type, service)) {
                    found.put(service);
                }
            }
        }
        return found;
    }

    private static boolean keeps(ScanType type, JSONObject service) {
        boolean scrambled = service.optBoolean("scrambled");
        if ((type.mFTAFilter == EnScrambleFilter.FTA && scrambled)
                || (type.mFTAFilter == EnScrambleFilter.SCRAMBLE && !scrambled)) {
            return false;
        }
        EnServiceType serviceType = EnServiceType.valueOf(service.optString("type", "TV"));
        switch (type.mTVRadioFilter) {
            case TV:
                return EnServiceType.getTVServiceTypes().contains(serviceType);
            case RADIO:
                return EnServiceType.getRadioServiceTypes().contains(serviceType);
            case DATA:
                return EnServiceType.getDATAServiceTypes().contains(serviceType);
            default:
                return true;
        }
    }

    /** Puts the services of the given multiplexes into the channel database. */
    void install(ChannelManager channelManager, List<Multiplex> multiplexes, ScanType type) {
        for (Multiplex scanned : multiplexes) {
            Multiplex target = scanned;
            for (Multiplex own : mMultiplexes) {
                if (own.getFrequency() == scanned.getFrequency()) {
                    target = own;
                    break;
                }
            }
            channelManager.addServices(this, target, servicesAt(scanned.getFrequency(), type));
        }
    }

    public int getID() {
        return mId;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public List<Multiplex> getScanMultiplexes() {
        return new ArrayList<>(mScanMultiplexes);
    }

    public void setScanMultiplexes(List<Multiplex> multiplexes) {
        mScanMultiplexes = new ArrayList<>(multiplexes);
    }

    /** Ends a running scan; its services are not added and its finish event follows as at its end. */
    public synchronized void stopScan(boolean flag) {
        if (mScan != null) {
            DTV.getInstance(null).cancel(mScan);
            mScan = null;
            DTV.getInstance(null).dispatchEvent(mType == EnNetworkType.RF ? 12582918 : 12058633, 0, 0, null);
        }
    }

    /**
     * Posts the scan-begin event, then adds the data file's services on the scan multiplexes
     * (or on all preset multiplexes for a blind scan or an empty scan list) and posts the
     * finish event.
     */
    public synchronized void startScan(final ScanType type) {
        final DTV dtv = DTV.getInstance(null);
        final boolean atv = mType == EnNetworkType.RF;
        final List<Multiplex> multiplexes = type.mBaseType == ScanType.EnBaseScanType.BLIND
                || mScanMultiplexes.isEmpty() ? new ArrayList<>(mMultiplexes) : new ArrayList<>(mScanMultiplexes);
        stopScan(false);
        dtv.getChannelManager().backup();
        dtv.dispatchEvent(atv ? 12582915 : 12058626, 0, 0, null);
        mScan = new Runnable() {
            @Override
            public void run() {
                synchronized (Network.this) {
                    if (mScan != this) {
                        return;
                    }
                    mScan = null;
                }
                install(dtv.getChannelManager(), multiplexes, type);
                dtv.dispatchEvent(atv ? 12582918 : 12058633, 0, 0, null);
            }
        };
        dtv.post(mScan);
    }

    public Multiplex createTmpMultiplex() {
        return newMultiplex(new JSONObject());
    }

    public List<Multiplex> getPresetMultiplexes() {
        return new ArrayList<>(mMultiplexes);
    }

    public Tuner getTuner() {
        return mTuner;
    }

    public EnNetworkType getNetworkType() {
        return mType;
    }
}
