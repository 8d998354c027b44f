/*
 * Turns a list of channels into list rows that show each channel's number and name. getView
 * inflates a row or reuses a recycled one, then passes the channel and the row's two text views to
 * updateChannelNumberAndName, which subclasses override to show the number differently. The
 * adapter keeps the given list itself rather than a copy.
 */
package com.selnelor.tvui.channelmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.dtv.channel.Channel;
import com.selnelor.tvui.R;

import java.util.List;

/**
 * Channel list rows with number and name. Subclasses change how the number is shown.
 */
public class ChannelManagerChannelListAdapter extends BaseAdapter {
    private Context mContext;

    private List<Channel> mChannelList;

    public ChannelManagerChannelListAdapter(Context context, List<Channel> channelList) {
        mContext = context;
        mChannelList = channelList;
    }

    @Override
    public int getCount() {
        return mChannelList.size();
    }

    @Override
    public Channel getItem(int position) {
        return mChannelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the channel's ID rather than its position, so an id stays with its channel
        // when the list order changes.
        return mChannelList.get(position).getChannelID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only a new row is inflated; it is not attached
        // to parent because the list adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.channel_list_item, parent, false);
        }
        updateChannelNumberAndName(mChannelList.get(position),
                (TextView) convertView.findViewById(R.id.channel_item_num),
                (TextView) convertView.findViewById(R.id.channel_item_name));
        return convertView;
    }

    protected void updateChannelNumberAndName(Channel channel, TextView channelNum,
            TextView channelName) {
        channelNum.setText(String.valueOf(channel.getChannelNo()));
        channelName.setText(channel.getChannelName());
    }
}
