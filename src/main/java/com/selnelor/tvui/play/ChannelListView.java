/*
 * Shows the channels of one channel list in a ListView and lets the remote drive it while visible.
 * show sets the list, and refresh rebuilds mChannels, a copy of the list's channels narrowed by
 * the operator profile filter, and picks an adapter by area. mPosition always indexes that copy,
 * and every key move goes through moveTo, which wraps around it. Left and right swap in another
 * use group of the ATV or DTV channel manager, chosen by the hosting MainActivity's source. The
 * filter's row id is kept in shared preferences, so a new view starts with the last filter set.
 */
package com.selnelor.tvui.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.play.CIPlus;
import com.selnelor.tvui.MainActivity;
import com.selnelor.tvui.R;
import com.selnelor.tvui.channelmanager.ChannelManagerAdapter;
import com.selnelor.tvui.channelmanager.ChannelManagerChannelListAdapter;
import com.selnelor.tvui.util.ChannelUtil;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.util.SharedReferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel list over the current list. Up and down move, OK plays, left and right change the
 * group, the blue key opens the CI Plus operator profiles, which filter the list.
 */
public class ChannelListView extends FrameLayout {
    private static final String TAG = "ChannelListView";

    /**
     * Row id meaning no operator profile filter; while mOpRowId holds it, refresh keeps every
     * channel.
     */
    private static final int NO_OP_FILTER = -1;

    private ListView mListView;
    private TextView mTitleView;
    private TextView mOpHintView;

    private ChannelList mChannelList;
    /**
     * The rows shown, rebuilt on each refresh; mPosition is only valid as an index into this list.
     */
    private List<Channel> mChannels = new ArrayList<>();
    private int mPosition;
    /**
     * Index into the channel manager's use groups for changeGroup. show does not set it, so it
     * stays where the last group change or resetGroupIndex left it.
     */
    private int mGroupIndex;
    private int mOpRowId;

    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.channel_list_view, this);
        mListView = (ListView) findViewById(R.id.channel_list);
        mTitleView = (TextView) findViewById(R.id.channel_list_title);
        mOpHintView = (TextView) findViewById(R.id.channel_list_op_hint);
        // Restores the last saved operator filter, or no filter when none was saved.
        mOpRowId = SharedReferenceUtil.getIntValue(context,
                SharedReferenceUtil.KEY_OPERATOR_PROFILE_ROW_ID, NO_OP_FILTER);
    }

    public void show(ChannelList list, Channel current) {
        mChannelList = list;
        refresh(current);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void resetGroupIndex() {
        mGroupIndex = 0;
    }

    /**
     * Returns true when the key was consumed. Keys are ignored while the list is hidden.
     */
    public boolean handleKey(int keyCode) {
        if (!isShowing()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                moveTo(mPosition - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveTo(mPosition + 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                changeGroup(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                changeGroup(1);
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // On an empty list the key is still consumed but nothing plays. The unfiltered
                // ChannelList is passed along with the chosen channel.
                if (!mChannels.isEmpty()) {
                    ((MainActivity) getContext()).playChannel(mChannelList,
                            mChannels.get(mPosition), true);
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                hide();
                return true;
            case KeyEvent.KEYCODE_PROG_BLUE:
                // Returns false when there are no operator profiles, so the caller sees the blue
                // key as not handled.
                return showOpMenu();
            default:
                return false;
        }
    }

    public void setOpFilter(int rowId) {
        LogHelper.debug("HiTvApp_Player_", TAG, "setOpFilter " + rowId);
        mOpRowId = rowId;
        SharedReferenceUtil.saveIntValue(getContext(),
                SharedReferenceUtil.KEY_OPERATOR_PROFILE_ROW_ID, rowId);
        // Rebuilds the rows under the new filter and highlights the first row.
        refresh(null);
    }

    public void deleteSelectedOp(int rowId) {
        LogHelper.debug("HiTvApp_Player_", TAG, "deleteSelectedOp " + rowId);
        getCIPlus().deleteCIPlusOp(rowId);
        // Drops the filter after the delete and saves that, so the list shows all channels again.
        setOpFilter(NO_OP_FILTER);
    }

    private static DTV getDtv() {
        return DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
    }

    private static CIPlus getCIPlus() {
        return getDtv().getCIPlus();
    }

    private boolean hasOpProfiles() {
        return getCIPlus() != null && getCIPlus().getCIPlusOpInfoNum() > 0;
    }

    private boolean showOpMenu() {
        if (!hasOpProfiles()) {
            return false;
        }
        new OpMenuDialog(getContext(), this, getCIPlus()).show();
        return true;
    }

    private void changeGroup(int step) {
        // Requires the context to be MainActivity. An ATV current source takes the ATV manager's
        // groups, and any other source takes the DTV manager's.
        List<ChannelList> groups = HalApi.isATVSource(((MainActivity) getContext()).curSourceId)
                ? getDtv().getAtvChannelManager().getUseGroups() : getDtv().getChannelManager().getUseGroups();
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // Adding groups.size() keeps the sum non-negative before the modulo. For example, index 0,
        // step -1 and 3 groups give (0 - 1 + 3) % 3 = 2, the last group.
        mGroupIndex = (mGroupIndex + step + groups.size()) % groups.size();
        mChannelList = groups.get(mGroupIndex);
        refresh(null);
    }

    /**
     * Reloads the rows from the current list, keeping only the operator profile's channels when a
     * profile filter is set, and highlights the given channel (the first row when it is absent).
     */
    private void refresh(Channel current) {
        mChannels = new ArrayList<>();
        for (Channel channel : ChannelUtil.getChannelDataFromChannelList(mChannelList)) {
            if (mOpRowId == NO_OP_FILTER || channel.getOpRowId() == mOpRowId) {
                mChannels.add(channel);
            }
        }
        mListView.setAdapter(HalApi.isAmericaArea()
                ? new ChannelManagerAdapter(getContext(), mChannels)
                : new ChannelManagerChannelListAdapter(getContext(), mChannels));
        mTitleView.setText(mChannelList == null ? "" : mChannelList.getListName());
        mOpHintView.setVisibility(hasOpProfiles() ? View.VISIBLE : View.GONE);
        int position = 0;
        // There is no break, so the last row with the current channel's id wins. With no match, or
        // a null channel, the first row stays highlighted.
        for (int i = 0; current != null && i < mChannels.size(); i++) {
            if (mChannels.get(i).getChannelID() == current.getChannelID()) {
                position = i;
            }
        }
        moveTo(position);
    }

    private void moveTo(int position) {
        int count = mChannels.size();
        // With an empty list the position resets to 0 and no row is checked.
        if (count == 0) {
            mPosition = 0;
            return;
        }
        // Wraps one step past either end. With 5 rows, position -1 gives (-1 + 5) % 5 = 4, and
        // position 5 gives 0.
        mPosition = (position + count) % count;
        mListView.setItemChecked(mPosition, true);
        mListView.setSelection(mPosition);
    }
}
