/*
 * Runs the satellite installation screen: a list of satellites where at most one is checked for
 * scanning, a list of the highlighted satellite's transponders, and an antenna settings fragment
 * beside them. Moving the highlight in the satellite list sends the network to a background
 * HandlerThread, which builds checkable transponder rows and posts them back to the main thread;
 * stale results for a satellite no longer shown are dropped. Checking transponders writes the
 * checked set straight back into the satellite's scan multiplexes, and an LNB band choice unchecks
 * rows of the other band. A hot key posts a message that opens a filter and mode dialog, whose
 * start button stores the scan type and launches the scan progress screen. On resume a menu lock
 * password may hide the screen until it is entered, and on pause the networks are saved on a
 * worker.
 */
package com.selnelor.tvui.installtion;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.EnScrambleFilter;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.dtv.network.DVBSNetwork;
import com.selnelor.dtv.network.DVBSTransponder;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Multiplex;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.NetworkManager;
import com.selnelor.dtv.network.ScanType;
import com.selnelor.dtv.play.EnStopType;
import com.selnelor.tvui.R;
import com.selnelor.tvui.base.BaseActivity;
import com.selnelor.tvui.base.DTVApplication;
import com.selnelor.tvui.util.CommonDef;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.util.TaskUtil;
import com.selnelor.tvui.view.CheckPassWordDialog;
import com.selnelor.tvui.view.Combox;
import com.selnelor.tvui.view.HotKeyTipsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Handles its own scan dialog buttons, the password dialog's BACK key, sub window messages and LNB
 * choices; the sub window and hot key listeners reach back into it through sendMessage, refreshQs
 * and changeTipsListener.
 */
