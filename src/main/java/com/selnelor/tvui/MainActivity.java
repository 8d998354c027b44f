/*
 * Runs the TV play screen. onCreate binds the views, takes the source from the launch intent and
 * creates each presenter with this activity as its IPlayView. It then subscribes the presenters to
 * their messages and registers the book receivers, and onDestroy undoes these steps in reverse
 * order. A key press passes through a chain in onKeyDown (HbbTV view, Ginga, channel list, number
 * entry, lock password, then the presenters), and the first handler that takes it ends the press.
 * The presenters call back into the IPlayView methods to show messages, panels, badges and
 * dialogs. One main-looper Handler times the info bar, the no-signal countdown, the recording stop
 * and the deferred shutdowns.
 */
package com.selnelor.tvui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.impl.SourceManagerImpl;
import com.selnelor.dtv.book.BookTask;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.EPGEvent;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.network.service.EnServiceType;
import com.selnelor.dtv.play.TeletextControl;
import com.selnelor.tvui.base.BaseActivity;
import com.selnelor.tvui.base.DTVApplication;
import com.selnelor.tvui.play.ChannelListView;
import com.selnelor.tvui.play.audio.AudioTrackSelectorLogic;
import com.selnelor.tvui.presenter.ICECManagerPresenter;
import com.selnelor.tvui.presenter.IGingaManagerPresenter;
import com.selnelor.tvui.presenter.IHbbtvPresenter;
import com.selnelor.tvui.presenter.ILockManagerPresenter;
import com.selnelor.tvui.presenter.IPVRTimeShiftManagerPresenter;
import com.selnelor.tvui.presenter.ITeletextSubtitleCCPresenter;
import com.selnelor.tvui.presenter.impl.BookEventManagerPresenterImpl;
import com.selnelor.tvui.presenter.impl.CECManagerPresenterImpl;
import com.selnelor.tvui.presenter.impl.ChannelScanManagerPresenterImpl;
import com.selnelor.tvui.presenter.impl.GingaManagerPresenterImpl;
import com.selnelor.tvui.presenter.impl.HbbtvPresenterImpl;
import com.selnelor.tvui.presenter.impl.LockManagerPresenterImpl;
import com.selnelor.tvui.presenter.impl.PVRTimeShiftManagerPresenterImpl;
import com.selnelor.tvui.presenter.impl.PlayPresenterImpl;
import com.selnelor.tvui.presenter.impl.TeletextSubtitleCCPresenterImpl;
import com.selnelor.tvui.pvr.RecordStatus;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.util.ParentLockUtil;
import com.selnelor.tvui.util.TimeUtil;
import com.selnelor.tvui.util.Util;
import com.selnelor.tvui.view.CheckPassWordDialog;
import com.selnelor.tvui.view.IPlayView;
import com.selnelor.tvui.view.MyToast;
import com.selnelor.tvui.view.PromptDialog;
import com.selnelor.tvui.view.SelectorDialog;
import com.selnelor.tvui.view.SelectorDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The play screen and the app's start. It creates every presenter with itself as the IPlayView
 * and holds the views and dialogs the presenters drive.
 */
public class MainActivity extends BaseActivity implements IPlayView {
    private static final String TAG = "MainActivity";

    /**
     * Broadcast actions for the book event presenter. The same array drives the register loop in
     * onCreate and the unregister loop in onDestroy, so an action added here is paired in both.
     */
    private static final String[] BOOK_ACTIONS = {"com.selnelor.book.alarm.arriveplayer",
        "com.selnelor.ews.alarm.play", "com.selnelor.tv.STANDBY_SCAN"};
    /**
     * Listener key of the caption selector. Inside a teletext dialog it closes the dialog. It is
     * not one of KeyEvent's constants.
     */
    private static final int KEYCODE_TXT = 2008;
    /** The ginga switch button. */
    private static final int KEYCODE_GINGA = 2004;
    /** Digits a number scan takes at most, so the number fits an int. */
    private static final int MAX_NUMBER_DIGITS = 9;
    /**
     * Milliseconds the info bar stays up after its last show or typed digit before
     * MSG_HIDE_INFO_BAR hides it.
     */
    private static final long INFO_BAR_TIMEOUT = 5000L;
    /**
     * Starting value of the no-signal countdown. It ticks once a second, so shutdown comes this
     * many seconds after the dialog appears.
     */
    private static final int COUNT_DOWN_SECONDS = 10;
    /**
     * A background book wake-up stays on this long after boot to collect EIT, then shuts down.
     */
    private static final long EIT_TIMEOUT_SECONDS = 300L;

    /**
     * Values of msg.what for mHandler, dispatched in handleMessage below.
     */
    private static final int MSG_HIDE_INFO_BAR = 1;
    private static final int MSG_SHOW_COUNT_TIME = 2;
    private static final int MSG_COUNT_DOWN = 3;

    /**
     * Set by initSource in onCreate. Every lookup through mChnHistory in this class is keyed by
     * it, and sources 19 and 21 enable number scan.
     */
    public int curSourceId;

    /**
     * Presenters created in onCreate. Each gets this activity as its view, and the lock presenter
     * also gets the play presenter.
     */
    private PlayPresenterImpl mPlayPresenter;
    private ILockManagerPresenter mLockManager;
    private ChannelScanManagerPresenterImpl mChannelScanManager;
    private IPVRTimeShiftManagerPresenter mPVRTimeShiftManager;
    private IGingaManagerPresenter mGingaManager;
    private ICECManagerPresenter mCECManager;
    private IHbbtvPresenter mHbbtvManager;
    private ITeletextSubtitleCCPresenter mTeletextSubtitleCCManager;
    private BookEventManagerPresenterImpl mBookEventManager;

    private SurfaceView mPlaySurfaceView;
    private SurfaceView mAtvTtxSurfaceView;
    private SurfaceView mDtvSubTxtSurfaceView;
    private FrameLayout mHbbtvView;
    private TextView mMsgView;
    private View mInfoBar;
    private TextView mInfoNumberView;
    private TextView mInfoNameView;
    private TextView mDetailView;
    private TextView mSignalView;
    private TextView mEpgView;
    private TextView mRateView;
    private ImageView mDolbyView;
    private TextView mDtsTagView;
    private TextView mAudioIconView;
    private View mDraView;
    private TextView mDraTextView;
    private TextView mDraChannelView;
    private TextView mTimeshiftView;
    private TextView mPvrRecordView;
    private TextView mEasTextView;
    private View mRadioBgView;
    private ChannelListView mChannelListView;

