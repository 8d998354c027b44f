/*
 * Builds one combined list of analog and digital channels and puts it in order. The channels come
 * from the caller's lists, or from the first in-use group of each channel manager on the DTV
 * instance. initMixChannelList joins the channels, analog first. mixSort keeps the stored sort
 * tags when every channel already has one. Otherwise it orders the channels by the getFreq key and
 * then the low 16 bits of the LCN, and renumbers the tags 1..n through updateChannelSortTag.
 * setAmericaAreaCurChannel always does that reorder and renumber on the managers' groups.
 * getChannelDataFromChannelList reads one list in pages.
 */
package com.selnelor.tvui.util;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.AtvChannelManager;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.ChannelManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelUtil {
    private static final String TAG = "ChannelUtil";

    /**
     * Orders by sort tag, smallest first. Equal tags compare as 0, so the stable Collections.sort
     * keeps them in the order they were joined, analog before digital.
     */
    private static final Comparator<Channel> CHANNEL_SORT_TAG_COMPARATOR = (lhs, rhs) -> {
        int sortResult = 0;
        if (lhs.getSortTag() > rhs.getSortTag()) {
            sortResult = 1;
        }
        if (lhs.getSortTag() < rhs.getSortTag()) {
            sortResult = -1;
        }
        return sortResult;
    };

    /**
     * Orders by the getFreq key, smallest first, then by the low 16 bits of the LCN. Example for
     * two non-RF channels with LCN 0x00050003 and 0x00050001: both keys are 5, the low halves 3
     * and 1 differ, so the first sorts after the second.
     */
    private static final Comparator<Channel> CHANNEL_MIX_COMPARATOR = (lhs, rhs) -> {
        int sortResult = 0;
        if (getFreq(lhs) > getFreq(rhs)) {
            sortResult = 1;
        } else if (getFreq(lhs) < getFreq(rhs)) {
            sortResult = -1;
        } else if (getFreq(lhs) == getFreq(rhs)) {
            // The mask reads the low half as an unsigned value from 0 to 65535, so a set sign bit
            // cannot make the LCN negative.
            int lhsInt = lhs.getLCN() & 0xffff;
            int rhsInt = rhs.getLCN() & 0xffff;
            if (lhsInt > rhsInt) {
                sortResult = 1;
            } else if (lhsInt < rhsInt) {
                sortResult = -1;
            }
        } else {
            sortResult = 0;
        }
        return sortResult;
    };

    /**
     * Mix sort List dtvChannelList and atvChannelList
     *
     * @param dtvChannelList the digital tv channel list to be sorted
     * @param atvChannelList the analog tv channel list to be sorted
     * @return the channels after sort
     */
    public static List<Channel> mixSort(final ChannelList dtvChannelList, final ChannelList atvChannelList) {
        LogHelper.debug("HiTvApp_Player_", TAG, "mixSort begin ");
        ChannelList mixAtvChannelList = null;
        ChannelList mixDtvChannelList = null;
        // The DTV instance is fetched here but only used when both arguments are null.
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");

        // The managers are asked only when both lists are null. If just one list is null, the
        // other is sorted alone, because initMixChannelList skips a null list.
        if (null == dtvChannelList && null == atvChannelList) {
            ChannelManager dtvChannelManager = dtv.getChannelManager();
            AtvChannelManager atvChannelManager = dtv.getAtvChannelManager();

            // Only group 0 of the in-use groups is taken. A null or empty group list leaves this
            // list null, and initMixChannelList then skips it.
            if (atvChannelManager.getUseGroups() != null && atvChannelManager.getUseGroups().size() > 0) {
                mixAtvChannelList = atvChannelManager.getUseGroups().get(0);
            }
            if (dtvChannelManager.getUseGroups() != null && dtvChannelManager.getUseGroups().size() > 0) {
                mixDtvChannelList = dtvChannelManager.getUseGroups().get(0);
            }
        } else {
            mixAtvChannelList = atvChannelList;
            mixDtvChannelList = dtvChannelList;
        }


        List<Channel> sortedChannelList = initMixChannelList(mixDtvChannelList, mixAtvChannelList);

        // A sort tag of 0 marks a channel that has not been numbered yet. updateChannelSortTag
        // never assigns 0.
        int newChannelSize = 0;
        for (Channel channel : sortedChannelList) {
            if (channel.getSortTag() == 0) {
                newChannelSize++;
            }
        }
        // If every channel has a tag, the existing numbering decides the order. One untagged
        // channel is enough to re-sort the whole list by the mix key and renumber it. Example:
        // tags 2, 1, 0 become 1, 2, 3 in mix-key order, and the old order is lost.
        if (newChannelSize == 0) {
            LogHelper.debug("HiTvApp_Player_", TAG, "don't have new Channel :" + sortedChannelList.size());
            Collections.sort(sortedChannelList, CHANNEL_SORT_TAG_COMPARATOR);
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "new channel's number is :" + newChannelSize);
            Collections.sort(sortedChannelList, CHANNEL_MIX_COMPARATOR);
            updateChannelSortTag(sortedChannelList);
        }
        return sortedChannelList;
    }

    /**
     * Runs the same steps as mixSort's untagged path, but always, whatever tags already exist. The
     * result is seen only through the sort tags written back onto the channel objects.
     */
    public static void setAmericaAreaCurChannel() {
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        ChannelManager dtvChannelManager = dtv.getChannelManager();
        AtvChannelManager atvChannelManager = dtv.getAtvChannelManager();

        ChannelList mixAtvChannelList = null;
        ChannelList mixDtvChannelList = null;
        if (atvChannelManager.getUseGroups() != null && atvChannelManager.getUseGroups().size() > 0) {
            mixAtvChannelList = atvChannelManager.getUseGroups().get(0);
        }
        if (dtvChannelManager.getUseGroups() != null && dtvChannelManager.getUseGroups().size() > 0) {
            mixDtvChannelList = dtvChannelManager.getUseGroups().get(0);
        }
        List<Channel> sortedChannelList = initMixChannelList(mixDtvChannelList, mixAtvChannelList);
        Collections.sort(sortedChannelList, CHANNEL_MIX_COMPARATOR);
        updateChannelSortTag(sortedChannelList);
    }

    /**
     * Reads the channels in pages of 100 through getChannels(offset, count). Example with 250
     * channels: times is 2 and lastNum is 50, so the pages start at 0 and 100, and a last call
     * reads 50 channels from 200. With exactly 200 channels the last call asks for a count of 0.
     */
    public static List<Channel> getChannelDataFromChannelList(ChannelList channelList) {
        List<Channel> result = new ArrayList<>();
        if (channelList != null) {
            final int MAX_GET_CHANNEL_COUNT = 100;//max get 100 channel list
            int channelCount = channelList.getChannelCount();
            // A count of 0 or less skips all reads. A null list also gives an empty list.
            if (channelCount > 0) {
                int times = channelList.getChannelCount() / MAX_GET_CHANNEL_COUNT;
                int lastNum = channelList.getChannelCount() - (MAX_GET_CHANNEL_COUNT * times);
                //get much channel from channellist by much times
                for (int i = 0; i < times; i++) {
                    List<Channel> channels = channelList.getChannels(i * MAX_GET_CHANNEL_COUNT, MAX_GET_CHANNEL_COUNT);
                    result.addAll(channels);
                }
                //add last Channels to result
                List<Channel> channels = channelList.getChannels(times * MAX_GET_CHANNEL_COUNT, lastNum);
                result.addAll(channels);
            }
            LogHelper.debug("HiTvApp_Player_", TAG, "getChannelDataFromChannelList result:" + result.size());
        }
        return result;
    }


    /**
     * Analog channels are added before digital ones, and each list in index order. Where sort keys
     * tie, the stable sort keeps this order.
     */
    private static List<Channel> initMixChannelList(ChannelList dtvChannelList, ChannelList mixAtvChannelList) {
        List<Channel> mixChannelList = new ArrayList<>();
        int atvChannelCount;
        if (null != mixAtvChannelList) {
            atvChannelCount = mixAtvChannelList.getChannelCount();
            LogHelper.debug("HiTvApp_Player_", TAG, "atvChannelCount:" + atvChannelCount);
            for (int i = 0; i < atvChannelCount; i++) {
                mixChannelList.add(mixAtvChannelList.getChannelByIndex(i));
            }
        }
        int dtvChannelCount;
        if (null != dtvChannelList) {
            dtvChannelCount = dtvChannelList.getChannelCount();
            LogHelper.debug("HiTvApp_Player_", TAG, "dtvChannelCount:" + dtvChannelCount);
            for (int i = 0; i < dtvChannelCount; i++) {
                mixChannelList.add(dtvChannelList.getChannelByIndex(i));
            }
        }
        return mixChannelList;
    }

    /**
     * Numbering starts at 1 so that 0 stays free to mean an untagged channel in mixSort.
     */
    private static void updateChannelSortTag(List<Channel> mixChannelList) {
        for (int i = 0; i < mixChannelList.size(); i++) {
            mixChannelList.get(i).setSortTag(i + 1);
        }
    }

    /**
     * On an RF network the channel ID is the key. Otherwise, or when the network or its type is
     * missing, the key is the upper 16 bits of the LCN. Example: LCN 0x00120005 gives 0x12, which
     * is 18.
     */
    private static int getFreq(Channel channel) {
        if ((channel.getBelongNetwork() != null) && (channel.getBelongNetwork().getNetworkType() != null)) {
            switch (channel.getBelongNetwork().getNetworkType()) {
                case RF:
                    return channel.getChannelID();
                default:
                    return (channel.getLCN() >> 16) & 0xFFFF;
            }
        }
        return (channel.getLCN() >> 16) & 0xFFFF;
    }
}
