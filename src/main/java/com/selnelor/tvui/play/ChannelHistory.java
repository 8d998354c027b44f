package com.selnelor.tvui.play;

import android.provider.Settings;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.tvui.base.DTVApplication;
import com.selnelor.tvui.util.HalApi;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Remembers per source id the current channel list and channel and the ones played before them,
 * and per TV/radio/data mode the last channel and list played in it.
 */
public class ChannelHistory {
    private static final String TAG = "ChannelHistory";

    private static ChannelHistory sInstance;

    private final Map<Integer, Entry> mEntries = new HashMap<>();
    private final Map<EnTVRadioFilter, Channel> mModeChannels = new EnumMap<>(EnTVRadioFilter.class);
    private final Map<EnTVRadioFilter, ChannelList> mModeLists = new EnumMap<>(EnTVRadioFilter.class);
    private boolean mRecording;

    private static class Entry {
        ChannelList mList;
        Channel mChannel;
        ChannelList mPreList;
        Channel mPreChannel;
    }

    private ChannelHistory() {
    }

    public static synchronized ChannelHistory getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelHistory();
        }
        return sInstance;
    }

    /**
     * For a TV source with no list remembered, this is the first use group of the source's
     * channel manager.
     */
    public synchronized ChannelList getCurrentList(int sourceId) {
        Entry entry = mEntries.get(sourceId);
        if (entry != null && entry.mList != null) {
            return entry.mList;
        }
        return getDefaultList(sourceId);
    }

    /**
     * For a TV source with no channel remembered, this is the channel of the current list whose
     * id Settings.Secure "cur_channel_id" holds, else the list's first channel.
     */
    public synchronized Channel getCurrentChn(int sourceId) {
        Entry entry = mEntries.get(sourceId);
        if (entry != null && entry.mChannel != null) {
            return entry.mChannel;
        }
        ChannelList list = getCurrentList(sourceId);
        if (list == null || list.getChannelCount() <= 0) {
            return null;
        }
        int channelId = Settings.Secure.getInt(DTVApplication.getInstance().getContentResolver(),
                "cur_channel_id", -1);
        int pos = list.getPosByChannelID(channelId);
        return list.getChannelByIndex(pos >= 0 ? pos : 0);
    }

    /**
     * A null list keeps the source's current list. When the channel differs from the current one,
     * the current channel and list become the previous ones.
     */
    public synchronized void setCurrent(int sourceId, ChannelList list, Channel channel) {
        ChannelList newList = list != null ? list : getCurrentList(sourceId);
        Entry entry = mEntries.get(sourceId);
        if (entry == null) {
            entry = new Entry();
            mEntries.put(sourceId, entry);
        }
        if (entry.mChannel != null && channel != null
                && entry.mChannel.getChannelID() != channel.getChannelID()) {
            entry.mPreChannel = entry.mChannel;
            entry.mPreList = entry.mList;
        }
        entry.mList = newList;
        entry.mChannel = channel;
        if (channel != null && HalApi.isDTVSource(sourceId)) {
            EnTVRadioFilter mode = getDTV().getChannelManager().getChannelServiceTypeMode();
            if (mode != null) {
                mModeChannels.put(mode, channel);
                mModeLists.put(mode, newList);
            }
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "setCurrent source:" + sourceId
                + " channel:" + (channel == null ? "null" : channel.getChannelID()));
    }

    /**
     * The channel played on the source before the current one.
     */
    public synchronized Channel getLastChn(int sourceId) {
        Entry entry = mEntries.get(sourceId);
        return entry == null ? null : entry.mPreChannel;
    }

    /**
     * The list of the channel played on the source before the current one.
     */
    public synchronized ChannelList getPreList(int sourceId) {
        Entry entry = mEntries.get(sourceId);
        return entry == null ? null : entry.mPreList;
    }

    /**
     * The last channel played in the given TV/radio/data mode.
     */
    public synchronized Channel getPreTvRadioChn(EnTVRadioFilter mode) {
        return mModeChannels.get(mode);
    }

    /**
     * The list of the last channel played in the given TV/radio/data mode.
     */
    public synchronized Optional<ChannelList> getPreTvRadioList(EnTVRadioFilter mode) {
        return Optional.ofNullable(mModeLists.get(mode));
    }

    public synchronized boolean isRecording() {
        return mRecording;
    }

    public synchronized void setRecording(boolean recording) {
        mRecording = recording;
    }

    private DTV getDTV() {
        return DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
    }

    /**
     * ATV's first use group for the ATV source; for a DTV source, the DTV first use group under
     * the source's network type. Other sources have no list.
     */
    private ChannelList getDefaultList(int sourceId) {
        List<ChannelList> groups = null;
        if (HalApi.isATVSource(sourceId)) {
            groups = getDTV().getAtvChannelManager().getUseGroups();
        } else if (HalApi.isDTVSource(sourceId)) {
            HalApi.setNetworkTypeOfSource(sourceId);
            groups = getDTV().getChannelManager().getUseGroups();
        }
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        return groups.get(0);
    }
}