    /**
     * Kept so the dismiss methods and dismissAllView can close them. Each stays null until first
     * built, which dismissDialog tolerates.
     */
    private Dialog mCountTimeDialog;
    private Dialog mProgressDialog;
    private Dialog mPuDialog;
    private Dialog mLcnConflictDialog;
    private Dialog mPvrSetTimeDialog;
    private Dialog mAtvTeletextDialog;
    private Dialog mDtvTeletextDialog;
    private Dialog mNoStorageDialog;
    private Dialog mPasswordDialog;

    /** Shown message ids, the last one on screen. */
    private final List<Integer> mShownMsgs = new ArrayList<Integer>();
    /**
     * True between onPause and onResume. Presenters read it through getIsPause.
     */
    private boolean mIsPause = false;
    private boolean mDolbyFlag = false;
    /**
     * Both flags feed only the signal panel text in fillSignalView. The unsupported flag wins over
     * the signal flag there.
     */
    private boolean mSignalFlag = true;
    private boolean mSignalUnSupportFlag = false;
    /**
     * 1 while a recording runs, 0 otherwise. startPvr refuses to start a second recording while it
     * is 1, and onDestroy stops a running one.
     */
    private int mRecordStatus = 0;
    /**
     * Seconds left on the shutdown countdown. showCountTimeDialog resets it and countDown lowers
     * it.
     */
    private int mCountDown;
    /**
     * One-shot override for the next initTvPlay, which clears it as soon as it reads it.
     */
    private Channel mStandbyPlayChannel;
    /** The digits typed for a number scan. */
    private final StringBuilder mInputNumber = new StringBuilder();

