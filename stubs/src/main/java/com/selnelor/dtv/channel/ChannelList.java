/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.channel;

import com.selnelor.dtv.network.EnNetworkType;

import java.util.ArrayList;
import java.util.List;

/** A live view of a channel database through a filter. */
public class ChannelList {
    private final String mName;
    private final ChannelFilter mFilter;
    private final List<Channel> mSource;
    private final EnNetworkType mNetworkType;

    ChannelList(String name, ChannelFilter filter, List<Channel> source, EnNetworkType networkType) {
        mName = name;
        mFilter = filter;
        mSource = source;
        mNetworkType = networkType;
    }

    private List<Channel> channels() {
        List<Channel> result = new ArrayList<>();
        for (Channel channel : mSource) {
            if (mFilter.accept(channel) && (mNetworkType == null || channel.getNetworkType() == mNetworkType)) {
                result.add(channel);
            }
        }
        return result;
    }

    public List<Channel> getChannels(int offset, int count) {
        List<Channel> all = channels();
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(count, 0))));
    }

    public int getChannelCount() {
        return channels().size();
    }

    public Channel getChannelByIndex(int index) {
        List<Channel> all = channels();
        return index >= 0 && index < all.size() ? all.get(index) : null;
    }

    public int getPosByChannelID(int channelId) {
        List<Channel> all = channels();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getChannelID() == channelId) {
                return i;
            }
        }
        return -1;
    }

    public ChannelFilter getFilter() {
        return mFilter;
    }

    public String getListName() {
        return mName;
    }
}
