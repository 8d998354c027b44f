/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

import com.selnelor.dtv.DataFile;
import com.selnelor.dtv.channel.ChannelManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The networks of the data file and those the user adds; the current network type. */
public class NetworkManager {
    private final List<Network> mNetworks = new ArrayList<>();
    private final TimeManager mTimeManager = new TimeManager();
    private EnNetworkType mCurrentType;

    public NetworkManager() {
        JSONObject data = DataFile.get();
        JSONArray networks = data.optJSONArray("networks");
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject json = networks.optJSONObject(i);
            mNetworks.add(Network.create(EnNetworkType.valueOf(json.optString("type")), json));
        }
        mCurrentType = EnNetworkType.valueOf(data.optString("networkType", "TERRESTRIAL"));
    }

    /** Stand-in plumbing: unless the data file says "installed": false, its services start installed. */
    public void install(ChannelManager channelManager) {
        if (DataFile.get().optBoolean("installed", true)) {
            for (Network network : getAll()) {
                network.install(channelManager, network.getPresetMultiplexes(), null);
            }
        }
    }

    private synchronized List<Network> getAll() {
        return new ArrayList<>(mNetworks);
    }

    public synchronized Network createNetwork(EnNetworkType type) {
        Network network = Network.create(type, new JSONObject());
        mNetworks.add(network);
        return network;
    }

    public synchronized int removeNetwork(Network network) {
        return mNetworks.remove(network) ? 0 : -1;
    }

    public synchronized List<Network> getNetworks(EnNetworkType type) {
        List<Network> result = new ArrayList<>();
        for (Network network : mNetworks) {
            if (network.getNetworkType() == type) {
                result.add(network);
            }
        }
        return result;
    }

    /** The networks of a type that belong to the country (or to none). */
    public synchronized List<Network> getNetworks(EnNetworkType type, String country) {
        List<Network> result = new ArrayList<>();
        for (Network network : getNetworks(type)) {
            String own = network.mJson.optString("country");
            if (own.isEmpty() || own.equals(country)) {
                result.add(network);
            }
        }
        return result;
    }

    /** The stand-in keeps everything in memory, so there is nothing more to write. */
    public void saveNetworks() {
    }

    public EnNetworkType getCurrentNetworkType() {
        return mCurrentType;
    }

    public void setCurrentNetworkType(EnNetworkType type) {
        mCurrentType = type;
    }

    public TimeManager getTimeManager() {
        return mTimeManager;
    }
}
