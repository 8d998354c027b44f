/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.channel;

import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Multiplex;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.NetworkManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The DTV channel database (ATV channels go to the AtvChannelManager). */
public class ChannelManager {
    private final AtvChannelManager mAtvChannelManager;
    private final NetworkManager mNetworkManager;
    private final long mBaseTime = System.currentTimeMillis();
    private final List<Channel> mChannels = new ArrayList<>();
    private List<Channel> mBackup;
    private EnTVRadioFilter mServiceTypeMode = EnTVRadioFilter.TV;

    public ChannelManager(AtvChannelManager atvChannelManager, NetworkManager networkManager) {
        mAtvChannelManager = atvChannelManager;
        mNetworkManager = networkManager;
    }

    /** Stand-in plumbing: a scan (or the start) puts the data file's services of a multiplex in. */
    public synchronized void addServices(Network network, Multiplex multiplex, JSONArray services) {
        List<Channel> target = network.getNetworkType() == EnNetworkType.RF ? mAtvChannelManager.mChannels : mChannels;
        for (int i = 0; i < services.length(); i++) {
            int no = 1;
            for (Channel channel : target) {
                no = Math.max(no, channel.getChannelNo() + 1);
            }
            Channel channel = new Channel(network, multiplex, services.optJSONObject(i), no, mBaseTime);
            remove(target, channel.getChannelID());
            target.add(channel);
        }
    }

    /** Stand-in plumbing: a scan keeps the database as it was, for recover(). */
    public synchronized void backup() {
        mBackup = new ArrayList<>(mChannels);
    }

    private static boolean remove(List<Channel> channels, int id) {
        for (Iterator<Channel> it = channels.iterator(); it.hasNext(); ) {
            if (it.next().getChannelID() == id) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    public synchronized int deleteChannelsBySIElement(Network network) {
        for (Iterator<Channel> it = mChannels.iterator(); it.hasNext(); ) {
            if (it.next().getBelongNetwork() == network) {
                it.remove();
            }
        }
        return 0;
    }

    public synchronized int deleteChannelsBySIElement(Multiplex multiplex) {
        for (Iterator<Channel> it = mChannels.iterator(); it.hasNext(); ) {
            if (it.next().onMultiplex(multiplex)) {
                it.remove();
            }
        }
        return 0;
    }

    /** Channels of the filter's multiplex, or else of the current network type. */
    public ChannelList getChannelList(ChannelFilter filter) {
        EnNetworkType type = filter.hasSIElement() ? null : mNetworkManager.getCurrentNetworkType();
        return new ChannelList(String.valueOf(filter.getGroupType()), filter, mChannels, type);
    }

    public synchronized int deleteChannelByID(int id) {
        return remove(mChannels, id) ? 0 : -1;
    }

    public synchronized Channel getChannelByID(int id) {
        for (Channel channel : mChannels) {
            if (channel.getChannelID() == id) {
                return channel;
            }
        }
        return null;
    }

    /** Restores the database as it was when the last scan began. */
    public synchronized void recover() {
        if (mBackup == null) {
            return;
        }
        mChannels.clear();
        mChannels.addAll(mBackup);
    }

    private synchronized List<List<Integer>> conflictGroups() {
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (Channel channel : mChannels) {
            if (seen.contains(channel.getLCN())) {
                continue;
            }
            seen.add(channel.getLCN());
            List<Integer> ids = new ArrayList<>();
            for (Channel other : mChannels) {
                if (other.getLCN() == channel.getLCN() && other.getNetworkType() == channel.getNetworkType()) {
                    ids.add(other.getChannelID());
                }
            }
            if (ids.size() > 1) {
                groups.add(ids);
            }
        }
        return groups;
    }

    public int getConflictLcnGroupNum() {
        return conflictGroups().size();
    }

    public List<Integer> getConflictLcnChannelId(int groupIndex) {
        List<List<Integer>> groups = conflictGroups();
        return groupIndex >= 0 && groupIndex < groups.size() ? groups.get(groupIndex) : new ArrayList<Integer>();
    }

    public void setChannelServiceTypeMode(EnTVRadioFilter mode) {
        mServiceTypeMode = mode;
    }

    public EnTVRadioFilter getChannelServiceTypeMode() {
        return mServiceTypeMode;
    }

    /** Orders the database by channel number. */
    public synchronized void rebuildAllGroup() {
        mChannels.sort((a, b) -> Integer.compare(a.getChannelNo(), b.getChannelNo()));
    }

    /** By channel number, or else by LCN, on the current network type. */
    public synchronized Channel getChannelByNo(int no) {
        EnNetworkType type = mNetworkManager.getCurrentNetworkType();
        for (Channel channel : mChannels) {
            if (channel.getNetworkType() == type && channel.getChannelNo() == no) {
                return channel;
            }
        }
        for (Channel channel : mChannels) {
            if (channel.getNetworkType() == type && channel.getLCN() == no) {
                return channel;
            }
        }
        return null;
    }

    /** One group: the current network type's channels in the current TV/radio/data mode. */
    public List<ChannelList> getUseGroups() {
        ChannelFilter filter = new ChannelFilter();
        filter.setGroupType(mServiceTypeMode);
        EnNetworkType type = mNetworkManager.getCurrentNetworkType();
        ArrayList<ChannelList> groups = new ArrayList<>();
        groups.add(new ChannelList(type + "_" + mServiceTypeMode, filter, mChannels, type));
        return groups;
    }
}