    /**
     * Bound to the main looper, so the delayed view changes and shutdowns it runs always touch
     * views on the UI thread, whichever thread sent the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_INFO_BAR:
                    hideChannelInfoBar();
                    break;
                case MSG_SHOW_COUNT_TIME:
                    showCountTimeDialog();
                    break;
                case MSG_COUNT_DOWN:
                    countDown();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A single instance, so stopPvr can remove the pending timed stop with removeCallbacks before
     * a manual or onDestroy stop.
     */
    private final Runnable mStopPvrRunnable = new Runnable() {
        @Override
        public void run() {
            stopPvr();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before the presenters below receive their surfaces.
        initViews();
        initSource(getIntent());
        LogHelper.debug("HiTvApp_Player_", TAG, "onCreate source:" + curSourceId);

        // The play presenter is created first because the lock presenter takes it as a
        // collaborator.
        mPlayPresenter = new PlayPresenterImpl(this);
        mLockManager = new LockManagerPresenterImpl(this, mPlayPresenter);
        mChannelScanManager = new ChannelScanManagerPresenterImpl(this);
        mPVRTimeShiftManager = new PVRTimeShiftManagerPresenterImpl(this);
        mGingaManager = new GingaManagerPresenterImpl(this);
        mCECManager = new CECManagerPresenterImpl(this);
        mHbbtvManager = new HbbtvPresenterImpl(this);
        mTeletextSubtitleCCManager = new TeletextSubtitleCCPresenterImpl(this);
        mBookEventManager = new BookEventManagerPresenterImpl(this);

        // Surfaces are handed over before mPlayPresenter.onCreate. The subscriptions below start
        // only once every presenter exists.
        mPlayPresenter.initPlaySurfaceView(mPlaySurfaceView);
        mTeletextSubtitleCCManager.initDtvSubTxtSurfaceView(mDtvSubTxtSurfaceView);
        mTeletextSubtitleCCManager.initAtvTtxSurfaceView(mAtvTtxSurfaceView);
        mGingaManager.initGingaSurfaceView((SurfaceView) findViewById(R.id.main_ginga_surface));
        mPlayPresenter.onCreate();

        mPlayPresenter.subscribePlayMessage();
        mLockManager.subscribeLockMessage();
        mChannelScanManager.subscribeScanMessage();
        mCECManager.subscribeCECMessage();
        mHbbtvManager.subscribeHbbtvMessage();
        mPlayPresenter.registerTvEventListener();
        for (String action : BOOK_ACTIONS) {
            mBookEventManager.registerBookEventReceiver(action);
        }
        // Publishes this activity to the application object. onDestroy sets it back to null.
        DTVApplication.getInstance().setMainActivity(this);
    }

    private void initViews() {
        mPlaySurfaceView = (SurfaceView) findViewById(R.id.main_play_surface);
        mAtvTtxSurfaceView = (SurfaceView) findViewById(R.id.main_atv_ttx_surface);
        mDtvSubTxtSurfaceView = (SurfaceView) findViewById(R.id.main_dtv_subtxt_surface);
        // The overlay surfaces sit above the video surface.
        ((SurfaceView) findViewById(R.id.main_ginga_surface)).setZOrderMediaOverlay(true);
        mAtvTtxSurfaceView.setZOrderMediaOverlay(true);
        mDtvSubTxtSurfaceView.setZOrderMediaOverlay(true);
        mHbbtvView = (FrameLayout) findViewById(R.id.hbbtv_view);
        mMsgView = (TextView) findViewById(R.id.main_msg);
        mInfoBar = findViewById(R.id.main_info_bar);
        mInfoNumberView = (TextView) findViewById(R.id.main_info_number);
        mInfoNameView = (TextView) findViewById(R.id.main_info_name);
        mDetailView = (TextView) findViewById(R.id.main_detail);
        mSignalView = (TextView) findViewById(R.id.main_signal);
        mEpgView = (TextView) findViewById(R.id.main_epg);
        mRateView = (TextView) findViewById(R.id.main_rate);
        mDolbyView = (ImageView) findViewById(R.id.main_dolby);
        mDtsTagView = (TextView) findViewById(R.id.main_dts_tag);
        mAudioIconView = (TextView) findViewById(R.id.main_audio_icon);
        mDraView = findViewById(R.id.main_dra);
        mDraTextView = (TextView) findViewById(R.id.main_dra_text);
        mDraChannelView = (TextView) findViewById(R.id.main_dra_channel);
        mTimeshiftView = (TextView) findViewById(R.id.main_timeshift);
        mPvrRecordView = (TextView) findViewById(R.id.main_pvr_record);
        mEasTextView = (TextView) findViewById(R.id.main_eas_text);
        mRadioBgView = findViewById(R.id.main_radio_bg);
        mChannelListView = (ChannelListView) findViewById(R.id.channel_list_view);
    }

    /**
     * Takes the source from the extra "SourceName", switching the HAL source when it differs, or
     * else the HAL's current source.
     */
    private void initSource(Intent intent) {
        // Example: with the HAL on source 5 and an intent carrying SourceName 21, changeSource(5,
        // 21) runs and curSourceId becomes 21. Without the extra both values are 5 and nothing
        // switches.
        int halSourceId = HalApi.getCurSourceID();
        int sourceId = intent.getIntExtra("SourceName", halSourceId);
        if (sourceId != halSourceId) {
            HalApi.changeSource(halSourceId, sourceId);
        }
        curSourceId = sourceId;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then return this intent, not the launch one.
        setIntent(intent);
        // A relaunch naming a source switches to it and replays its current channel, also when the
        // source is unchanged.
        if (intent.hasExtra("SourceName")) {
            int halSourceId = HalApi.getCurSourceID();
            // The CEC presenter switches to the named source. halSourceId was read before that
            // call, so it holds the source from before the switch.
            mCECManager.cecChangeSource(intent.getIntExtra("SourceName", halSourceId));
            LogHelper.debug("HiTvApp_Player_", TAG, "onNewIntent source:" + halSourceId + " -> " + curSourceId);
            // Old messages are cleared only when curSourceId and the HAL's source read above
            // differ.
            if (curSourceId != halSourceId) {
                hideAllMsg();
            }
            // setSurfaceVisible posts to mHandler, and the post ends in initTvPlay for
            // curSourceId.
            setSurfaceVisible(curSourceId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to the foreground replays the current channel, or rechecks the source lock
        // when the source has no channel.
        initTvPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        // Any PIP window is closed whenever this screen resumes.
        mPlayPresenter.getPIPManager().closePIP();
        mChannelScanManager.subscribeOnResumeMessage();
        mPlayPresenter.setupAudioStream();
    }

    @Override
    protected void onPause() {
        // mIsPause is set before the scan presenter unsubscribes and the super call. onResume
        // clears it first, in the mirror order.
        mIsPause = true;
        mChannelScanManager.unsubscribeOnResumeMessage();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (String action : BOOK_ACTIONS) {
            mBookEventManager.unRegisterBookEventReceiver(action);
        }
        mPlayPresenter.unRegisterTvEventListener();
        mHbbtvManager.unsubscribeHbbtvMessage();
        mCECManager.unsubscribeCECMessage();
        mChannelScanManager.unsubscribeScanMessage();
        mLockManager.unsubscribeLockMessage();
        mPlayPresenter.unsubscribePlayMessage();
        // Stops a running recording while the activity can still drive the player. stopPvr also
        // removes the timed stop.
        if (mRecordStatus == 1) {
            stopPvr();
        }
        dismissAllView();
        // Drops every pending message and post: info bar hide, countdown, recording stop, resize
        // and a pending checkEitTimeout shutdown.
        mHandler.removeCallbacksAndMessages(null);
        mPlayPresenter.onDestroy();
        DTVApplication.getInstance().setMainActivity(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.debug("HiTvApp_Player_", TAG, "onKeyDown " + keyCode);
        // HbbTV gets the key first, but only while it is shown and only if its view consumes the
        // key.
        if (mHbbtvManager.isHbbtvShow() && mHbbtvView.dispatchKeyEvent(event)) {
            return true;
        }
        // The ginga switch button goes to the presenter below, never to the running Ginga app.
        if (keyCode != KEYCODE_GINGA && mGingaManager.isGingaEnable() && mGingaManager.dispatchKey(keyCode)) {
            return true;
        }
        // A key the channel list takes goes no further, so its digits and OK never reach the
        // number scan.
        if (mChannelListView.handleKey(keyCode)) {
            return true;
        }
        // Number entry works only on sources 19 and 21. On any other source, digits fall through
        // to the presenters.
        if ((curSourceId == 19 || curSourceId == 21) && handleNumberKey(keyCode)) {
            return true;
        }
        // OK with message 0 or 8 up asks for the password. Message 8 maps to index 0 and message 0
        // to index 1. When both are up, 8 is checked first, so index 0 is asked.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && (isMsgShow(0) || isMsgShow(8))) {
            showPasswordDialog(isMsgShow(8) ? 0 : 1);
            return true;
        }
        // The Ginga key opens Ginga only while it is off, on source 21 with HAL system type 3. In
        // any other state it falls through to the presenters.
        if (keyCode == KEYCODE_GINGA && !mGingaManager.isGingaEnable() && curSourceId == 21
                && HalApi.getTvSystemType() == 3) {
            return openGinga();
        }
        // BACK closes the EPG first if it is shown, otherwise the timeshift view.
        // hideTimeShiftView also stops timeshift.
        if (keyCode == KeyEvent.KEYCODE_BACK && (isEpgShow() || isTimeshiftViewShow())) {
            if (isEpgShow()) {
                mEpgView.setVisibility(View.GONE);
            } else {
                hideTimeShiftView();
            }
            return true;
        }
        // Presenters are asked in this order, and || stops at the first one that consumes the key.
        // A key taken by teletext therefore never reaches PVR, Ginga or play handling.
        if (mTeletextSubtitleCCManager.handleKeyDownEvent(keyCode)
                || mPVRTimeShiftManager.handleKeyDownEvent(keyCode)
                || mGingaManager.handleKeyDownEvent(keyCode)
                || mPlayPresenter.handleKeyDownEvent(keyCode)) {
            return true;
        }
        // CEC handling applies only on HDMI sources.
        if (HalApi.isHDMISource(curSourceId) && mCECManager.handleKeyDownEvent(keyCode)) {
            return true;
        }
        // The audio track key is reached only when no presenter consumed it.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK) {
            return handleAudioTrackKey();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the audio track selector over the current channel's audio components, as the subtitle
     * key does for subtitles.
     */
    private boolean handleAudioTrackKey() {
        // With no channel, audios is null and tracks becomes an empty list, so the toast shows
        // instead of the selector.
        Channel channel = mChnHistory.getCurrentChn(curSourceId);
        List<AudioComponent> audios = channel == null ? null : channel.getAudioComponents();
        AudioTrackSelectorLogic audioLogic = new AudioTrackSelectorLogic(this, mPlayer, audios);
        List<String> tracks = audios == null ? new ArrayList<String>() : audioLogic.getAudioTracksList();
        if (tracks.isEmpty()) {
            makeToast(R.string.main_audio_nodata, Toast.LENGTH_SHORT);
            return true;
        }
        // The selector opens at the current track, and the audio track key is its listener key.
        SelectorDialog selectorDialog = new SelectorDialogBuilder(this)
                .setTitle(getString(R.string.main_audio_track))
                .setListenerKey(KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK)
                .setData(tracks)
                .setFirstShowPos(audioLogic.getCurAudioTrackPos())
                .setSelectorLogic(audioLogic)
                .create();
        selectorDialog.show();
        return true;
    }

    /**
     * Digits gather a number in the info bar's number field; OK scans for it, on ISDB-T (21) as a
     * preset and on ATSC (19) as a frequency of the current network type.
     */
    private boolean handleNumberKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digits past MAX_NUMBER_DIGITS are dropped, but they still refresh the bar and its
            // timer. Example: 1, 2, 3 shows 123. Nine digits at most keeps parseInt in int range,
            // since 999999999 fits.
            if (mInputNumber.length() < MAX_NUMBER_DIGITS) {
                mInputNumber.append(keyCode - KeyEvent.KEYCODE_0);
            }
            mInfoNumberView.setText(mInputNumber);
            mInfoBar.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_HIDE_INFO_BAR);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFO_BAR, INFO_BAR_TIMEOUT);
            return true;
        }
        // Only OK or ENTER with digits typed starts a scan. OK with nothing typed returns false
        // and goes on to the password check in onKeyDown.
        if ((keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER)
                || mInputNumber.length() == 0) {
            return false;
        }
        // Leading zeros vanish here, so 0012 scans 12. The buffer is cleared before the scan, so
        // the next digit starts a new number.
        int number = Integer.parseInt(mInputNumber.toString());
        mInputNumber.setLength(0);
        LogHelper.debug("HiTvApp_Player_", TAG, "number scan source:" + curSourceId + " number:" + number);
        // Source 21 always scans ISDB_TER. Any other source (here only 19) scans with the network
        // manager's current type.
        if (curSourceId == 21) {
            mChannelScanManager.scanISDBTFreq(EnNetworkType.ISDB_TER, number);
        } else {
            mChannelScanManager.scanATSCFreq(networkManager.getCurrentNetworkType(), number);
        }
        return true;
    }