public class SatelliteSetupActivity extends BaseActivity implements View.OnClickListener, IScanMainWnd,
        View.OnKeyListener, IQsTipsRefreshable, OnLNBSelectedListener {

    private static final String TAG = "SatelliteSetupActivity";

    /**
     * Satellite longitudes are divided by this for display, and values above half of MAX_LONGITUDE
     * are shown as West.
     */
    public static final int LONGITUDE_VALUE_RATE = 10;
    /**
     * Transponder frequency and symbol rate are divided by this before they are shown in a row.
     */
    public static final int TP_UNIT_RATE = 1000;
    public static final int MAX_LONGITUDE = 3600;
    private static final int INVALID_SATELLITE_ID = -1;
    /**
     * Worker-to-main message carrying a built transponder list in obj and the satellite ID in
     * arg1.
     */
    private static final int UPDATE_SATELLITE_TRANSPONDER = 0;
    /**
     * Main-to-worker message carrying the DVBSNetwork whose transponders should be built.
     */
    private static final int GET_SATELLITE_TRANSPONDER = 1;

    private static final int SUB_FRAGMENT_ID_HIDE = -1;
    private static final int SUB_FRAGMENT_ID_ANTENNA = 0;

    /**
     * Minimum gap in milliseconds between accepted key presses; see onKeyDown.
     */
    private static final int KEY_MAX_SPACE = 50;

    /**
     * Handles the numeric requests sent by sendMessage, keyed on arg1 rather than what.
     */
    private final SubWndMsgHandler myMessageHandler = new SubWndMsgHandler(this);

    private ListView mSatelliteListView;
    private View mSatelliteListContainer;
    private SatelliteListAdapter mSatelliteListAdapter;
    private ListView mTransponderListView;
    private View mTransponderContainer;
    private TransponderListAdapter mTransponderListAdapter;

    private RelativeLayout mRootLayout;

    private TextView mSatelliteEmptyText;
    private TextView mTpEmptyText;

    /**
     * Holds INVALID_SATELLITE_ID unless setCrtSelectedNetwork gets a network that is selected.
     */
    private int mCrtSatelliteID = INVALID_SATELLITE_ID;
    /**
     * Set to the antenna fragment while it is shown and cleared to null by every fragment switch;
     * the focus listener uses it to pick the antenna tips.
     */
    private IScanSubWnd mCurrentIScanSubWnd = null;
    private AntennaFragment mAntennaFragment;
    private Dialog mDlgScan = null;
    private Combox<EnScrambleFilter> mCbxFta = null;
    private Combox<EnTVRadioFilter> mCbxChannel = null;
    private Combox<EnDvbsScanType> mCbxMode = null;
    private Button mDlgBtnScan = null;
    private Button mDlgBtnCancel = null;

    /**
     * Opened in onResume and closed in onDestroy; selection listeners and refreshQs hand it the
     * highlighted transponder.
     */
    private RefreshQS mRefreshQS = null;

    private HotKeyTipsView mTipsView;
    private SatelliteHotKeyListener mSatelliteHotKeyListener;
    private TransponderHotKeyListener mTransponderHotKeyListener;
    private HotKeyTipsView.IHotKeyListener mAntennaHotKeyListener;

    /**
     * Set whenever a satellite checkbox changes.
     */
    private boolean markNeedSave = false;

    /**
     * Time of the last accepted non-BACK key, compared with the clock in onKeyDown.
     */
    private long mPreKeyTime = 0;
    private Dialog mCheckPassWordDialog = null;
    /**
     * Kept across resumes so a password entered once is not asked for again while the activity
     * lives.
     */
    private CheckPassWordDialog.Builder mCheckPWBuilder = null;

    /**
     * Worker thread that builds transponder rows; it is quit in onDestroy.
     */
    private HandlerThread mUpdateSatelliteSetupThread;
    private Handler mUpdateHandler;
    /**
     * Starts at SUB_FRAGMENT_ID_HIDE, so an early request to hide is a no-op
     * instead of an empty transaction.
     */
    private int mCurrentSubFragmentId = SUB_FRAGMENT_ID_HIDE;

    /**
     * Created on the thread that builds the activity, so transponder lists from the worker are
     * applied to the adapter on the UI thread.
     */
    private Handler mMainHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_SATELLITE_TRANSPONDER) {
                Object obj = msg.obj;
                if (obj instanceof List) {
                    // updateList compares arg1 with the satellite now shown and ignores the list
                    // if they differ.
                    mTransponderListAdapter.updateList(msg.arg1, (List<CheckableObject<DVBSTransponder>>) obj);
                }
            }
        }
    };

    /**
     * A click only toggles an enabled checkbox; the toggle then fires the adapter's check
     * listener, which updates the model. Transponder rows of the wrong band are disabled, so
     * clicks on them do nothing.
     */
    private AdapterView.OnItemClickListener mCommonItemClickListener = (parent, view, position, id) -> {
        ListItemHolder itemHolder = (ListItemHolder) view.getTag();
        if (itemHolder != null && itemHolder.mItemCheckbox != null && itemHolder.mItemCheckbox.isEnabled()) {
            itemHolder.mItemCheckbox.toggle();
        }
    };

    /**
     * Follows the highlight, not the checkbox: each highlighted satellite gets its transponders
     * loaded and the antenna fragment shown for it.
     */
    private AdapterView.OnItemSelectedListener mOnSatelliteSelectListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent == null) {
                return;
            }
            Object obj = parent.getItemAtPosition(position);
            if (obj instanceof DVBSNetwork) {
                onRefreshSatelliteSelected((DVBSNetwork) obj);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            LogHelper.debug("HiTvApp_Player_", TAG, "on nothing selectted");
            // With no satellite highlighted the transponder list is emptied, the antenna fragment
            // removed and the empty transponder text disabled.
            refreshTransponderList(null);
            switchFragmentBySubId(SUB_FRAGMENT_ID_HIDE);
            mTpEmptyText.setEnabled(false);
        }
    };

    /**
     * Hands the highlighted transponder's multiplex to mRefreshQS; a null parent passes null
     * instead.
     */
    private AdapterView.OnItemSelectedListener mOnTransponderSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent == null) {
                mRefreshQS.connectMultiplex(null);
                return;
            }
            Object obj = parent.getItemAtPosition(position);
            if (obj instanceof CheckableObject<?>) {
                Object multiplex = ((CheckableObject<?>) obj).mObject;
                if (multiplex instanceof DVBSTransponder) {
                    mRefreshQS.connectMultiplex((DVBSTransponder) multiplex);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Used when no list-specific tips apply; any key it receives asks for the scan dialog for the
     * highlighted satellite and is consumed.
     */
    private HotKeyTipsView.IHotKeyListener mDefaultHotKeyListener = new HotKeyTipsView.IHotKeyListener() {
        @Override
        public boolean onKeyEvent(KeyEvent event) {
            sendMessage(101, getCrtSelectedNetwork());
            return true;
        }

        @Override
        public String[] getTipsText() {
            return getResources().getStringArray(R.array.array_install_s_default_tips);
        }
    };

    /**
     * Picks which hot key tips are shown from the view that has focus: each list, or its empty
     * text, has its own set.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogHelper.verbose("HiTvApp_Player_", TAG, "focus hasFocus " + hasFocus + " view " + v);
            if (hasFocus) {
                switch (v.getId()) {
                case R.id.id_satellite_list_empty_view:
                case R.id.id_satellite_list:
                    mTipsView.setTipsText(mSatelliteHotKeyListener);
                    break;
                case R.id.id_tp_list_empty_view:
                case R.id.id_tp_list:
                    mTipsView.setTipsText(mTransponderHotKeyListener);
                    break;
                default:
                    break;
                }
            } else {
                // When focus moves from one list to the other, the gaining list's own callback
                // sets the tips, so nothing is changed here.
                View focusView = getCurrentFocus();
                if (focusView != null
                        && (focusView.getId() == R.id.id_satellite_list || focusView.getId() == R.id.id_tp_list)) {
                    // do nothing while the another list is focused.
                } else {
                    // Focus has left both lists, so the antenna fragment's listener is used if one
                    // was given, otherwise the default tips.
                    if (mCurrentIScanSubWnd instanceof AntennaFragment) {
                        mTipsView.setTipsText(mAntennaHotKeyListener == null ? mDefaultHotKeyListener
                                : mAntennaHotKeyListener);
                    } else {
                        mTipsView.setTipsText(mDefaultHotKeyListener);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this runs ahead of the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window installWindow = getWindow();
        if (installWindow == null) {
            LogHelper.verbose("HiTvApp_Player_", TAG, "the install window is null");
            return;
        }
        installWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.install_dvbs_menu);

        // The worker must exist before anything triggers setCurrentSatellite, since that posts to
        // mUpdateHandler.
        initSatelliteSetupThread();

        mRootLayout = (RelativeLayout) findViewById(R.id.satellite_setup_main_layout);

        mSatelliteListView = (ListView) findViewById(R.id.id_satellite_list);
        mSatelliteEmptyText = (TextView) findViewById(R.id.id_satellite_list_empty_view);
        mSatelliteListView.setEmptyView(mSatelliteEmptyText);
        mSatelliteListContainer = findViewById(R.id.id_satellite_list_container);
        mSatelliteListView.setOnItemClickListener(mCommonItemClickListener);
        mSatelliteListAdapter = new SatelliteListAdapter();
        mSatelliteListView.setAdapter(mSatelliteListAdapter);
        mSatelliteListView.setOnItemSelectedListener(mOnSatelliteSelectListener);
        // Each hot key listener is given the list and adapter it acts on.
        mSatelliteHotKeyListener = new SatelliteHotKeyListener(this, mSatelliteListView, mSatelliteListAdapter);

        mTransponderListView = (ListView) findViewById(R.id.id_tp_list);
        mTpEmptyText = (TextView) findViewById(R.id.id_tp_list_empty_view);
        mTransponderListView.setEmptyView(mTpEmptyText);
        mTransponderContainer = findViewById(R.id.id_transponder_list_container);
        mTransponderListView.setOnItemClickListener(mCommonItemClickListener);
        mTransponderListAdapter = new TransponderListAdapter();
        mTransponderListView.setAdapter(mTransponderListAdapter);
        mTransponderListView.setOnItemSelectedListener(mOnTransponderSelectListener);
        mTransponderHotKeyListener = new TransponderHotKeyListener(this, mTransponderListView, mTransponderListAdapter);

        // Built from the antenna signal container view.
        mRefreshQS = new RefreshQS(findViewById(R.id.id_antenna_signal_container));

        // notify current button pressed type, then update help message.
        mTipsView = (HotKeyTipsView) findViewById(R.id.id_hot_key_tips);
        mSatelliteListView.requestFocus();

        // Both lists and their empty texts share one focus listener so tips follow focus whether
        // or not a list has rows.
        mSatelliteListView.setOnFocusChangeListener(mOnFocusChangeListener);
        mSatelliteEmptyText.setOnFocusChangeListener(mOnFocusChangeListener);
        mTransponderListView.setOnFocusChangeListener(mOnFocusChangeListener);
        mTpEmptyText.setOnFocusChangeListener(mOnFocusChangeListener);

        mSatelliteListView.requestFocus();
        // Playback is stopped with a black screen and player resources released on entry; the BACK
        // path in onKeyDown either resumes them or releases them again.
        mPlayer.stop(EnStopType.BLACKSCREEN);
        mPlayer.releaseResource(0);
    }

    /**
     * Starts the HandlerThread and binds mUpdateHandler to its looper.
     */
    private void initSatelliteSetupThread() {
        mUpdateSatelliteSetupThread = new HandlerThread("update-satellite");
        mUpdateSatelliteSetupThread.start();
        mUpdateHandler = new Handler(mUpdateSatelliteSetupThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == GET_SATELLITE_TRANSPONDER) {
                    Object obj = msg.obj;
                    if (obj instanceof DVBSNetwork) {
                        DVBSNetwork network = (DVBSNetwork) obj;
                        // Every transponder of the satellite becomes a row, checked when its ID is
                        // among the network's scan multiplexes.
                        final List<Multiplex> allTPList = network.getMultiplexes();
                        final List<Multiplex> checkedTPList = network.getScanMultiplexes();
                        ArrayList<CheckableObject<DVBSTransponder>> tmpTpList = new ArrayList<CheckableObject<DVBSTransponder>>();
                        if (allTPList.size() > 0) {
                            for (Multiplex tp : allTPList) {
                                if (tp instanceof DVBSTransponder) {
                                    tmpTpList.add(new CheckableObject<DVBSTransponder>((DVBSTransponder) tp,
                                            isTransponderContained(checkedTPList, (DVBSTransponder) tp)));
                                }
                            }
                        }
                        // The result is posted, not applied, because adapters must only be touched
                        // on the UI thread.
                        Message msgToUi = mMainHandler.obtainMessage(UPDATE_SATELLITE_TRANSPONDER);
                        msgToUi.obj = tmpTpList;
                        msgToUi.arg1 = network.getID();
                        mMainHandler.sendMessage(msgToUi);
                    }
                }
            }
        };
    }

    /**
     * set current IScanSubWnd
     *
     * @param fragment
     *            current sub wnd.
     */
    public void setCurrentIScanSubWnd(IScanSubWnd fragment) {
        mCurrentIScanSubWnd = fragment;
    }

    /**
     * Requesting the current ID is a no-op, which keeps repeated highlight moves from committing a
     * fresh transaction each time. One AntennaFragment instance is created lazily and reused; any
     * other ID removes it if it is added and leaves mCurrentIScanSubWnd null.
     */
    private void switchFragmentBySubId(int subId) {
        if (subId == mCurrentSubFragmentId) {
            return;
        }
        mCurrentIScanSubWnd = null;
        mCurrentSubFragmentId = subId;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (subId) {
        case SUB_FRAGMENT_ID_ANTENNA:
            if (mAntennaFragment == null) {
                mAntennaFragment = new AntennaFragment();
            }
            mCurrentIScanSubWnd = mAntennaFragment;
            // The fragment gets this activity as its main window before it is attached.
            mCurrentIScanSubWnd.setMainWnd(this);
            fragmentTransaction.replace(R.id.id_setting_frame, mAntennaFragment);
            break;
        default:
            if (mAntennaFragment != null && mAntennaFragment.isAdded()) {
                fragmentTransaction.remove(mAntennaFragment);
            }
            break;
        }

        fragmentTransaction.commit();
        LogHelper.debug("HiTvApp_Player_", TAG, " switch to fragment " + subId);
    }

    @Override
    public void onDestroy() {
        LogHelper.debug("HiTvApp_Player_", TAG, "=====onDestroy======");
        // The worker is quit and pending transponder results removed so nothing reaches the
        // adapters after destroy.
        mCheckPassWordDialog = null;
        mRefreshQS.close();
        mUpdateSatelliteSetupThread.quit();
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground ends the screen, so each visit starts with a fresh onCreate and
        // password check.
        finish();
    }

    public void onPause() {
        LogHelper.debug("HiTvApp_Player_", TAG, "=====onPause======");
        // Message 103 saves the networks on a worker, so check changes made here persist when the
        // screen goes away.
        sendMessage(103, null);
        super.onPause();
    }

    @Override
    public void onResume() {
        LogHelper.debug("HiTvApp_Player_", TAG, "=====onResume======");
        super.onResume();
        dismissPlayerTipView();
        ensureDtv();
        // The satellite list is reloaded on every resume, which also restarts loading the
        // transponders of the checked satellite.
        refreshSatelliteList();
        mRefreshQS.open();
        // The menu lock defaults to on when the config has no value.
        boolean bNeedPassword = 1 == mDtvConfig.getInt("bEnableMenuLock", 1);

        // No dialog is needed when the lock is off, the activity is closing, or the password was
        // already accepted.
        if (!bNeedPassword || isFinishing()
                || (mCheckPWBuilder != null && mCheckPWBuilder.getPasswordisRight())) {
            return;
        }
        // Content stays hidden until the password callback reports which == 0.
        mRootLayout.setVisibility(View.INVISIBLE);
        if (mCheckPassWordDialog == null) {
            if (mCheckPWBuilder == null) {
                mCheckPWBuilder = new CheckPassWordDialog.Builder(this, R.style.DIM_STYLE);
                mCheckPWBuilder.setOnKeyListener(this);
            }
            mCheckPassWordDialog = mCheckPWBuilder.create();
            mCheckPWBuilder.setPasswordTitle(getString(R.string.play_password_menu_lock));
            mCheckPWBuilder.setCheckPassWordsListener((which, passWord) -> {
                if (which == 0) {
                    mRootLayout.setVisibility(View.VISIBLE);
                }
            });
            mCheckPassWordDialog.setCanceledOnTouchOutside(false);
            // Cancelling without a correct password closes the screen.
            mCheckPassWordDialog.setOnCancelListener(dialog -> {
                if (mCheckPWBuilder == null || (!mCheckPWBuilder.getPasswordisRight())) {
                    finish();
                } else {
                    LogHelper.verbose("HiTvApp_Player_", TAG, "=====mCheckPassWordDialog right======");
                }
            });
        }

        // The dialog is reused across resumes and only shown if not already up and not yet passed.
        if (!mCheckPassWordDialog.isShowing() && (!mCheckPWBuilder.getPasswordisRight())) {
            mCheckPassWordDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.verbose("HiTvApp_Player_", TAG, "onKey down" + keyCode);
        boolean isBackPressed = false;

        // Keys arriving under KEY_MAX_SPACE ms after the last accepted key are swallowed. Example:
        // a key accepted at 1000 ms and another at 1030 ms gives a delta of 30, so the second
        // returns true unhandled.
        long deltaTime = SystemClock.elapsedRealtime() - mPreKeyTime;

        if (deltaTime < KEY_MAX_SPACE) {
            LogHelper.verbose("HiTvApp_Player_", TAG, "=====min 50======" + SystemClock.currentThreadTimeMillis());
            return true;
        }

        // BACK restores the player: on a DTV source it prepares DTV and resumes resources,
        // otherwise it releases them, then asks the main activity to play the current channel of
        // the current source before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackPressed = true;
            boolean isResumeProgram = false;
            int curSource = HalApi.getCurSourceID();
            if (HalApi.isDTVSource(curSource)) {
                mDTV.prepareDTV();
                mPlayer.resumeResource();
                isResumeProgram = true;
            } else {
                mPlayer.releaseResource(0);
            }
            DTVApplication.getInstance().getMainActivity()
                .playChannel(mChnHistory.getCurrentList(curSource), mChnHistory.getCurrentChn(curSource),
                    false, isResumeProgram);
            finish();
        } else {
            // Only non-BACK keys update the timestamp, so BACK is never debounced by a previous
            // BACK.
            mPreKeyTime = SystemClock.elapsedRealtime();
            // handle key event
            if (mTipsView.handleKeyEvent(event)) {
                return true;
            } else if (super.onKeyDown(keyCode, event)) {
                return true;
            }

            return false;
        }

        return isBackPressed;
    }

    /**
     * The search list holds at most one network, the checked satellite, and is stored in the
     * application as the scan parameter before the dialog opens.
     */
    private void showScanDlg() {
        List<Network> searchList = new ArrayList<>();
        if (mSatelliteListAdapter.mCurrentSelectNetwork != null) {
            searchList.add(mSatelliteListAdapter.mCurrentSelectNetwork);
        }
        int scanType = confirmScanType(searchList);
        if (scanType == SCAN_MODE_INVALID_SATELLITE) {
            return;
        }
        DTVApplication.getInstance().setScanParam(searchList);
        // An existing dialog is reused, but its mode list is rebuilt because the blind option
        // depends on where focus is now.
        if (mDlgScan != null) {
            mDlgScan.show();
            LinkedHashMap<String, EnDvbsScanType> mapMode = new LinkedHashMap<String, EnDvbsScanType>();
            mapMode.put(getString(R.string.str_install_scan_type_default), EnDvbsScanType.DVBS_DEFAULT_SCAN);
            mapMode.put(getString(R.string.str_install_network), EnDvbsScanType.DVBS_NIT_SCAN);
            if (scanType == SCAN_MODE_MULTI_SATELLITE) {
                mapMode.put(getString(R.string.str_install_blind), EnDvbsScanType.DVBS_BLIND_SCAN);
            }
            mCbxMode.setData(mapMode);
            return;
        }

        initView(scanType);
    }

    /**
     * Builds the scan dialog: a free-to-air filter, a TV/radio filter and a mode picker whose
     * blind entry is offered only for SCAN_MODE_MULTI_SATELLITE.
     */
    private void initView(int type) {

        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.install_dvbs_searchif,
                (ViewGroup) findViewById(R.id.id_install_dvbs_scanif_dlg));

        LogHelper.error("HiTvApp_Player_", TAG, " ++++ showScanDlg ++++");

        mCbxFta = view.findViewById(R.id.id_scan_if_fta);
        LinkedHashMap<String, EnScrambleFilter> mapFta = new LinkedHashMap<String, EnScrambleFilter>();
        mapFta.put(getString(R.string.str_install_all), EnScrambleFilter.ALL);
        mapFta.put(getString(R.string.str_install_fta), EnScrambleFilter.FTA);
        mapFta.put(getString(R.string.str_install_scramble), EnScrambleFilter.SCRAMBLE);
        mCbxFta.setData(mapFta);

        mCbxChannel = view.findViewById(R.id.id_scan_if_channel);
        LinkedHashMap<String, EnTVRadioFilter> mapChannel = new LinkedHashMap<String, EnTVRadioFilter>();
        mapChannel.put(getString(R.string.str_install_all), EnTVRadioFilter.ALL);
        mapChannel.put(getString(R.string.str_install_tv), EnTVRadioFilter.TV);
        mapChannel.put(getString(R.string.str_install_radio), EnTVRadioFilter.RADIO);
        mCbxChannel.setData(mapChannel);

        mCbxMode = view.findViewById(R.id.id_scan_if_mode);
        LinkedHashMap<String, EnDvbsScanType> mapMode = new LinkedHashMap<String, EnDvbsScanType>();
        mapMode.put(getString(R.string.str_install_scan_type_default), EnDvbsScanType.DVBS_DEFAULT_SCAN);
        mapMode.put(getString(R.string.str_install_network), EnDvbsScanType.DVBS_NIT_SCAN);
        if (type == SCAN_MODE_MULTI_SATELLITE) {
            mapMode.put(getString(R.string.str_install_blind), EnDvbsScanType.DVBS_BLIND_SCAN);
        }
        mCbxMode.setData(mapMode);

        mDlgBtnScan = view.findViewById(R.id.id_install_scanif_start);
        mDlgBtnScan.setOnClickListener(this);
        mDlgBtnCancel = view.findViewById(R.id.id_install_scanif_cancel);
        mDlgBtnCancel.setOnClickListener(this);

        // Content is added after show, filling the dialog window.
        mDlgScan = InterceptKeyDialog.createDefaultDialog(factory.getContext());
        mDlgScan.setCanceledOnTouchOutside(false);
        mDlgScan.show();
        mDlgScan.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only a network that reports isSelected sets the ID. Null or unselected resets it to
     * INVALID_SATELLITE_ID.
     */
    public void setCrtSelectedNetwork(Network network) {
        mCrtSatelliteID = INVALID_SATELLITE_ID;
        if (network != null && network.isSelected()) {
            mCrtSatelliteID = network.getID();
        }
    }

    /**
     * Returns the highlighted row of the satellite list, which can differ from the checked
     * satellite the adapter tracks; null when nothing is highlighted.
     */
    public Network getCrtSelectedNetwork() {
        Object obj = mSatelliteListView.getSelectedItem();
        Network net = null;
        if (obj instanceof Network) {
            net = (Network) obj;
        }
        return net;
    }

    /**
     * The fragment switch comes before onSatelliteSelected because it creates mAntennaFragment on
     * first use.
     */
    private void onRefreshSatelliteSelected(DVBSNetwork net) {
        refreshTransponderList(net);
        switchFragmentBySubId(SUB_FRAGMENT_ID_ANTENNA);
        mAntennaFragment.onSatelliteSelected(net);
        mTpEmptyText.setEnabled(true);
    }

    /**
     * Decides the scan mode from the selected satellite and the focused list.
     *
     * @param list selected satellites
     * @return 0 if scan is not possible, 1 for single satellite scan, 2 for scan with blind mode
     */
    public int confirmScanType(List<Network> list) {

        // Example: focus on the satellite list with one checked satellite returns 2; focus on the
        // transponder list returns 1 only if that satellite has checked transponders, else a toast
        // and 0; no focus or any other view returns 1.
        if (list == null || list.size() <= 0) { // no satellite selected
            Toast.makeText(this, R.string.str_install_scan_satellite_none, Toast.LENGTH_SHORT).show();
            return SCAN_MODE_INVALID_SATELLITE;
        }

        if (getCurrentFocus() == null) {
            return SCAN_MODE_SINGLE_SATELLITE;
        }

        switch (getCurrentFocus().getId()) {
            case R.id.id_tp_list:
            case R.id.id_tp_list_empty_view: {
                // Only the first network is checked, matching the single network showScanDlg puts
                // in the list.
                List<Multiplex> tpList = list.get(0).getScanMultiplexes();
                if (tpList == null || tpList.size() <= 0) {
                    Toast.makeText(this, R.string.str_install_scan_transponder_none, Toast.LENGTH_SHORT).show();
                    return SCAN_MODE_INVALID_SATELLITE;
                }
                return SCAN_MODE_SINGLE_SATELLITE;
            }
            case R.id.id_satellite_list:
                return SCAN_MODE_MULTI_SATELLITE;
            default:
                return SCAN_MODE_SINGLE_SATELLITE;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_install_scanif_start: {
                // The dialog is cancelled first, so a failed transponder check below leaves no
                // dialog open.
                mDlgScan.cancel();
                ScanType type = new ScanType();
                type.setFTAFilter(mCbxFta.getSelectedItem());
                type.setTVRadioFilter(mCbxChannel.getSelectedItem());
                EnDvbsScanType mode = mCbxMode.getSelectedItem();
                switch (mode) {
                    case DVBS_BLIND_SCAN:
                        type.setBaseType(ScanType.EnBaseScanType.BLIND);
                        break;
                    // No break: a network scan also takes the single/multi base type and the
                    // transponder check of the default scan.
                    case DVBS_NIT_SCAN:
                        type.enableNit(true);
                    case DVBS_DEFAULT_SCAN:
                        type.setBaseType(ScanType.EnBaseScanType.SINGLE_MULTI);
                        // The network comes from the scan parameter stored by showScanDlg.
                        List<Network> list = DTVApplication.getInstance().getScanParamNetwork();
                        if (list != null && list.size() > 0) {
                            List<Multiplex> tpList = list.get(0).getScanMultiplexes();
                            if (tpList == null || tpList.size() <= 0) {
                                Toast.makeText(this, R.string.str_install_scan_transponder_none, Toast.LENGTH_SHORT)
                                        .show();
                                // On no checked transponders the satellite list highlight goes
                                // back to the checked satellite's row.
                                mSatelliteListView
                                        .setSelection(mSatelliteListAdapter.mNetworks
                                                .indexOf(mSatelliteListAdapter.mCurrentSelectNetwork));
                                return;
                            }
                        } else {
                            // With no stored network the scan is dropped silently.
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // The scan type is stored in the application before the progress activity is
                // started, and this screen then closes.
                DTVApplication.getInstance().setScanType(EnNetworkType.SATELLITE, type);

                // start scan progress activity
                Intent intent = new Intent(this, ScanProgressActivity.class);
                CommonDef.startActivityEx(this, intent);
                finish();
                break;
            }
            case R.id.id_install_scanif_cancel:
                mDlgScan.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * @param messageId
     *            message id.
     * @param obj
     *            extra data.
     */
    @Override
    public <T> void sendMessage(final int messageId, T obj) {
        LogHelper.verbose("HiTvApp_Player_", TAG, " ==== sendMessage=messageID=" + messageId);

        // The ID goes in arg1, which SubWndMsgHandler reads; the request runs later on the main
        // looper, not inside the caller.
        Message msg = new Message();
        msg.arg1 = messageId;
        msg.obj = obj;
        myMessageHandler.sendMessage(msg);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // BACK on the password dialog both cancels it and closes the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && mCheckPassWordDialog != null) {
            mCheckPassWordDialog.cancel();
            finish();
            return true;
        }
        return false;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
     * messages arriving after it is collected are ignored.
     */
    private static class SubWndMsgHandler extends Handler {
        WeakReference<SatelliteSetupActivity> mActivity;

        SubWndMsgHandler(SatelliteSetupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogHelper.debug("HiTvApp_Player_", TAG, " ==== handleMessage=msg=" + msg.arg1);
            SatelliteSetupActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // 101: show scan dialog, 103: save networks, 104: refresh the selected satellite
            if (msg.arg1 == 101) {
                activity.showScanDlg();
            } else if (msg.arg1 == 103) {
                // Saving runs through TaskUtil.executeInSingleThread and does not use the
                // activity.
                TaskUtil.executeInSingleThread(new SaveNetworkTask());
            } else if (msg.arg1 == 104) {
                Network currentSelect = activity.getCrtSelectedNetwork();
                if (currentSelect instanceof DVBSNetwork) {
                    activity.onRefreshSatelliteSelected((DVBSNetwork) currentSelect);
                }
            } else {
                LogHelper.error("HiTvApp_Player_", TAG, "unknown SubWndMsgHandler message! msg.arg1=" + msg.arg1);
            }
        }
    }

    /**
     * Broadcasts a dismiss action through CommonDef.sendBroadcastEx.
     */
    private void dismissPlayerTipView() {
        LogHelper.debug("HiTvApp_Player_", TAG, "dismissPlayerTipView()");
        Intent dismissIntent = new Intent("com.selnelor.dismiss.tip");
        CommonDef.sendBroadcastEx(this, dismissIntent); // to dismiss PlayerTipView.
    }

    /**
     * Re-reads the highlighted transponder after the delay and hands it to mRefreshQS, or null
     * when the highlighted row is not a DVBS transponder or nothing is highlighted.
     */
    public void refreshQs(int delayMillis) {
        myMessageHandler.postDelayed(() -> {
            Object obj = mTransponderListView.getSelectedItem();
            if (obj instanceof CheckableObject<?>) {
                Object multiplex = ((CheckableObject<?>) obj).mObject;
                if (multiplex instanceof DVBSTransponder) {
                    mRefreshQS.connectMultiplex((DVBSTransponder) multiplex);
                    return;
                }
            }
            mRefreshQS.connectMultiplex(null);
        }, delayMillis);

    }

    /**
     * Stores the antenna tips listener and applies it now unless a list has focus, the same rule
     * mOnFocusChangeListener uses; null falls back to the default tips.
     */
    public void changeTipsListener(HotKeyTipsView.IHotKeyListener listener) {
        mAntennaHotKeyListener = listener;

        // see mOnFocusChangeListener. .
        View focusView = getCurrentFocus();
        if (focusView != null
                && (focusView.getId() == R.id.id_satellite_list || focusView.getId() == R.id.id_tp_list)) {
            // do nothing while the another list is focused.
        } else {
            if (listener != null) {
                mTipsView.setTipsText(listener);
            } else {
                mTipsView.setTipsText(mDefaultHotKeyListener);
            }
        }
    }

    /**
     * Fills the DTV handle, network manager and config only where they are still null, so it is
     * cheap to call repeatedly.
     */
    private void ensureDtv() {
        if (mDTV == null) {
            mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        }
        if (networkManager == null) {
            networkManager = mDTV.getNetworkManager();
        }
        if (mDtvConfig == null) {
            mDtvConfig = mDTV.getConfig();
        }
    }

    private void refreshSatelliteList() {
        ensureDtv();
        List<Network> networks = networkManager.getNetworks(EnNetworkType.SATELLITE);
        if (networks != null && networks.size() > 0) {
            LogHelper.debug("HiTvApp_Player_", TAG, "==== Satellite list size " + networks.size());
            for (Network item : networks) {
                if (item instanceof DVBSNetwork) {
                    LogHelper.debug("HiTvApp_Player_", TAG, "==== sate id " + item.getID() + " name " +
                        ((DVBSNetwork)item).getName());
                } else {
                    LogHelper.debug("HiTvApp_Player_", TAG, "invalid network, item=" + item);
                }
            }
        }
        // A null or empty result leaves the satellite list empty.
        mSatelliteListAdapter.setNetworks(networks);
        // The transponder list is first loaded for the checked satellite, before any highlight
        // move replaces it.
        if (mSatelliteListAdapter.mCurrentSelectNetwork != null) {
            mTransponderListAdapter.setCurrentSatellite(mSatelliteListAdapter.mCurrentSelectNetwork);
        }
    }

    private void refreshTransponderList(DVBSNetwork satellite) {
        mTransponderListAdapter.setCurrentSatellite(satellite);
    }

    @Override
    public void onLNBSelected(int bandType) {
        LogHelper.debug("HiTvApp_Player_", TAG, "onLNBSelected lnbtyle: " + bandType);
        mTransponderListAdapter.setCurrentLNBType(bandType);
    }

    /**
     * Cached on each row view so getView and the click listener can reach its checkbox and text.
     */
    public class ListItemHolder {
        CheckBox mItemCheckbox;
        TextView mItemTextView;
    }

    /**
     * Static and fetching DTV itself, so it holds no activity reference while it runs on the
     * worker.
     */
    private static class SaveNetworkTask implements Runnable {
        @Override
        public void run() {
            DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
            if (dtv == null) {
                LogHelper.debug("HiTvApp_Player_", TAG, "save networks error, dtv is null!");
                return;
            }
            NetworkManager networkManager = dtv.getNetworkManager();
            if (networkManager == null) {
                LogHelper.debug("HiTvApp_Player_", TAG, "save networks error, network manager is null");
                return;
            }
            networkManager.saveNetworks();
            LogHelper.debug("HiTvApp_Player_", TAG, "save networks.");
        }
    }

    /**
     * Keeps at most one satellite checked: checking a row unchecks the previously checked network.
     */
    public class SatelliteListAdapter extends BaseAdapter {
        private ArrayList<DVBSNetwork> mNetworks = new ArrayList<DVBSNetwork>();
        /**
         * The checked satellite used as the scan target; cleared when it is unchecked or removed.
         */
        private DVBSNetwork mCurrentSelectNetwork;
        private CompoundButton.OnCheckedChangeListener mSatelliteSelectListener = (view, isChecked) -> {

            // The checkbox tag holds the row's network, set in getView.
            if (!(view.getTag() instanceof DVBSNetwork)) {
                return;
            }

            DVBSNetwork item = (DVBSNetwork) view.getTag();
            item.setSelect(isChecked);
            if (isChecked) {
                // Only the model of the old network is unchecked here; notifyDataSetChanged
                // redraws its box.
                if (mCurrentSelectNetwork != null) {
                    mCurrentSelectNetwork.setSelect(false);
                }
                mCurrentSelectNetwork = item;
            } else {
                mCurrentSelectNetwork = null;
            }
            LogHelper.debug("HiTvApp_Player_", TAG, " ==== id=" + item.getID() + ", isSelected=" + item.isSelected());
            markNeedSave = true;
            notifyDataSetChanged();
        };

        public SatelliteListAdapter() {
        }

        public List<DVBSNetwork> getNetworks() {
            return mNetworks;
        }

        /**
         * Replaces the list with the DVBS networks given; when several report selected, the last
         * one becomes the current selection.
         */
        public void setNetworks(List<Network> networks) {
            mNetworks.clear();
            if (networks != null) {
                for (Network network : networks) {
                    if (network instanceof DVBSNetwork) {
                        mNetworks.add((DVBSNetwork) network);
                        if (network.isSelected()) {
                            mCurrentSelectNetwork = (DVBSNetwork) network;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        public List<Network> getCheckedNetworks() {
            List<Network> checkedLists = new ArrayList<>();
            for (Network item : mNetworks) {
                if (item.isSelected()) {
                    checkedLists.add(item);
                }
            }
            return checkedLists;
        }

        public void addSatellite(DVBSNetwork item) {
            if (item != null) {
                mNetworks.add(item);
            }
            notifyDataSetChanged();
        }

        public void removeSatellite(DVBSNetwork item) {
            if (item != null) {
                mNetworks.remove(item);
            }
            // Removing the checked satellite also clears the scan target.
            if (item == mCurrentSelectNetwork) {
                mCurrentSelectNetwork = null;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mNetworks.size();
        }

        @Override
        public DVBSNetwork getItem(int position) {
            return mNetworks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.install_dvbs_setting_list_item, null);
                ListItemHolder itemHolder = new ListItemHolder();
                itemHolder.mItemCheckbox = (CheckBox) convertView.findViewById(R.id.id_list_item_checkbox);
                itemHolder.mItemTextView = (TextView) convertView.findViewById(R.id.id_list_item_text);
                convertView.setTag(itemHolder);
            }

            final DVBSNetwork item = mNetworks.get(position);
            if (!(convertView.getTag() instanceof ListItemHolder)) {
                return convertView;
            }

            final ListItemHolder itemHolder = (ListItemHolder) convertView.getTag();
            final float longitude = item.getLongitude();
            String orientation = longitude / LONGITUDE_VALUE_RATE + " E"; // orientation: East
            // Values above 1800 are shown as West from MAX_LONGITUDE. Example: 192 shows as 19.2
            // E; 3450 shows as (3600 - 3450) / 10 = 15.0 W.
            if (item.getLongitude() > 1800) {
                orientation = (MAX_LONGITUDE - longitude) / LONGITUDE_VALUE_RATE + " W"; // orientation: West
            }
            String itemText = item.getName() + " " + orientation;
            itemHolder.mItemTextView.setText(itemText);

            // The listener is detached before setChecked so binding a recycled row does not fire
            // it with the old row's network.
            itemHolder.mItemCheckbox.setOnCheckedChangeListener(null);
            itemHolder.mItemCheckbox.setChecked(item.isSelected());
            itemHolder.mItemCheckbox.setOnCheckedChangeListener(mSatelliteSelectListener);
            // The tag is read by the listener when the user toggles, so it must point at this
            // row's network.
            itemHolder.mItemCheckbox.setTag(item);

            return convertView;
        }
    }

    /**
     * check whether the transponder is contained in the list.
     *
     * @param multiplexList
     * @param trans
     * @return
     */
    private static boolean isTransponderContained(final List<Multiplex> multiplexList, final DVBSTransponder trans) {
        // Null or empty lists contain nothing; membership is by ID, not by object identity.
        if (multiplexList == null || multiplexList.size() <= 0) {
            return false;
        }
        for (Multiplex item : multiplexList) {
            if ((item instanceof DVBSTransponder) && (item.getID() == trans.getID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the transponders of one satellite as checkable rows; each check change and each band
     * change writes the checked set back as the satellite's scan multiplexes.
     */
    public class TransponderListAdapter extends BaseAdapter {
        private DVBSNetwork mSatellite;
        /**
         * The band type rows must match to be enabled; 0 until onLNBSelected sets it.
         */
        private int mCurrentLNBType = 0;

        private ArrayList<CheckableObject<DVBSTransponder>> mTransponders =
                new ArrayList<CheckableObject<DVBSTransponder>>();
        private CompoundButton.OnCheckedChangeListener mTransponderSelectListener = (view, isChecked) -> {
            if (!(view.getTag() instanceof CheckableObject<?>)) {
                return;
            }
            CheckableObject<DVBSTransponder> item = (CheckableObject<DVBSTransponder>) view.getTag();
            item.setChecked(isChecked);
            LogHelper.debug("HiTvApp_Player_", TAG, " ==== id=" + item.mObject + ", isSelected=" + item.isChecked());
            // Every toggle replaces the satellite's scan multiplexes with the full checked set.
            mSatellite.setScanMultiplexes(getCheckedTransponders());
        };

        public TransponderListAdapter() {
        }

        /**
         * get checked transponders .
         *
         * @return
         */
        public List<Multiplex> getCheckedTransponders() {
            List<Multiplex> checkedLists = new ArrayList<>();
            for (CheckableObject<DVBSTransponder> item : mTransponders) {
                if (item.isChecked()) {
                    checkedLists.add(item.mObject);
                }
            }
            return checkedLists;
        }

        public DVBSNetwork getCurrentSatellite() {
            return mSatellite;
        }

        /**
         * The old rows are cleared at once and the list is told so. A null satellite leaves it
         * empty. Otherwise the load is deferred 200 ms and any pending load is dropped, so fast
         * scrolling through satellites reads only the last one.
         */
        public void setCurrentSatellite(DVBSNetwork satellite) {
            mTransponders.clear();
            mSatellite = satellite;
            notifyDataSetChanged();
            if (mSatellite == null) {
                return;
            }

            if (mUpdateHandler != null) {
                Message msg = Message.obtain();
                msg.what = GET_SATELLITE_TRANSPONDER;
                msg.obj = mSatellite;
                mUpdateHandler.removeMessages(GET_SATELLITE_TRANSPONDER);
                mUpdateHandler.sendMessageDelayed(msg, 200);
            }
        }

        /**
         * Drops results for a satellite no longer shown. Example: the highlight moves from ID 5 to
         * ID 7 while 5 is loading; the list tagged 5 arrives and is ignored.
         */
        public void updateList(int satelliteId, List tmpTpList) {
            if (mSatellite == null || satelliteId != mSatellite.getID()) {
                LogHelper.info("HiTvApp_Player_", TAG, "satellite changed, abort result!");
                return;
            }
            mTransponders.clear();
            // An empty result only refreshes the view and leaves the satellite's scan multiplexes
            // as they were.
            if (tmpTpList.size() <= 0) {
                notifyDataSetChanged();
                return;
            }
            for (Object item : tmpTpList) {
                if (item instanceof CheckableObject<?> && ((CheckableObject<?>) item).mObject instanceof DVBSTransponder) {
                    mTransponders.add((CheckableObject<DVBSTransponder>) item);
                }
            }
            // Reapplying the band type unchecks rows of the wrong band, writes the scan
            // multiplexes and notifies the list.
            setCurrentLNBType(mCurrentLNBType);
        }

        /**
         * Only unchecks rows of the other band and never re-checks them. Example: with type 1, a
         * row at 3800000 has band 0 and is unchecked.
         */
        public void setCurrentLNBType(int type) {
            mCurrentLNBType = type;
            // With no rows the satellite is not touched.
            if (mTransponders.size() > 0) {
                for (CheckableObject<DVBSTransponder> item : mTransponders) {
                    if (getBandType(item.mObject.getFrequency()) != type) {
                        item.setChecked(false);
                    }
                }
                mSatellite.setScanMultiplexes(getCheckedTransponders());
            }
            notifyDataSetChanged();
        }

        public List<CheckableObject<DVBSTransponder>> getTransponders() {
            return mTransponders;
        }

        @Override
        public int getCount() {
            return mTransponders.size();
        }

        @Override
        public CheckableObject<DVBSTransponder> getItem(int position) {
            return mTransponders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemHolder itemHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.install_dvbs_setting_list_item, null);
                itemHolder = new ListItemHolder();
                itemHolder.mItemCheckbox = (CheckBox) convertView.findViewById(R.id.id_list_item_checkbox);
                itemHolder.mItemTextView = (TextView) convertView.findViewById(R.id.id_list_item_text);
                convertView.setTag(itemHolder);
            } else {
                if (convertView.getTag() instanceof ListItemHolder) {
                    itemHolder = (ListItemHolder) convertView.getTag();
                } else {
                    LogHelper.error("HiTvApp_Player_", TAG, "list time holder type error!");
                    return convertView;
                }
            }

            CheckableObject<DVBSTransponder> itemInfo = mTransponders.get(position);
            int bandType = getBandType(itemInfo.mObject.getFrequency());
            // A row is enabled only if its band matches the current LNB type.
            boolean isLNBEnable = mCurrentLNBType == bandType;
            itemHolder.mItemCheckbox.setEnabled(isLNBEnable);
            itemHolder.mItemTextView.setEnabled(isLNBEnable);
            convertView.setEnabled(isLNBEnable);

            int symbolRate = itemInfo.mObject.getSymbolRate() / TP_UNIT_RATE;
            DVBSTransponder.EnPolarity polarity = itemInfo.mObject.getPolarity();
            int frequency = itemInfo.mObject.getFrequency() / TP_UNIT_RATE;
            // Example: frequency 11720000, symbol rate 27500000 and horizontal polarity show as
            // 11720/27500/H.
            String tpText = String.format(Locale.ROOT, "%d/%d/%1s", frequency, symbolRate,
                    (polarity == DVBSTransponder.EnPolarity.VERTICAL) ? "V" : "H");

            itemHolder.mItemTextView.setText(tpText);
            // Detaching the listener first keeps a recycled row from writing its old item's state
            // while it is rebound.
            itemHolder.mItemCheckbox.setOnCheckedChangeListener(null);
            itemHolder.mItemCheckbox.setChecked(itemInfo.mIsChecked);
            itemHolder.mItemCheckbox.setOnCheckedChangeListener(mTransponderSelectListener);
            itemHolder.mItemCheckbox.setTag(itemInfo);
            return convertView;
        }

        /**
         * Frequencies from 3000000 to 4200000 inclusive give band 0 and all others band 1; for
         * example 3800000 gives 0 and 11720000 gives 1.
         */
        private int getBandType(int frequency) {
            if (frequency >= 3000000 && frequency <= 4200000) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Mapped in onClick: blind sets the BLIND base type, and NIT and default both use
     * SINGLE_MULTI, NIT also enabling NIT.
     */
    public enum EnDvbsScanType {
        DVBS_DEFAULT_SCAN, DVBS_NIT_SCAN, DVBS_BLIND_SCAN,
    }

    /**
     * Results of confirmScanType; the invalid value stops showScanDlg before any dialog opens.
     */
    public static final int SCAN_MODE_INVALID_SATELLITE = 0;
    public static final int SCAN_MODE_SINGLE_SATELLITE = 1;
    public static final int SCAN_MODE_MULTI_SATELLITE = 2;

    public interface ISatelliteSelectedListener {
        void onSatelliteSelected(DVBSNetwork item);
    }

}
