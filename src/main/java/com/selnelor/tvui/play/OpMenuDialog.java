/*
 * Shows a dimmed dialog listing the CI+ operator profiles that CIPlus reports when the dialog is
 * built. Picking a row filters the owning channel list to that profile's row id, tells CIPlus to
 * enter that operator, and closes the dialog. The red key removes the selected profile from the
 * list and passes its row id to the channel list for deletion. Green, yellow and blue are
 * swallowed, and every other key goes to the base Dialog.
 */
package com.selnelor.tvui.play;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.play.CIPlus;
import com.selnelor.dtv.play.OpInfo;
import com.selnelor.tvui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OpMenuDialog extends Dialog implements AdapterView.OnItemClickListener,
        DialogInterface.OnShowListener {
    private static final String TAG = "OpMenuDialog";

    private ListView mListView;

    private OpMenuListAdapter mOpListAdapter;

    private CIPlus mCiplus;
    private ChannelListView mChannelListView;

    /**
     * Holds its own copy of the profile list, so changes to the caller's list after setOpMenuList
     * do not show until the next call.
     */
    private class OpMenuListAdapter extends BaseAdapter {

        private ArrayList<OpInfo> mOpList = new ArrayList<OpInfo>();

        /**
         * Clears the list first, so repeated calls replace the rows rather than append to them; a
         * null or empty input leaves the list empty, and the ListView is notified in every case.
         */
        public void setOpMenuList(List<OpInfo> opInfoList) {
            mOpList.clear();
            if (opInfoList != null && opInfoList.size() > 0) {
                mOpList.addAll(opInfoList);
                LogHelper.debug("HiTvApp_Player_", TAG, "operator profiles size "
                    + opInfoList.size());
            } else {
                LogHelper.debug("HiTvApp_Player_", TAG, "operator profiles empty!");
            }
            notifyDataSetChanged();
        }

        /**
         * Matches by OpInfo equals; if no entry matches, the list stays as it was but the view is
         * still notified.
         */
        public void removeOpMenu(OpInfo opInfo) {
            mOpList.remove(opInfo);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mOpList.size();
        }

        @Override
        public OpInfo getItem(int position) {
            return mOpList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so onItemClick reads the item from the parent rather than
            // relying on the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView offers no recycled view, and keeps a
            // ViewHolder in its tag so rebinding skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.op_menu_list_item, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.mNameTextView = (TextView) convertView.findViewById(R.id.op_name);
                viewHolder.mTypeTextView = (TextView) convertView.findViewById(R.id.op_type);
                convertView.setTag(viewHolder);
            }
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) tag;
                OpInfo opInfo = mOpList.get(position);
                holder.mNameTextView.setText(opInfo.getProfileName());
                // Cable, terrestrial and satellite map to DVBC, DVBT and DVBS, and any other type
                // maps to UNKNOWN; the type label is hidden only when the mapped text is empty.
                String netTypeName = getNetworkTypeString(EnNetworkType.valueOf(opInfo.getNetType()));
                if (TextUtils.isEmpty(netTypeName)) {
                    holder.mTypeTextView.setText("");
                    holder.mTypeTextView.setVisibility(View.GONE);
                } else {
                    holder.mTypeTextView.setText(netTypeName);
                    holder.mTypeTextView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    private class ViewHolder {
        TextView mNameTextView;
        TextView mTypeTextView;
    }

    /**
     * Builds the list as soon as it is constructed, so the profiles shown are those present at
     * construction time.
     */
    public OpMenuDialog(Context context, ChannelListView listView, CIPlus ciPlus) {
        super(context, R.style.DIM_STYLE);

        // The content view must be set before findViewById, or the list lookup has no view to
        // search.
        setContentView(R.layout.op_menu_dialog);
        mListView = (ListView) findViewById(R.id.op_menu_list);

        mCiplus = ciPlus;
        mOpListAdapter = new OpMenuListAdapter();
        // Asks for profiles from index 0 up to the count CIPlus reports; for example, 3 profiles
        // gives getCIPlusOpInfoList(0, 3).
        mOpListAdapter.setOpMenuList(mCiplus.getCIPlusOpInfoList(0,
                mCiplus.getCIPlusOpInfoNum()));
        mListView.setAdapter(mOpListAdapter);
        mListView.setOnItemClickListener(this);
        mChannelListView = listView;
        setOnShowListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the adapter view at the clicked position and checks its type before
        // using it.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof OpInfo) {
            final int rowId = ((OpInfo) item).getRowId();
            LogHelper.debug("HiTvApp_Player_", TAG, String.format(Locale.ROOT,
                    "OP item selected, id=%d name=%s", rowId,
                    ((OpInfo) item).getProfileName()));
            // The channel list filter and the CIPlus entry use the same row id, so the shown
            // channels follow the chosen operator.
            mChannelListView.setOpFilter(rowId);
            mCiplus.enterCIPlusOP(rowId);
        } else {
            LogHelper.error("HiTvApp_Player_", TAG, "op menu item mismatch");
        }
        // Closes the dialog whether or not the item was an OpInfo.
        dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Focusing the list and selecting row 0 gives remote navigation a starting point and makes
        // sure the red key has a selected item to delete.
        mListView.requestFocus();
        mListView.setSelection(0);
    }

    private String getNetworkTypeString(EnNetworkType type) {
        switch (type) {
        case CABLE:
            return "DVBC";
        case TERRESTRIAL:
            return "DVBT";
        case SATELLITE:
            return "DVBS";
        default:
            return "UNKNOWN";
        }

    }

    private void deleteSelectedOp() {
        // Uses the ListView's focus selection, not a click, so deleting works on the row
        // highlighted by the remote.
        Object item = mListView.getSelectedItem();
        if (item instanceof OpInfo) {
            // Removes the row from the dialog first, then passes its row id so the channel list
            // deletes the same profile.
            mOpListAdapter.removeOpMenu((OpInfo) item);
            mChannelListView.deleteSelectedOp(((OpInfo) item).getRowId());
        } else {
            Toast.makeText(getContext(), R.string.delete_op_failed,
                    Toast.LENGTH_SHORT).show();
            LogHelper.debug("HiTvApp_Player_", TAG, "delete op failed, info is null!");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the color keys here, so they do not reach the base Dialog
        // handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_PROG_RED:
            deleteSelectedOp();
            return true;
        case KeyEvent.KEYCODE_PROG_GREEN:
        case KeyEvent.KEYCODE_PROG_YELLOW:
        case KeyEvent.KEYCODE_PROG_BLUE:
            return true;
        default:
            LogHelper.debug("HiTvApp_Player_", TAG, "default OpMenuDialog onKeyDown " + keyCode);
            return super.onKeyDown(keyCode, event);
        }
    }
}