    /**
     * Asks for the password of a locked source (index 0) or program (index 1). The right one
     * lifts that lock through the HAL's password status and replays the current channel.
     */
    private void showPasswordDialog(final int index) {
        // A second OK while the dialog is up does nothing.
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            return;
        }
        CheckPassWordDialog.Builder builder = new CheckPassWordDialog.Builder(this, R.style.DIM_STYLE);
        mPasswordDialog = builder.create();
        builder.setPasswordTitle(getResources().getStringArray(R.array.main_msg_array)[1]);
        builder.setCheckPassWordsListener((which, passWord) -> {
            // Only which 0 lifts the lock. It sets the HAL's password status for the index,
            // removes the matching message (8 for index 0, 0 for index 1) and replays the channel
            // through initTvPlay.
            if (which == 0) {
                HalApi.setPwdStatus(index, true);
                hideMsg(false, index == 0 ? 8 : 0);
                initTvPlay();
            }
        });
        mPasswordDialog.show();
    }

    /**
     * Switches Ginga on and offers its applications; the one chosen is started and made active.
     */
    private boolean openGinga() {
        // Ginga mode is stored as 1 before the presenter opens Ginga. With no apps the key is
        // still consumed, but no dialog shows.
        mDtvConfig.setInt("bGingaMode", 1);
        mGingaManager.openGinga();
        final List<String> apps = mGingaManager.getAppList();
        if (apps.isEmpty()) {
            return true;
        }
        // A move in either direction starts the app at the new position and then Ginga, so each
        // step through the list switches the running app.
        SelectorDialog.SelectorLogic gingaLogic = new SelectorDialog.SelectorLogic() {
            @Override
            public boolean setPreItem(int pos) {
                return setNextItem(pos);
            }

            @Override
            public boolean setNextItem(int pos) {
                mGingaManager.startApp(apps.get(pos));
                mGingaManager.startGinga();
                return true;
            }
        };
        new SelectorDialogBuilder(this)
                .setTitle(getString(R.string.main_ginga_apps))
                .setListenerKey(KEYCODE_GINGA)
                .setData(apps)
                .setSelectorLogic(gingaLogic)
                .create()
                .show();
        return true;
    }

    /**
     * These accessors let other classes reach the presenters this activity owns.
     */
    public PlayPresenterImpl getPlayPresenter() {
        return mPlayPresenter;
    }

    public ILockManagerPresenter getLockManager() {
        return mLockManager;
    }

    public ChannelScanManagerPresenterImpl getChannelScanManager() {
        return mChannelScanManager;
    }

    public ITeletextSubtitleCCPresenter getTeletextSubtitleCCManager() {
        return mTeletextSubtitleCCManager;
    }

    public IGingaManagerPresenter getGingaManager() {
        return mGingaManager;
    }

    public IHbbtvPresenter getHbbtvManager() {
        return mHbbtvManager;
    }

    /**
     * Plays the current source's current channel, or the channel set by setStandbyPlayChannel.
     * A source without channels (HDMI, AV) still gets its source-lock check.
     */
    public void initTvPlay() {
        // Example: after setStandbyPlayChannel(c), the next call plays c in the current list and
        // clears the override, and the call after that plays the history's channel again.
        Channel channel = mStandbyPlayChannel != null ? mStandbyPlayChannel : mChnHistory.getCurrentChn(curSourceId);
        mStandbyPlayChannel = null;
        LogHelper.debug("HiTvApp_Player_", TAG, "initTvPlay source:" + curSourceId + " channel:" + channel);
        if (channel != null) {
            // playChannel stores the channel as current in the history and asks for the info bar.
            playChannel(mChnHistory.getCurrentList(curSourceId), channel, true);
        } else {
            // With no channel, the lock presenter still checks the source lock, passing a null
            // channel.
            mLockManager.processLock(curSourceId, null);
        }
    }

    public void setStandbyPlayChannel(Channel channel) {
        mStandbyPlayChannel = channel;
    }

    public void playChannel(ChannelList list, Channel channel, boolean showInfoBar) {
        // The three-argument form always asks the presenter to switch.
        playChannel(list, channel, showInfoBar, true);
    }

    /**
     * Records the list in ChannelHistory, then lets the play presenter switch (when change is
     * true) and show the info bar (when showInfoBar is true).
     */
    public void playChannel(ChannelList list, Channel channel, boolean showInfoBar, boolean change) {
        if (channel != null) {
            // History changes only for a non-null channel. A null channel still goes to the
            // presenter.
            mChnHistory.setCurrent(curSourceId, list, channel);
            // changeChannel stops timeshift, so its view goes with it.
            mTimeshiftView.setVisibility(View.GONE);
        }
        mPlayPresenter.changeChannel(channel, showInfoBar, change);
    }

    /**
     * Shows the radio background for a radio service and hides it otherwise, null included.
     */
    public void checkRadioBg(Channel channel) {
        // A null channel counts as not radio, so the background hides.
        boolean isRadio = channel != null
                && EnServiceType.getRadioServiceTypes().contains(channel.getServiceType());
        setRadioBgVisibility(isRadio ? View.VISIBLE : View.GONE);
    }

    public void setDolbyFlag(boolean flag) {
        mDolbyFlag = flag;
    }

    public boolean getDolbyFlag() {
        return mDolbyFlag;
    }

    public boolean getIsPause() {
        return mIsPause;
    }

    /**
     * Sets the player window to the full screen after the delay.
     */
    public void resizePlayerWindow(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Width and height come from dimen resources when the post runs, not when it is
                // scheduled.
                mPlayer.setWindowRect(new Rect(0, 0, (int) getResources().getDimension(R.dimen.dimen_screen_w),
                        (int) getResources().getDimension(R.dimen.dimen_screen_h)));
            }
        }, delay);
    }

    public void resetChannelListGroupIndex() {
        mChannelListView.resetGroupIndex();
    }

    /**
     * 1 while a recording runs, else 0.
     */
    public int getRecordActivityStatus() {
        return mRecordStatus;
    }

    /**
     * Asks the system to shut down, as a system app does.
     */
    public void goToShutdown() {
        LogHelper.debug("HiTvApp_Player_", TAG, "goToShutdown");
        Intent intent = new Intent(Intent.ACTION_REQUEST_SHUTDOWN);
        intent.putExtra(Intent.EXTRA_KEY_CONFIRM, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * After a background book scan the set stays on until EIT_TIMEOUT_SECONDS after boot, so the
     * EIT can be collected, and then shuts down.
     */
    public void checkEitTimeout() {
        // Takes TimeUtil.getBootTime in seconds, as the subtraction does. Example: at boot time
        // 120 the shutdown is posted 180 s later; past 300 the delay clamps to 0 and the shutdown
        // runs at the next loop.
        long remaining = Math.max(0L, EIT_TIMEOUT_SECONDS - TimeUtil.getBootTime());
        LogHelper.debug("HiTvApp_Player_", TAG, "checkEitTimeout, shutdown in " + remaining + " s");
        // The post lives on mHandler, so onDestroy's removeCallbacksAndMessages cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToShutdown();
            }
        }, remaining * 1000L);
    }

    // ---- messages ----

    @Override
    public void showMsg(int msg) {
        // Removing first keeps each id once and moves a re-shown id to the end, where
        // refreshMsgView reads it. Example: with [4, 5] shown, showMsg(4) gives [5, 4] and message
        // 4 is displayed.
        mShownMsgs.remove(Integer.valueOf(msg));
        mShownMsgs.add(msg);
        refreshMsgView();
    }

    /**
     * cleanUp is not needed by this view: the message is removed either way.
     */
    @Override
    public void hideMsg(boolean cleanUp, int type) {
        // Integer.valueOf makes remove drop the value rather than the element at that index.
        // Example: with [0, 8], hideMsg(false, 0) leaves [8].
        mShownMsgs.remove(Integer.valueOf(type));
        refreshMsgView();
    }

    @Override
    public void hideAllMsg() {
        mShownMsgs.clear();
        refreshMsgView();
    }

    @Override
    public boolean isMsgShow(int type) {
        return mShownMsgs.contains(type);
    }

    private void refreshMsgView() {
        if (mShownMsgs.isEmpty()) {
            mMsgView.setVisibility(View.GONE);
            return;
        }
        // Only the last id shows. It indexes R.array.main_msg_array, so every id passed to showMsg
        // must be a valid index into that array.
        int msg = mShownMsgs.get(mShownMsgs.size() - 1);
        mMsgView.setText(getResources().getStringArray(R.array.main_msg_array)[msg]);
        mMsgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void makeToast(int resId, int duration) {
        MyToast.makeText(this, resId, duration).show();
    }

    // ---- no-signal countdown ----

    /**
     * With no signal (message 4 up) and an auto sleep time set, the countdown dialog shows after
     * that time.
     */
    @Override
    public void updateCountTimeDialogDelay() {
        // Any pending show is dropped first, so a call made while message 4 is down only cancels
        // the countdown.
        mHandler.removeMessages(MSG_SHOW_COUNT_TIME);
        int autoSleepTime = mPlayPresenter.getAutoSleepTime();
        if (isMsgShow(4) && autoSleepTime > 0) {
            // autoSleepTime is used as milliseconds. Zero or less schedules nothing.
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_COUNT_TIME, autoSleepTime);
        }
    }

    @Override
    public void dismissCountTimeDialog() {
        // Both messages are removed so that neither a pending show nor a tick can fire after the
        // dismissal.
        mHandler.removeMessages(MSG_SHOW_COUNT_TIME);
        mHandler.removeMessages(MSG_COUNT_DOWN);
        dismissDialog(mCountTimeDialog);
    }

    private void showCountTimeDialog() {
        // Each show builds a new dialog starting at COUNT_DOWN_SECONDS. The first tick comes one
        // second later.
        mCountDown = COUNT_DOWN_SECONDS;
        mCountTimeDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.main_count_down, mCountDown))
                .setOnCancelListener(dialog -> mHandler.removeMessages(MSG_COUNT_DOWN))
                .create();
        mCountTimeDialog.show();
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000L);
    }

    private void countDown() {
        // Example: from 10, ticks one through nine show 9 down to 1. The tenth reaches 0, closes
        // the dialog and shuts down, ten seconds after the dialog appeared.
        mCountDown--;
        if (mCountDown <= 0) {
            dismissDialog(mCountTimeDialog);
            goToShutdown();
            return;
        }
        ((AlertDialog) mCountTimeDialog).setMessage(getString(R.string.main_count_down, mCountDown));
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000L);
    }

    // ---- captions and teletext ----

    @Override
    public void showDTVClosedCaptionDialog() {
        // DTV takes the on or off state from the CC manager, while ATV below takes it from the
        // HAL.
        showCcSelector(mDTV.getCCManager().isCCShow());
    }

    @Override
    public void showATVClosedCaptionDialog() {
        showCcSelector(HalApi.isCcVisible());
    }

    private void showCcSelector(boolean isOn) {
        // Position 0 is off and 1 is on, matching CcSelectorLogic.
        SelectorDialog selectorDialog = new SelectorDialogBuilder(this)
                .setTitle(getString(R.string.main_cc_title))
                .setListenerKey(KEYCODE_TXT)
                .setData(Arrays.asList(getResources().getStringArray(R.array.main_cc_array)))
                .setFirstShowPos(isOn ? 1 : 0)
                .setSelectorLogic(new CcSelectorLogic())
                .create();
        selectorDialog.show();
    }

    /**
     * Position 0 turns the current source's captions off and 1 on, and the choice is recorded.
     */
    private class CcSelectorLogic implements SelectorDialog.SelectorLogic {
        @Override
        public boolean setPreItem(int pos) {
            // Both directions apply the same rule: position 1 turns captions on and any other
            // position turns them off.
            return showCc(pos == 1);
        }

        @Override
        public boolean setNextItem(int pos) {
            return showCc(pos == 1);
        }

        private boolean showCc(boolean show) {
            // The choice is written to the system setting cc_show_type as 1 or 0 before the HAL
            // applies it.
            Util.putSystemSettingsInt(getContentResolver(), "cc_show_type", show ? 1 : 0);
            HalApi.showCc(show);
            return true;
        }
    }

    /**
     * ATV teletext is on through the HAL while the dialog shows; BACK or the TXT key dismisses it.
     */
    @Override
    public void showATVTeletextDialog() {
        // When the dialog is already up, nothing is turned on again.
        if (mAtvTeletextDialog != null && mAtvTeletextDialog.isShowing()) {
            return;
        }
        // TTX goes on before the dialog shows and off in its dismiss listener, so every way of
        // closing the dialog turns it off, including dismissAllView.
        SourceManagerImpl.getInstance().showTTX(1);
        mAtvTeletextDialog = createTeletextDialog();
        mAtvTeletextDialog.setOnDismissListener(dialog -> SourceManagerImpl.getInstance().showTTX(0));
        mAtvTeletextDialog.show();
    }

    @Override
    public void dismissATVTeletextDialog() {
        dismissDialog(mAtvTeletextDialog);
    }

    /**
     * DTV teletext is on through the player's TeletextControl while the dialog shows.
     */
    @Override
    public void showDTVTeletextDialog(int teletextType) {
        TeletextControl teletextControl = mPlayer.getTeletextControl();
        // Without a teletext control no dialog opens. The dismiss listener captures this control,
        // so it turns off the same one it turned on.
        if (teletextControl == null || (mDtvTeletextDialog != null && mDtvTeletextDialog.isShowing())) {
            return;
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "showDTVTeletextDialog type:" + teletextType);
        teletextControl.showTTX(true);
        mDtvTeletextDialog = createTeletextDialog();
        mDtvTeletextDialog.setOnDismissListener(dialog -> teletextControl.showTTX(false));
        mDtvTeletextDialog.show();
    }

    @Override
    public void dismissDTVTeletextDialog() {
        dismissDialog(mDtvTeletextDialog);
    }

    /**
     * The TXT key closes teletext as BACK does; other key presses go on to onKeyDown.
     */
    private Dialog createTeletextDialog() {
        // The dialog is full screen and translucent, with no title bar.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KEYCODE_TXT) {
                d.dismiss();
                return true;
            }
            // BACK returns false and is left to the dialog's own back handling. Key-up events
            // return false too. Other key-downs are replayed through onKeyDown, so channel and
            // presenter keys still work while teletext shows.
            return keyCode != KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && onKeyDown(keyCode, event);
        });
        return dialog;
    }

    // ---- surfaces ----

    @Override
    public void setATVSubTxtSurfaceViewVisibility(int visibility) {
        mAtvTtxSurfaceView.setVisibility(visibility);
    }

    @Override
    public void setDTVSubTxtSurfaceViewVisibility(int visibility) {
        mDtvSubTxtSurfaceView.setVisibility(visibility);
    }

    /**
     * Called with a source id after a source switch, also from the presenter's channel thread: on
     * the main thread the play surface shows, is routed to that source's display, and the source's
     * current channel plays.
     */
    @Override
    public void setSurfaceVisible(int sourceId) {
        // Posting moves the work onto the main looper, since callers may run on the presenter's
        // channel thread.
        mHandler.post(() -> {
            mPlaySurfaceView.setVisibility(View.VISIBLE);
            // The surface is routed to the source's display before the channel plays.
            mPlayPresenter.getPIPManager().setPIPSurfaceToDisplay(sourceId);
            initTvPlay();
        });
    }

    // ---- audio badges ----

    @Override
    public void setDRAText(int resourceId) {
        mDraTextView.setText(resourceId);
    }

    @Override
    public void setDRAChannelText(String channelName) {
        mDraChannelView.setText(channelName);
    }

    @Override
    public void setDRAViewVisibility(int visibility) {
        mDraView.setVisibility(visibility);
    }

    @Override
    public void setDolbyViewImageResource(int resourceId) {
        mDolbyView.setImageResource(resourceId);
    }

    @Override
    public void setDolbyViewVisibility(int visibility) {
        mDolbyView.setVisibility(visibility);
    }

    @Override
    public void setDTSStreamTagVisibility(int visibility) {
        mDtsTagView.setVisibility(visibility);
    }

    /**
     * Called as (type, channel): the stream type and the channel value of the audio stream.
     */
    @Override
    public void showAudioIcon(int audioType, int audioChannel) {
        // The string resource is formatted with both ints in the order given.
        mAudioIconView.setText(getString(R.string.main_audio_icon, audioType, audioChannel));
        mAudioIconView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAllAudioIcon() {
        // Hides all four badges: audio text, Dolby, DTS and DRA.
        mAudioIconView.setVisibility(View.GONE);
        mDolbyView.setVisibility(View.GONE);
        mDtsTagView.setVisibility(View.GONE);
        mDraView.setVisibility(View.GONE);
    }

    @Override
    public void setRadioBgVisibility(int visibility) {
        mRadioBgView.setVisibility(visibility);
    }

    // ---- signal ----

    /**
     * Status 1 (no signal) shows message 4 and starts the countdown delay; others hide it.
     */
    @Override
    public void showNoSignalStatus(int signalStatus) {
        // Example: status 1 adds message 4 and, when an auto sleep time is set, schedules the
        // countdown. Any other status removes message 4 and cancels both a pending show and a
        // running countdown.
        if (signalStatus == 1) {
            showMsg(4);
            updateCountTimeDialogDelay();
        } else {
            hideMsg(false, 4);
            dismissCountTimeDialog();
        }
    }

    @Override
    public void setSignalUnSupportFlag(boolean flag) {
        // The flag is kept for the signal panel, and message 5 follows it.
        mSignalUnSupportFlag = flag;
        if (flag) {
            showMsg(5);
        } else {
            hideMsg(false, 5);
        }
    }

    @Override
    public void setSignalFlag(boolean flag) {
        mSignalFlag = flag;
    }

    /**
     * Called with a source id: shows the source and signal panel, or hides it when shown.
     */
    @Override
    public void toggleSignalView(int sourceId) {
        // A second call hides the panel. Each show refills the text from the current flags.
        if (mSignalView.getVisibility() == View.VISIBLE) {
            mSignalView.setVisibility(View.GONE);
            return;
        }
        fillSignalView(sourceId);
        mSignalView.setVisibility(View.VISIBLE);
    }

    private void fillSignalView(int sourceId) {
        // The unsupported flag is checked first, so an unsupported signal reads unsupported even
        // when mSignalFlag is true.
        int signalTextId = mSignalUnSupportFlag ? R.string.main_signal_unsupported
                : (mSignalFlag ? R.string.main_signal_ok : R.string.main_signal_none);
        mSignalView.setText(getString(R.string.main_signal_source, sourceId) + "\n" + getString(signalTextId));
    }

    // ---- info bar and detail ----

    @Override
    public void showChannelInfoBar(boolean canHideTwoNumber) {
        Channel channel = mChnHistory.getCurrentChn(curSourceId);
        // With no channel, the bar and its timer stay as they were.
        if (channel == null) {
            return;
        }
        // America-area sets show the HAL's LCN unless the channel's network type is RF. RF
        // channels, and every channel elsewhere, show getChannelNo.
        mInfoNumberView.setText(HalApi.isAmericaArea() && channel.getNetworkType() != EnNetworkType.RF
                ? HalApi.getAmericaAreaLCN(channel) : String.valueOf(channel.getChannelNo()));
        mInfoNameView.setText(channel.getChannelName());
        mInfoBar.setVisibility(View.VISIBLE);
        // Each show restarts the hide timer at INFO_BAR_TIMEOUT.
        mHandler.removeMessages(MSG_HIDE_INFO_BAR);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFO_BAR, INFO_BAR_TIMEOUT);
    }

    @Override
    public void hideChannelInfoBar() {
        mHandler.removeMessages(MSG_HIDE_INFO_BAR);
        // Clearing mInputNumber here drops a half-typed scan number whenever the bar times out or
        // is hidden.
        mInputNumber.setLength(0);
        mInfoBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isChannelInfobarShow() {
        return mInfoBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isChannelDetailInfoShow() {
        return mDetailView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showChannelDetailInfo() {
        Channel channel = mChnHistory.getCurrentChn(curSourceId);
        if (channel == null) {
            return;
        }
        // A channel without a multiplex shows frequency 0.
        int frequency = channel.getBelongMultiplexe() == null ? 0 : channel.getBelongMultiplexe().getFrequency();
        // Network and service types index their string arrays by enum ordinal, so each array must
        // list names in its enum's order.
        String[] networkTypes = getResources().getStringArray(R.array.main_network_type_array);
        String[] serviceTypes = getResources().getStringArray(R.array.main_service_type_array);
        mDetailView.setText(getString(R.string.main_detail, channel.getChannelName(), channel.getChannelNo(),
                networkTypes[channel.getNetworkType().ordinal()], frequency,
                serviceTypes[channel.getServiceType().ordinal()],
                getString(channel.isScramble() ? R.string.main_yes : R.string.main_no)));
        mDetailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideChannelDetailInfo() {
        mDetailView.setVisibility(View.GONE);
    }

    /**
     * Refills the shown info panels after a source change.
     */
    @Override
    public void refreshPanelInfo() {
        if (isChannelInfobarShow()) {
            // Only panels already visible are refilled. The info bar also gets a fresh hide timer.
            showChannelInfoBar(false);
        }
        if (isChannelDetailInfoShow()) {
            showChannelDetailInfo();
        }
        if (mSignalView.getVisibility() == View.VISIBLE) {
            fillSignalView(curSourceId);
        }
    }

    // ---- EPG and rating ----

    /**
     * Lists the current channel's present and following events.
     */
    @Override
    public void showEPG() {
        Channel channel = mChnHistory.getCurrentChn(curSourceId);
        StringBuilder text = new StringBuilder();
        // Lists at most the first two events, joined by a newline. Each shows its name, its start
        // in the device's time format and duration divided by 60 with integer division, so 5400
        // gives 90.
        List<EPGEvent> events = channel == null ? new ArrayList<EPGEvent>() : channel.getEvents();
        for (int i = 0; i < events.size() && i < 2; i++) {
            EPGEvent event = events.get(i);
            if (i > 0) {
                text.append('\n');
            }
            text.append(getString(R.string.main_epg_event, event.getName(),
                    DateFormat.getTimeFormat(this).format(new Date(event.getStartTime())), event.getDuration() / 60));
        }
        // No channel or no events shows the empty text, and the panel still opens.
        mEpgView.setText(events.isEmpty() ? getString(R.string.main_epg_empty) : text.toString());
        mEpgView.setVisibility(View.VISIBLE);
    }

    private boolean isEpgShow() {
        return mEpgView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the present event's parental rating.
     */
    @Override
    public void showCurrentRate() {
        Channel channel = mChnHistory.getCurrentChn(curSourceId);
        // The first event is taken as the present one. No channel or no events hides the rating.
        if (channel == null || channel.getEvents().isEmpty()) {
            mRateView.setVisibility(View.GONE);
            return;
        }
        // The parental rating goes through ParentLockUtil.getSGPAge before formatting.
        String age = ParentLockUtil.getSGPAge(channel.getEvents().get(0).getParentalRating());
        mRateView.setText(getString(R.string.main_rate, age));
        mRateView.setVisibility(View.VISIBLE);
    }

    // ---- channel list ----

    @Override
    public void showChannelListView() {
        // The list view opens on the current source's list with its current channel.
        mChannelListView.show(mChnHistory.getCurrentList(curSourceId), mChnHistory.getCurrentChn(curSourceId));
    }

    // ---- PVR and timeshift ----

    public void startTimeShift() {
        // The view shows only when the player returns 0. Any other result leaves it hidden.
        if (mPlayer.startTimeShift() == 0) {
            mTimeshiftView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isTimeshiftViewShow() {
        return mTimeshiftView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideTimeShiftView() {
        // Stops timeshift itself, not just the view, so BACK in onKeyDown ends timeshift.
        mPlayer.stopTimeShift();
        mTimeshiftView.setVisibility(View.GONE);
    }

    @Override
    public boolean isPVRRecordViewShow() {
        return mPvrRecordView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showNoStorageDeviceDialog() {
        // A new prompt is built on each call, replacing the field.
        mNoStorageDialog = new PromptDialog(this, R.style.DIM_STYLE, 1.0f);
        mNoStorageDialog.show();
    }

    /**
     * Asks for a recording duration, then records the current channel for it.
     */
    @Override
    public void showPVRSetTimeView() {
        // Durations come from an int array in minutes. The chosen item records the current channel
        // for minutes times 60 seconds, with no book task. Example: 30 gives 1800.
        final int[] minutes = getResources().getIntArray(R.array.main_pvr_duration_minutes);
        String[] labels = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            labels[i] = getString(R.string.main_pvr_minutes, minutes[i]);
        }
        mPvrSetTimeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_pvr_set_time)
                .setItems(labels, (dialog, which) ->
                        startPvr(mChnHistory.getCurrentChn(curSourceId), minutes[which] * 60, null))
                .create();
        mPvrSetTimeDialog.show();
    }

    /**
     * Plays the channel when it is not the current one and records it for duration seconds.
     */
    public void startPvr(Channel channel, int duration, BookTask task) {
        // A null channel, or a recording already running, returns with nothing changed.
        if (channel == null || mRecordStatus == 1) {
            return;
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "startPvr channel:" + channel.getChannelID()
                + " duration:" + duration + " task:" + task);
        Channel current = mChnHistory.getCurrentChn(curSourceId);
        // Channels are compared by ID. A different channel is played first, so the recorded
        // channel is the one on screen.
        if (current == null || current.getChannelID() != channel.getChannelID()) {
            playChannel(mChnHistory.getCurrentList(curSourceId), channel, true);
        }
        // A non-zero result means failure: the status stays 0 and no stop is posted.
        if (mPlayer.startRecord(channel, duration) != 0) {
            LogHelper.error("HiTvApp_Player_", TAG, "start record failed");
            return;
        }
        mRecordStatus = 1;
        mChnHistory.setRecording(true);
        RecordStatus.getInstance().setCurRecordChannel(channel);
        mPvrRecordView.setText(getString(R.string.main_pvr_recording, channel.getChannelName()));
        mPvrRecordView.setVisibility(View.VISIBLE);
        // Example: duration 1800 posts stopPvr 1800000 ms later. The L keeps the product a long,
        // so large durations cannot overflow int.
        mHandler.postDelayed(mStopPvrRunnable, duration * 1000L);
    }

    private void stopPvr() {
        LogHelper.debug("HiTvApp_Player_", TAG, "stopPvr");
        // The timed stop is removed first so a manual or onDestroy stop leaves nothing pending.
        // The remaining steps reverse startPvr's.
        mHandler.removeCallbacks(mStopPvrRunnable);
        mPlayer.stopRecord();
        mRecordStatus = 0;
        mChnHistory.setRecording(false);
        RecordStatus.getInstance().setCurRecordChannel(null);
        mPvrRecordView.setVisibility(View.GONE);
    }

    // ---- scan dialogs ----

    @Override
    public void showProgressDialog() {
        // Built once and reused afterwards. It is not cancelable, so BACK cannot close it during a
        // rescan.
        if (mProgressDialog == null) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.main_rescan_progress));
            progressDialog.setCancelable(false);
            mProgressDialog = progressDialog;
        }
        mProgressDialog.show();
    }

    @Override
    public void dismissRescanProcessDialog() {
        dismissDialog(mProgressDialog);
    }

    /**
     * Asks whether to rescan the updated programs; yes starts the rescan.
     */
    @Override
    public void createPuDialog() {
        // Any previous prompt is closed before a new one replaces the field. Yes starts the rescan
        // through initStartScanData, and no only closes the dialog.
        dismissDialog(mPuDialog);
        mPuDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_pu_title)
                .setMessage(R.string.main_pu_message)
                .setPositiveButton(android.R.string.yes, (dialog, which) ->
                        getChannelScanManager().initStartScanData())
                .setNegativeButton(android.R.string.no, null)
                .create();
        mPuDialog.show();
    }

    @Override
    public void dismissPuDialog() {
        dismissDialog(mPuDialog);
    }

    /**
     * Lists each group's conflicting channels, one group a line.
     */
    @Override
    public void showLcnConflictDialog(List<List<Channel>> conflictList) {
        StringBuilder text = new StringBuilder();
        // Example: one group holding channel 1 A and channel 1 B gives a single line from
        // main_lcn_group, formatted with 1 and "1 A, 1 B".
        for (int i = 0; i < conflictList.size(); i++) {
            StringBuilder channels = new StringBuilder();
            for (Channel channel : conflictList.get(i)) {
                if (channels.length() > 0) {
                    channels.append(", ");
                }
                channels.append(channel.getChannelNo()).append(' ').append(channel.getChannelName());
            }
            if (i > 0) {
                text.append('\n');
            }
            text.append(getString(R.string.main_lcn_group, i + 1, channels));
        }
        // The old conflict dialog is closed before the field is replaced.
        dismissDialog(mLcnConflictDialog);
        mLcnConflictDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_lcn_title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        mLcnConflictDialog.show();
    }

    // ---- EAS ----

    @Override
    public void showEASTextView(String word) {
        // The EAS text stays until hideEASTextView. dismissAllView leaves it up.
        mEasTextView.setText(word);
        mEasTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEASTextView() {
        mEasTextView.setVisibility(View.GONE);
    }

    /**
     * Hides every panel and dialog. The messages and the timeshift and record status views stay.
     */
    @Override
    public void dismissAllView() {
        // hideChannelInfoBar also clears any half-typed scan number.
        hideChannelInfoBar();
        hideChannelDetailInfo();
        mSignalView.setVisibility(View.GONE);
        mEpgView.setVisibility(View.GONE);
        mRateView.setVisibility(View.GONE);
        mChannelListView.hide();
        dismissCountTimeDialog();
        dismissRescanProcessDialog();
        dismissPuDialog();
        dismissDialog(mLcnConflictDialog);
        dismissDialog(mPvrSetTimeDialog);
        dismissDialog(mNoStorageDialog);
        dismissDialog(mPasswordDialog);
        // Dismissing the teletext dialogs fires their dismiss listeners, which turn teletext off.
        dismissATVTeletextDialog();
        dismissDTVTeletextDialog();
    }

    private void dismissDialog(Dialog dialog) {
        // Null or already hidden dialogs are skipped, so callers may pass a dialog that was never
        // built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
