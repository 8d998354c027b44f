/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.channel;

import java.util.ArrayList;
import java.util.List;

/** The ATV channel database, filled by the ChannelManager from scans of RF networks. */
public class AtvChannelManager {
    final List<Channel> mChannels = new ArrayList<>();

    public List<ChannelList> getUseGroups() {
        ArrayList<ChannelList> groups = new ArrayList<>();
        groups.add(new ChannelList("RF_ALL", new ChannelFilter(), mChannels, null));
        return groups;
    }

    public synchronized Channel getChannelByID(int id) {
        for (Channel channel : mChannels) {
            if (channel.getChannelID() == id) {
                return channel;
            }
        }
        return null;
    }
}
