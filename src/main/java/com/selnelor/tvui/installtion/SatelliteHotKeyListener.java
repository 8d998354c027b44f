/*
 * Handles the colored remote keys on the satellite setup list. Red passes the checked networks to
 * the parent window. Green and yellow open one reusable dialog to add or edit a satellite, and
 * blue deletes the checked satellites after a confirmation. The dialog's Save button validates the
 * input, then either creates a satellite network through the network manager or updates the one
 * stored in mCrtEditNetwork, which showEditNetwork sets before the dialog opens and onClick reads
 * after. Longitude is kept as an integer in tenths of a degree: east as 0 to 1800, west as 3600
 * minus the value.
 */
package com.selnelor.tvui.installtion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.hardware.Antenna;
import com.selnelor.dtv.hardware.LNBData;
import com.selnelor.dtv.network.DVBSNetwork;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Multiplex;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.NetworkManager;
import com.selnelor.tvui.R;
import com.selnelor.tvui.view.Combox;
import com.selnelor.tvui.view.HotKeyTipsView;
import com.selnelor.tvui.view.MyToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class SatelliteHotKeyListener implements HotKeyTipsView.IHotKeyListener, View.OnClickListener {
    private static final String TAG = "SatelliteHotKeyListener";

    private Activity mParent;

    /**
     * Upper bound on the number of rows in the adapter. Adding is refused once the count reaches
     * it; editing an existing satellite is not limited.
     */
    private static final int SATELLITE_MAX_COUNT = 64;

    private SatelliteSetupActivity.SatelliteListAdapter mSatelliteListAdapter;

    private ListView mSatelliteListView;
    //when user click to add satellite or click satellite to edit, need store
    //current edit satellite to it.
    private DVBSNetwork mCrtEditNetwork;

    private ChannelManager mChannelManager;

    private NetworkManager mNetworkManager;

    private TextView mDlgTitle = null;

    private TextView mDlgSatelliteName = null;

    private TextView mDlgLongitude = null;

    private Combox mDlgCbxLongType = null;

    /**
     * Created on first use and reused for every later add or edit, so the dialog view fields below
     * keep their references across openings.
     */
    private Dialog mSatelliteEditDlg = null;

    private Button mDlgBtnSave = null;

    private Button mDlgBtnCancel = null;

    public SatelliteHotKeyListener(final Activity parent, final ListView satelliteListView,
            final SatelliteSetupActivity.SatelliteListAdapter satelliteListAdapter) {
        mParent = parent;
        mSatelliteListView = satelliteListView;
        mSatelliteListAdapter = satelliteListAdapter;
        // Both managers come from the DTV instance here; deleteSatellite checks them for null
        // before use.
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mChannelManager = dtv.getChannelManager();
        mNetworkManager = dtv.getNetworkManager();
    }

    @Override
    public boolean onKeyEvent(final KeyEvent event) {
        LogHelper.verbose("HiTvApp_Player_", TAG, "mSatelliteHotKeyListener keyevent " + event);
        // Only key-down events are acted on, so the matching key-up falls through and returns
        // false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            // The parent is cast to IScanMainWnd without a check. This case breaks instead of
            // returning true, so the key is reported as not consumed even though the message was
            // sent.
            case KeyEvent.KEYCODE_PROG_RED:
                ((IScanMainWnd) mParent).sendMessage(101,
                        mSatelliteListAdapter.getCheckedNetworks());
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                // The count limit of 64 holds on both add paths, green and yellow.
                if (mSatelliteListAdapter.getCount() < SATELLITE_MAX_COUNT) {
                    showEditNetwork(null);
                } else {
                    MyToast.makeText(mParent, mParent.getString(R.string.str_install_network_reach_max),
                            Toast.LENGTH_LONG).show();
                }
                return true;

            case KeyEvent.KEYCODE_PROG_YELLOW:
                // The focused row decides the mode. A satellite is edited with no count check;
                // anything else, including no selection (where getSelectedItem gives null), falls
                // back to adding under the limit.
                Object network = mSatelliteListView.getSelectedItem();
                if (network instanceof DVBSNetwork) {
                    showEditNetwork((DVBSNetwork) network);
                } else if (mSatelliteListAdapter.getCount() < SATELLITE_MAX_COUNT) {
                    showEditNetwork(null);
                } else {
                    MyToast.makeText(mParent, mParent.getString(R.string.str_install_network_reach_max),
                            Toast.LENGTH_LONG).show();
                }
                return true;

            case KeyEvent.KEYCODE_PROG_BLUE:
                // Blue works on the checked rows, not on the focused row.
                showDelNetwork();
                return true;
            default:
                break;
            }
        }
        return false;
    }

    @Override
    public String[] getTipsText() {
        return mParent.getResources().getStringArray(R.array.array_install_s_satellite_tips);
    }

    private void showEditNetwork(final DVBSNetwork satellite) {
        // Stored before the dialog appears so the Save handler knows whether to add or update.
        mCrtEditNetwork = satellite;
        // The dialog must be built first, because the view fields used below are only assigned
        // inside showSatelliteEditDlg.
        showSatelliteEditDlg();

        mDlgSatelliteName.requestFocus();
        if (satellite != null) {
            String strType = mParent.getResources().getString(R.string.str_install_east);
            // Example: a stored 3295 is above 1800, so it shows as West with (3600 - 3295) / 10 =
            // 30.5. A stored 1800 is not above 1800, so it shows as East 180.0.
            float lValue = satellite.getLongitude() / 10f;
            if (satellite.getLongitude() > 1800) {
                strType = mParent.getResources().getString(R.string.str_install_west);
                lValue = (3600 - satellite.getLongitude()) / 10f;
            }
            mDlgCbxLongType.setText(strType);
            mDlgLongitude.setText(String.valueOf(lValue));
            mDlgSatelliteName.setText(satellite.getName());
            mDlgBtnSave.setText(mParent.getResources().getString(R.string.str_save));
            mDlgTitle.setText(mParent.getResources().getString(R.string.str_install_edit_satellite));
        } else {
            // Add mode clears both text fields but leaves the east/west box on whatever was last
            // chosen.
            mDlgSatelliteName.setText("");
            mDlgLongitude.setText("");
            mDlgBtnSave.setText(mParent.getResources().getString(R.string.str_add));
            mDlgTitle.setText(mParent.getResources().getString(R.string.str_install_add_satellite));
        }
    }

    private void showSatelliteEditDlg() {
        // The layout is inflated and wired only once; later calls go straight to show.
        if (mSatelliteEditDlg == null) {
            View layout = LayoutInflater.from(mParent).inflate(R.layout.install_dvbs_satelliteedit, null);
            mDlgTitle = (TextView) layout.findViewById(R.id.id_dvbs_stltedit_title);
            mDlgSatelliteName = (TextView) layout.findViewById(R.id.id_dvbs_stltedit_name);
            mDlgLongitude = (TextView) layout.findViewById(R.id.id_dvbs_stltedit_lgtvalue);

            mDlgCbxLongType = (Combox) layout.findViewById(R.id.id_dvbs_stltedit_longtype);

            mDlgBtnSave = (Button) layout.findViewById(R.id.id_dvbs_stltedit_save);

            mDlgBtnCancel = (Button) layout.findViewById(R.id.id_dvbs_stltedit_cancel);

            mDlgBtnSave.setOnClickListener(this);
            mDlgBtnCancel.setOnClickListener(this);

            // Each label maps to a Boolean, true for east. setSatelliteNameLongitude reads a
            // Boolean back from the box's tag to pick the side.
            final LinkedHashMap<String, Object> mapLongType = new LinkedHashMap<String, Object>();
            mapLongType.put(mParent.getResources().getString(R.string.str_install_east), true);
            mapLongType.put(mParent.getResources().getString(R.string.str_install_west), false);
            mDlgCbxLongType.setData(mapLongType);

            mSatelliteEditDlg = InterceptKeyDialog.createDefaultDialog(mParent);
            mSatelliteEditDlg.setCanceledOnTouchOutside(false);
            // On the first call the dialog is shown before the layout is attached, and the show
            // call after this block runs again.
            mSatelliteEditDlg.show();
            mSatelliteEditDlg.addContentView(layout,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mSatelliteEditDlg.show();
    }

    private boolean deleteSatellite(final DVBSNetwork satellite) {
        // Returns true only if every step returns 0. Each step runs only after the previous one
        // succeeded, and a failure leaves the earlier steps done.
        if (mChannelManager == null || mNetworkManager == null) {
            return false;
        }
        // Channels tied to the satellite are removed first, then its transponders one by one, then
        // the network itself.
        if (mChannelManager.deleteChannelsBySIElement(satellite) != 0) {
            return false;
        }

        List<Multiplex> lstTPs = satellite.getMultiplexes();
        for (Multiplex tp : lstTPs) {
            if (satellite.removeMultiplex(tp) != 0) {
                return false;
            }
        }
        if (mNetworkManager.removeNetwork(satellite) != 0) {
            return false;
        }
        return true;
    }

    private void showDelNetwork() {
        // The checked list is read once here and captured by the Yes handler, so the deletion uses
        // these networks even if the checks change while the dialog is open.
        final List<Network> selectedNetworks = mSatelliteListAdapter.getCheckedNetworks();

        if (selectedNetworks.size() > 0) {
            AlertDialog alertDialog = InterceptKeyDialog.createDefaultAlertDialog(mParent);
            alertDialog.setMessage(mParent.getString(R.string.str_install_network_delete_query));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mParent.getResources().getString(R.string.str_yes),
                    (dialog, id) -> clickPositiveButton(dialog, selectedNetworks));
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mParent.getResources().getString(R.string.str_no),
                    (dialog, id) -> dialog.cancel());
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            MyToast.makeText(mParent, mParent.getResources().getString(R.string.str_install_network_noselect),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void clickPositiveButton(DialogInterface dialog, List<Network> selectedNetworks) {
        if (selectedNetworks.size() > 0) {
            // Stops at the first satellite that fails to delete. Satellites already deleted stay
            // removed from the adapter, and entries that are not DVBSNetwork are skipped.
            for (int i = 0; i < selectedNetworks.size(); i++) {
                Network network = selectedNetworks.get(i);
                if (network instanceof DVBSNetwork) {
                    DVBSNetwork satellite = (DVBSNetwork) network;
                    if (!deleteSatellite(satellite)) {
                        MyToast
                                .makeText(mParent, mParent.getResources().getString(R.string.str_dtelete_fail),
                                        1)
                                .show();
                        break;
                    }
                    mSatelliteListAdapter.removeSatellite(satellite);
                }
            }
            // These messages are sent even when the loop stopped early on a failure.
            if (mParent instanceof IScanMainWnd) {
                ((IScanMainWnd) mParent).sendMessage(103, null);
                ((IScanMainWnd) mParent).sendMessage(104, null);
            }
        } else {
            MyToast.makeText(mParent, mParent.getResources().getString(R.string.str_install_network_noselect),
                    Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.id_dvbs_stltedit_cancel:
            // Cancel discards the inputs; mCrtEditNetwork keeps its value until the next
            // showEditNetwork call.
            mSatelliteEditDlg.cancel();
            break;
        case R.id.id_dvbs_stltedit_save:
            if (mSatelliteEditDlg != null) {
                String satelliteName = mDlgSatelliteName.getText().toString();
                satelliteName = satelliteName.trim();
                String strLongitude = mDlgLongitude.getText().toString();
                strLongitude = strLongitude.trim();
                // On any validation or save failure the method returns here and the dialog stays
                // open for correction.
                if (!saveNameAndLongitude(satelliteName, strLongitude)) {
                    return;
                }
                mSatelliteEditDlg.dismiss();
                // For an add, mCrtEditNetwork is still null, so this message carries null rather
                // than the new satellite.
                if (mParent instanceof IScanMainWnd) {
                    ((IScanMainWnd) mParent).sendMessage(103, mCrtEditNetwork);
                }
                mSatelliteListAdapter.notifyDataSetChanged();
            }
            break;
        default:
            LogHelper.debug("HiTvApp_Player_", TAG, "onClick no view will be find");
            break;
        }
    }

    private boolean saveNameAndLongitude(String satelliteName, String strLongitude) {
        LogHelper.debug("HiTvApp_Player_", TAG, "mDlgLongitude=" + (strLongitude.length() == 0)
                + ",len=" + strLongitude.length());
        // The caller trims both fields, so input made only of whitespace counts as empty.
        if ((satelliteName.length() == 0) || (strLongitude.length() == 0)) {
            mDlgSatelliteName.requestFocus();
            String strTip = mParent.getString(R.string.str_no_input_tip);
            MyToast.makeText(mParent, strTip, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Passing the network being edited lets it keep its own name without being flagged as a
        // duplicate.
        if (isSatelliteNameExisted(satelliteName, mCrtEditNetwork)) {
            mDlgSatelliteName.requestFocus();
            String strTip = mParent.getString(R.string.str_install_network_name_exist);
            MyToast.makeText(mParent, strTip, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The value is scaled to tenths and then truncated, so 12.34 becomes 123.4 and then 123.
        // Digits past the first decimal are dropped. Text that is no number is out of range.
        float lLong;
        try {
            lLong = Float.parseFloat(strLongitude) * 10;
        } catch (NumberFormatException e) {
            lLong = -1;
        }
        int nLong = (int) lLong;
        // Accepts 0 to 1800 tenths, that is 0.0 to 180.0 degrees on either side. The -1 from a
        // parse failure falls below this range.
        if (nLong < 0 || nLong > 1800) {
            mDlgLongitude.requestFocus();

            String strForm = mParent.getString(R.string.str_install_range_out);
            // Locale.ROOT keeps the number formatting of the range in this tip the same whatever
            // the device language.
            String strTip = String.format(Locale.ROOT, strForm, mParent.getString(R.string.str_install_longitude),
                    0, 180);
            MyToast.makeText(mParent, strTip, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!setSatelliteNameLongitude(satelliteName, nLong)) {
            return false;
        }
        return true;
    }

    private boolean setSatelliteNameLongitude(final String strName, int nLong) {
        // If the tag is not a Boolean the save fails with no message, and the dialog stays open.
        Object isEast = mDlgCbxLongType.getTag();
        if (isEast instanceof Boolean) {
            if (!(Boolean) isEast) {
                // Example: West 30.5 arrives as 305 and is stored as 3600 - 305 = 3295; West 0.0
                // is stored as 3600.
                nLong = 3600 - nLong;
            }

            if (mCrtEditNetwork == null) {
                // A new satellite is given its name and longitude, starts unselected, and gets a
                // fixed LNB setting on its antenna before it is added to the adapter.
                Network network = mNetworkManager.createNetwork(EnNetworkType.SATELLITE);
                if (!(network instanceof DVBSNetwork)) {
                    MyToast
                            .makeText(mParent,
                                    mParent.getString(R.string.str_install_fail_addsatellite),
                                    1)
                            .show();
                    return false;
                }
                DVBSNetwork satellite = (DVBSNetwork) network;
                satellite.setName(strName);
                satellite.setLongitude(nLong);
                satellite.setSelect(false);
                Antenna defaultAntenna = satellite.getAntenna();
                defaultAntenna.setLNBData(new LNBData(LNBData.EnLNBBand.LNB_BAND_C,
                        LNBData.EnLNBType.LNB_SINGLE_LO, 5150, 5150));
                // The antenna is saved explicitly here; no separate save call is made on the
                // network for its name or longitude.
                defaultAntenna.save();
                LogHelper.debug("HiTvApp_Player_", TAG,
                        "Add success satellite id=" + satellite.getID());
                mSatelliteListAdapter.addSatellite(satellite);
            } else {
                mCrtEditNetwork.setName(strName);
                // An edit changes the network object in place, and onClick then refreshes the list
                // with notifyDataSetChanged.
                mCrtEditNetwork.setLongitude(nLong);
            }
        } else {
            return false;
        }
        return true;
    }

    private boolean isSatelliteNameExisted(final String strName, final DVBSNetwork dvbsNetwork) {
        for (Network network : mSatelliteListAdapter.getNetworks()) {
            // The cast assumes the adapter holds only DVBSNetwork entries. The network being
            // edited is skipped by matching ID, not by reference.
            DVBSNetwork satellite = (DVBSNetwork) network;
            if (dvbsNetwork != null && dvbsNetwork.getID() == satellite.getID()) {
                continue;
            }

            // The comparison is exact and case-sensitive against the trimmed input.
            if (satellite.getName().equals(strName)) {
                return true;
            }
        }
        return false;
    }
}
