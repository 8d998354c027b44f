/*
 * Handles the four colour hot keys of a satellite transponder list and the add/edit dialog they
 * open. Red hands the current satellite, limited to its checked transponders, to the parent window
 * as message 101. Green opens the dialog empty, yellow opens it for the selected transponder, and
 * blue deletes the checked transponders with their channels after a confirmation. The adapter
 * supplies the current satellite and the shared list of CheckableObject wrappers that these
 * methods add to and remove from. The dialog is built once and reused, and mCurrentTp decides
 * whether Save adds a transponder or edits one.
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
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelFilter;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.network.DVBSNetwork;
import com.selnelor.dtv.network.DVBSTransponder;
import com.selnelor.dtv.network.Multiplex;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.NetworkManager;
import com.selnelor.tvui.R;
import com.selnelor.tvui.view.Combox;
import com.selnelor.tvui.view.HotKeyTipsView;
import com.selnelor.tvui.view.MyToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class TransponderHotKeyListener implements HotKeyTipsView.IHotKeyListener, View.OnClickListener {
    private static final String TAG = "TransponderHotKeyListener";

    /**
     * Bounds for the typed frequency after it is multiplied by 1000. Two separate bands are
     * accepted, so any value from 4,200,001 through 10,599,999 is rejected.
     */
    public static final int SAT_C_MIN_KHZ = 3000000;
    public static final int SAT_C_MAX_KHZ = 4200000;
    public static final int SAT_KU_MIN_KHZ = 10600000;
    public static final int SAT_KU_MAX_KHZ = 12750000;

    /**
     * Inclusive bounds for the symbol rate after multiplying by 1000; a typed 27500 becomes
     * 27,500,000 and passes.
     */
    private static final int SAT_SYMBOL_RATE_MIN = 1000000;
    private static final int SAT_SYMBOL_RATE_MAX = 45000000;


    /**
     * If more transponders than this are checked, the delete prompt uses a generic message instead
     * of listing their frequencies.
     */
    private static final int MAX_DETERMINATE_TP_COUNT = 4;

    private ListView mTpListView;
    private SatelliteSetupActivity.TransponderListAdapter mTpListAdapter;
    /**
     * Null when the dialog is adding a transponder; otherwise Save changes this object in place.
     */
    private DVBSTransponder mCurrentTp = null;

    private TextView mDlgTitle = null;
    private TextView mDlgFrequency = null;
    private TextView mDlgRate = null;
    private Combox<DVBSTransponder.EnPolarity> mDlgPolarityType = null;
    private Button mDlgBtnSave = null;
    private Button mDlgBtnCancel = null;

    /**
     * Created on the first showEditTPDlg call and reused afterwards. The dialog view fields above
     * are set only at that point.
     */
    private Dialog mTpEditDlg;
    private Activity mParent;
    private ChannelManager mChannelManager;
    private NetworkManager mNetworkManager;

    public TransponderHotKeyListener(Activity activity, ListView tpListView,
            SatelliteSetupActivity.TransponderListAdapter tpListAdapter) {
        mParent = activity;
        mTpListView = tpListView;
        mTpListAdapter = tpListAdapter;

        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mChannelManager = dtv.getChannelManager();
        mNetworkManager = dtv.getNetworkManager();
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        LogHelper.verbose("HiTvApp_Player_", TAG, "mTransponderHotKeyListener keyevent " + event);
        // Only key-down is handled; every other action falls through to return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_PROG_RED: {
                    Network currentNetwork = mTpListAdapter.getCurrentSatellite();
                    if (currentNetwork == null) {
                        Toast.makeText(mParent, mParent.getString(R.string.str_install_scan_satellite_none), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Only the checked transponders are set for scanning before the network is
                    // passed on with message 101.
                    currentNetwork.setScanMultiplexes(mTpListAdapter.getCheckedTransponders());
                    ((IScanMainWnd) mParent).sendMessage(101, currentNetwork);
                }
                break;

                case KeyEvent.KEYCODE_PROG_GREEN:
                    showEditTPDlg(null);
                    return true;

                case KeyEvent.KEYCODE_PROG_YELLOW:
                    handleYellowKey();
                    return true;

                case KeyEvent.KEYCODE_PROG_BLUE:
                    showDelTP();
                    return true;

                default:
                    break;
            }
        }
        return false;
    }
    /**
     * Edits the selected row only when it is a CheckableObject that wraps a DVBSTransponder; in
     * every other case it falls back to the empty add dialog.
     */
    private void handleYellowKey() {
        Object selectedItem = mTpListView.getSelectedItem();
        if (selectedItem instanceof CheckableObject) {
            Object selectedObject = ((CheckableObject)selectedItem).mObject;
            if (selectedObject instanceof DVBSTransponder) {
                showEditTPDlg((DVBSTransponder)selectedObject);
                return;
            }
        }
        showEditTPDlg(null);
    }

    @Override
    public String[] getTipsText() {
        return mParent.getResources().getStringArray(R.array.array_install_s_tp_tips);
    }

    /**
     * Both dialog buttons share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_dvbs_tpedit_cancel:
                mTpEditDlg.cancel();
                break;
            case R.id.id_dvbs_tpedit_save:
                saveTPEdit();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a current satellite; without one it shows a toast and the dialog is neither built nor
     * shown.
     */
    private void showEditTPDlg(DVBSTransponder tp) {
        if (mTpListAdapter.getCurrentSatellite() == null) {
            Toast.makeText(mParent, mParent.getString(R.string.str_install_scan_satellite_none), Toast.LENGTH_SHORT).show();
            LogHelper.error("HiTvApp_Player_", TAG, "======= please insert satellite");
            return;
        }
        if (mTpEditDlg == null) {
            View layout = LayoutInflater.from(mParent).inflate(R.layout.install_dvbs_tpedit, null);

            mDlgTitle = (TextView) layout.findViewById(R.id.id_dvbs_tpedit_title);
            mDlgFrequency = (TextView) layout.findViewById(R.id.id_dvbs_tpedit_frequency);
            mDlgPolarityType = (Combox<DVBSTransponder.EnPolarity>) layout.findViewById(R.id.id_dvbs_tpedit_polarity);
            // LinkedHashMap keeps insertion order, so the polarity choices stay H, then V.
            LinkedHashMap<String, DVBSTransponder.EnPolarity> mapPolarity = new LinkedHashMap<String, DVBSTransponder.EnPolarity>();
            mapPolarity.put("H", DVBSTransponder.EnPolarity.HORIZONTAL);
            mapPolarity.put("V", DVBSTransponder.EnPolarity.VERTICAL);
            mDlgPolarityType.setData(mapPolarity);
            mDlgRate = (TextView) layout.findViewById(R.id.id_dvbs_tpedit_rate);

            mDlgBtnSave = (Button) layout.findViewById(R.id.id_dvbs_tpedit_save);
            mDlgBtnCancel = (Button) layout.findViewById(R.id.id_dvbs_tpedit_cancel);

            mDlgBtnSave.setOnClickListener(this);
            mDlgBtnCancel.setOnClickListener(this);

            mTpEditDlg = InterceptKeyDialog.createDefaultDialog(mParent);
            mTpEditDlg.setCanceledOnTouchOutside(false);
            mTpEditDlg.show();
            mTpEditDlg.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Set on every opening, so the later Save acts on whatever the dialog was last opened for.
        mCurrentTp = tp;
        mTpEditDlg.show();
        mDlgFrequency.requestFocus();
        if (mCurrentTp != null) {
            // Stored values are shown divided by 1000 with integer division, so a stored
            // 11,727,500 shows as 11727. Saving multiplies back by 1000, which drops the
            // remainder.
            mDlgFrequency.setText(String.valueOf(mCurrentTp.getFrequency()/1000));
            mDlgRate.setText(String.valueOf(mCurrentTp.getSymbolRate()/1000));
            mDlgPolarityType.setText(mCurrentTp.getPolarity() == DVBSTransponder.EnPolarity.VERTICAL ? "V" : "H");
            mDlgBtnSave.setText(mParent.getResources().getString(R.string.str_save));
            mDlgTitle.setText(mParent.getResources().getString(R.string.str_install_edit_tp));
        } else {
            mDlgFrequency.setText("");
            mDlgRate.setText("");
            // A new transponder defaults to horizontal polarity.
            mDlgPolarityType.setText("H");
            mDlgBtnSave.setText(mParent.getResources().getString(R.string.str_add));
            mDlgTitle.setText(mParent.getResources().getString(R.string.str_install_add_tp));
        }
    }

    /**
     * Gathers the checked wrappers from the adapter's live list and asks for confirmation. With no
     * satellite, or nothing checked, it only shows a toast.
     */
    private void showDelTP() {
        DVBSNetwork currentSatellite = mTpListAdapter.getCurrentSatellite();
        if (currentSatellite == null) {
            Toast.makeText(mParent, mParent.getString(R.string.str_install_scan_satellite_none), Toast.LENGTH_SHORT).show();
            LogHelper.error("HiTvApp_Player_", TAG, "======= please select satellite");
            return;
        }

        List<CheckableObject<DVBSTransponder>> lstTmpDelTPs = new ArrayList<CheckableObject<DVBSTransponder>>();
        List<CheckableObject<DVBSTransponder>> currentTps = mTpListAdapter.getTransponders();
        for (CheckableObject<DVBSTransponder> tp : currentTps) {
            if (tp.isChecked()) {
                lstTmpDelTPs.add(tp);
            }
        }

        if (lstTmpDelTPs.size() <= 0) {
            MyToast.makeText(mParent, mParent.getResources().getString(R.string.str_install_tp_noselect),
                    Toast.LENGTH_LONG).show();
            LogHelper.debug("HiTvApp_Player_", TAG, "Please select the tp first");
            return;
        }

        String strTitle = formatDeleteTpMessage(lstTmpDelTPs);
        showDelTPDialog(strTitle, lstTmpDelTPs, currentTps, currentSatellite);
    }

    private void showDelTPDialog(String strTitle, List<CheckableObject<DVBSTransponder>> lstTmpDelTPs,
                                 List<CheckableObject<DVBSTransponder>> currentTps, DVBSNetwork currentSatellite) {
        AlertDialog alertDialog = InterceptKeyDialog.createDefaultAlertDialog(mParent);
        alertDialog.setMessage(strTitle);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mParent.getResources().getString(R.string.str_yes),
                (dialog, id) -> {
                    // Deletes in list order and stops at the first failure. Transponders already
                    // handled stay removed, while the failing one and any after it remain. The
                    // refresh and dismiss below run either way.
                    for (int i = 0; i < lstTmpDelTPs.size(); i++) {
                        CheckableObject<DVBSTransponder> tp = lstTmpDelTPs.get(i);
                        DVBSTransponder item = tp.mObject;
                        if (!deleteChannelByTP(currentSatellite, item)) {
                            MyToast.makeText(mParent,mParent.getResources().getString(R.string.str_dtelete_fail),
                                    Toast.LENGTH_LONG).show();
                            break;
                        }

                        // The wrapper leaves the adapter's list only after its channels and
                        // multiplex are deleted, so the list matches what was actually removed.
                        currentTps.remove(tp);
                    }
                    // Message 103 and refreshQs(100) go out only when the parent implements these
                    // interfaces.
                    if (mParent instanceof IScanMainWnd) {
                        ((IScanMainWnd)mParent).sendMessage(103, null);
                    }
                    if (mParent instanceof IQsTipsRefreshable) {
                        ((IQsTipsRefreshable)mParent).refreshQs(100);
                    }
                    mTpListAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mParent.getResources().getString(R.string.str_no),
                (dialog, id) -> dialog.cancel());
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Lists raw, undivided frequencies. Two checked transponders at 11727000 and 12188000 give
     * "11727000, 12188000", because substring(0, length - 2) strips the trailing ", ". A null
     * list, an empty one, or more than four entries gives the generic message instead.
     */
    private String formatDeleteTpMessage(List<CheckableObject<DVBSTransponder>> dvbsTransponders) {
        if (null != dvbsTransponders && dvbsTransponders.size() > 0) {
            if (dvbsTransponders.size() > MAX_DETERMINATE_TP_COUNT) {
                return mParent.getString(R.string.str_install_tpdelete_query_indeterminate);
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (CheckableObject<DVBSTransponder> checkableObject : dvbsTransponders) {
                stringBuilder.append(checkableObject.mObject.getFrequency());
                stringBuilder.append(", ");
            }
            return String.format(Locale.ROOT,
                    mParent.getResources().getString(R.string.str_install_tpdelete_query),
                    stringBuilder.substring(0, stringBuilder.length() - 2));
        } else {
            return mParent.getString(R.string.str_install_tpdelete_query_indeterminate);
        }
    }

    /**
     * Finds the transponder's channels through a filter on it, collects all their IDs, and only
     * then deletes each one. Returns true only if the channel list exists, every deleteChannelByID
     * result is 0 or more, and removeMultiplex returns 0. A null list returns false without
     * deleting anything.
     */
    private boolean deleteChannelByTP(DVBSNetwork satellite, DVBSTransponder item) {
        boolean isDeleteSuccess = false;
        ChannelFilter tempFilter = new ChannelFilter();
        tempFilter.setSIElement(item);
        ChannelList tempList = mChannelManager.getChannelList(tempFilter);
        if (null != tempList) {
            isDeleteSuccess = true;
            List<Integer> lstChannelId = new ArrayList<>();
            for (int i = 0; i < tempList.getChannelCount(); i++) {
                Channel channel = tempList.getChannelByIndex(i);
                // Null entries are skipped, so the count of IDs can be lower than
                // getChannelCount().
                if (null != channel) {
                    lstChannelId.add(channel.getChannelID());
                }
            }
            for (int id : lstChannelId) {
                int result = mChannelManager.deleteChannelByID(id);
                LogHelper.debug("HiTvApp_Player_", TAG, "deleteChannelByTP result = " + result);
                // Stops at the first negative result. Channels deleted before it stay deleted, and
                // the multiplex is not removed.
                if (result < 0) {
                    isDeleteSuccess = false;
                    break;
                }
            }
            if (isDeleteSuccess) {
                // A transponder with no channels reaches this line directly, so only the multiplex
                // removal decides the result.
                isDeleteSuccess = satellite.removeMultiplex(item) == 0;
            }
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "tempList is null");
        }
        return isDeleteSuccess;
    }

    /**
     * Checks the typed values, then adds or edits the transponder. Without a current satellite it
     * returns silently and leaves the dialog open.
     */
    private void saveTPEdit() {
        DVBSNetwork currentSatellite = mTpListAdapter.getCurrentSatellite();
        if (currentSatellite == null) {
            return;
        }

        // Concatenating with "" turns the CharSequence from getText into a String before trimming.
        String strFreq = "" + mDlgFrequency.getText();
        strFreq = strFreq.trim();
        String strRate = "" + mDlgRate.getText();
        strRate = strRate.trim();

        // Blank fields are rejected before parsing. Input that is not an integer is caught by the
        // NumberFormatException handler and gets the same toast.
        if ((strFreq.length() == 0) || (strRate.length() == 0)) {
            MyToast.makeText(mParent, mParent.getString(R.string.str_dvbs_validate_input), Toast.LENGTH_SHORT).show();
            return;
        }

        int nRate;
        int nFreq;
        try {
            nRate = Integer.parseInt(strRate);
            nFreq = Integer.parseInt(strFreq);
        } catch (NumberFormatException e) {
            MyToast.makeText(mParent, mParent.getString(R.string.str_dvbs_validate_input), Toast.LENGTH_SHORT).show();
            return;
        }
        // Values are typed in thousands of the stored unit. A typed 3700 becomes 3,700,000, which
        // lies inside the C-band range.
        nFreq *= 1000;
        nRate *= 1000;

        // A typed 5000 becomes 5,000,000 and falls between the bands, so it is rejected here. The
        // dialog stays open with what was typed.
        if ((nFreq < SAT_C_MIN_KHZ) ||
                ((nFreq > SAT_C_MAX_KHZ) && (nFreq < SAT_KU_MIN_KHZ)) ||
                (nFreq > SAT_KU_MAX_KHZ) ||
                (nRate < SAT_SYMBOL_RATE_MIN) ||
                (nRate > SAT_SYMBOL_RATE_MAX)) {
            String strTip = mParent.getString(R.string.str_dvbs_validate_input);
            MyToast.makeText(mParent, strTip, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog closes only after all checks pass.
        mTpEditDlg.cancel();

        if (mCurrentTp == null) {
            createTp(currentSatellite, nRate, nFreq);
        } else {
            // An edit changes the existing object directly, with the polarity taken from the combo
            // box. Its checked state is then left to the updateList call below.
            mCurrentTp.setFrequency(nFreq);
            mCurrentTp.setSymbolRate(nRate);
            mCurrentTp.setPolarity(mDlgPolarityType.getSelectedItem());
            // Listing the transponders again unchecks one edited into the other LNB band.
            mTpListAdapter.updateList(currentSatellite.getID(), new ArrayList<>(mTpListAdapter.getTransponders()));
        }

        // Both notifications happen after an add or an edit, including an add that createTp
        // reports as failed.
        if (mParent instanceof IScanMainWnd) {
            ((IScanMainWnd)mParent).sendMessage(103, null);
        }
        if (mParent instanceof SatelliteSetupActivity) {
            ((SatelliteSetupActivity)mParent).refreshQs(0);
        }
    }

    /**
     * Refuses a duplicate, meaning a transponder with the same frequency and symbol rate in
     * thousands and the same polarity. The comparison uses integer division, so 11,727,000 and
     * 11,727,900 count as equal.
     */
    private void createTp(DVBSNetwork currentSatellite, int nRate, int nFreq) {
        List<CheckableObject<DVBSTransponder>> transponders = mTpListAdapter.getTransponders();
        int i = 0;
        // Look for an existing transponder with the same frequency, symbol rate and polarity
        for (; i < transponders.size(); i++) {
            CheckableObject<DVBSTransponder> checkableTp = transponders.get(i);
            DVBSTransponder tempTp = checkableTp.mObject;

            if (((tempTp.getFrequency()/1000 == nFreq/1000) && (tempTp.getSymbolRate()/1000 == nRate/1000) &&
                    (tempTp.getPolarity() == mDlgPolarityType.getSelectedItem()))) {
                break;
            }
        }
        DVBSTransponder tp = null;
        // i reaches the list size only when the loop found no duplicate.
        if (transponders.size() == i) {
            Multiplex multiplex = currentSatellite.createMultiplex();
            // If createMultiplex gives anything but a DVBSTransponder, tp stays null and the
            // add-failed toast is shown.
            if (multiplex instanceof DVBSTransponder) {
                tp = (DVBSTransponder) multiplex;
                tp.setFrequency(nFreq);
                tp.setSymbolRate(nRate);
                tp.setPolarity(mDlgPolarityType.getSelectedItem());
            }
        }
        // A duplicate also leaves tp null, so it shows the same failure toast.
        if (tp == null) {
            MyToast.makeText(mParent, mParent.getString(R.string.str_install_fail_addtp), Toast.LENGTH_SHORT).show();
        } else {
            // The new transponder is added unchecked at the end of the shared list, then the
            // adapter is told to redraw.
            transponders.add(new CheckableObject<DVBSTransponder>(tp, false));
            mTpListAdapter.notifyDataSetChanged();
            mTpListView.refreshDrawableState();
        }
    }
}
