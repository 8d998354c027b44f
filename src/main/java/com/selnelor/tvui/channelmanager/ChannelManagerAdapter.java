package com.selnelor.tvui.channelmanager;

import android.content.Context;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.tvui.util.HalApi;

import java.util.List;
import java.util.Locale;

/**
 * The channel list adapter shows an RF number or an LCN, depending on the channel's network type.
 */
public class ChannelManagerAdapter extends ChannelManagerChannelListAdapter {
    private static final String TAG = "ChannelManagerAdapter";

    public ChannelManagerAdapter(Context context, List<Channel> tempChannelList) {
        super(context, tempChannelList);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void updateChannelNumberAndName(Channel tempChannel, TextView channelNumTextView,
            TextView channelNameTextView) {
        String tempChannelNumStr;
        // A channel whose network or network type is null takes the LCN path. Only RF channels get
        // the plain number.
        if (!((tempChannel.getBelongNetwork() != null)
                && (tempChannel.getBelongNetwork().getNetworkType() != null)
                && (tempChannel.getBelongNetwork().getNetworkType() == EnNetworkType.RF))) {
            tempChannelNumStr = HalApi.getAmericaAreaLCN(tempChannel);
        } else {
            // %2d pads to width two, so channel 7 gives " 7-0", 12 gives "12-0" and 123 gives
            // "123-0".
            tempChannelNumStr = String.format(Locale.ROOT, "%2d-0", tempChannel.getChannelNo());
        }
        channelNumTextView.setText(tempChannelNumStr);
        String tempName = tempChannel.getChannelName();
        channelNameTextView.setText(tempName);
        LogHelper.verbose("HiTvApp_Player_", TAG, "name = " + tempName);
    }
}
