/*
 * Builds channel rows whose number text depends on the channel's network: RF channels show a
 * formatted channel number, and all others ask HalApi for an area LCN.
 */
package com.selnelor.tvui.channelmanager;

import android.content.Context;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.tvui.util.HalApi;

import java.util.List;
import java.util.Locale;

public class ChannelManagerAdapter extends ChannelManagerChannelListAdapter {
    private static final String TAG = "ChannelManagerAdapter";

    public ChannelManagerAdapter(Context context, List<Channel> channelList) {
        super(context, channelList);
    }

    @Override
    public long getItemId(int position) {
        // Uses the list position as the id, so an id follows row order rather than the channel.
        return position;
    }

    @Override
    protected void updateChannelNumberAndName(Channel channel, TextView channelNumTextView,
            TextView channelNameTextView) {
        String channelNumStr;
        // A missing network or network type counts as not RF and takes the LCN branch.
        if (!((channel.getBelongNetwork() != null)
                && (channel.getBelongNetwork().getNetworkType() != null)
                && (channel.getBelongNetwork().getNetworkType() == EnNetworkType.RF))) {
            channelNumStr = HalApi.getAmericaAreaLCN(channel);
        } else {
            // Pads the number to width two and adds a -0 suffix: channel 7 gives " 7-0" and
            // channel 12 gives "12-0".
            channelNumStr = String.format(Locale.ROOT, "%2d-0", channel.getChannelNo());
        }
        channelNumTextView.setText(channelNumStr);
        String channelName = channel.getChannelName();
        channelNameTextView.setText(channelName);
        LogHelper.verbose("HiTvApp_Player_", TAG, "name = " + channelName);
    }
}
