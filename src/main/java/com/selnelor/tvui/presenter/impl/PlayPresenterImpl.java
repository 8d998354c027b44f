/*
 * Drives live TV playback on the main player screen. It turns channel-change requests,
 * remote-control keys, HalApi signal callbacks and player, CA, CI and EAS events from IDTVListener
 * into player calls and IPlayView updates. Work from callbacks is sent through Handlers bound to
 * the looper of the thread that builds the presenter: mHandler takes settings changes, queued
 * channel plays and the EAS timeout, and mSignalStatusHandler takes signal UI. Next-channel lookup
 * runs on a HandlerThread created on first use, which hands its result back through the shared
 * fields currentList and nextChangeChannel. Callers pair onCreate with onDestroy,
 * subscribePlayMessage with unsubscribePlayMessage, and registerTvEventListener with
 * unRegisterTvEventListener.
 */
package com.selnelor.tvui.presenter.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.selnelor.android.tv.TvSourceManager;
import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.vo.AudioStreamInfo;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.dtv.channel.EnTagType;
import com.selnelor.dtv.message.IDTVListener;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.network.service.EnServiceType;
import com.selnelor.dtv.network.service.EnStreamType;
import com.selnelor.dtv.play.EnPlayStatus;
import com.selnelor.dtv.play.EnStopType;
import com.selnelor.tvui.MainActivity;
import com.selnelor.tvui.R;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.IPIPManagerPresenter;
import com.selnelor.tvui.presenter.IPlayPresenter;
import com.selnelor.tvui.util.ChannelUtil;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.util.PlayerProviderObserver;
import com.selnelor.tvui.util.TaskUtil;
import com.selnelor.tvui.view.IPlayView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * mPlayer, mDTV, mChnHistory, mNetworkManager and the ATV and DTV channel managers are not
 * declared here and are reached as inherited members of BasePresenter; every play, history and
 * channel-list step below goes through them.
 */
public class PlayPresenterImpl extends BasePresenter implements IPlayPresenter {

    private IPlayView mPlayView;
    /**
     * Sent by changeNextChannel once nextChangeChannel is chosen; mHandler then plays that channel
     * from currentList, so the play runs on mHandler's looper rather than on the lookup thread.
     */
    private static final int PLAY_CHANNEL_MSG = 120;
    /**
     * Sent after nextChannelChangeSource switches source, so stale on-screen messages from the old
     * source are cleared on mHandler's looper.
     */
    private static final int MSG_HIDE_MSG = 121;

    private static final String HITVSETTING_SOURCEACTIVITY_CLASS_NAME = "com.selnelor.tvsetting.main.QuickSourceActivity";
    private static final String TAG = "PlayPresenterImpl";
    private SurfaceHolder mPlaySurfaceHolder;

    /**
     * Set only by handleEASEvent when an alert carries text, cleared by closeEAS, and exposed
     * through checkIsInEASMode.
     */
    private boolean isInEASMode = false;
    /**
     * Time of the last accepted yellow or blue source switch, used for the 800 ms guard in
     * handleOneKeyChangeSourceKey.
     */
    private long mHotkeyChangeSourceStartTime = 0;
    /**
     * Time of the last accepted channel key, used for the 300 ms throttle in canChangeChannel.
     */
    private long mLastChangeChannelTime = 0;

    /**
     * While true, the next getNextChannel call starts from the player's current channel instead of
     * the one passed in, then clears this flag so it applies to one lookup only.
     */
    private boolean mIsInReplaceService = false;

    private IPIPManagerPresenter pipManager;
    /**
     * Filled by initMixChannelList only in the America area, and searched by getNextMixChannel; it
     * stays null elsewhere.
     */
    private List<Channel> mixSortChannelList;

    /**
     * Written on the lookup thread just before PLAY_CHANNEL_MSG is sent, and read on mHandler when
     * that message runs.
     */
    private Channel nextChangeChannel = null;
    /**
     * Set only on the non-America path of changeNextChannel; the America path leaves whatever
     * value was there before, and that value is what PLAY_CHANNEL_MSG passes to playChannel.
     */
    private ChannelList currentList = null;
    /**
     * True only after an EAS alert actually tuned to its channel, so closeEAS knows whether to go
     * back to the previous channel.
     */
    private boolean isEASChangedChannel;

    /**
     * Created by the first changeNextChannel call and reused after that; onDestroy quits it.
     */
    private HandlerThread handlerThread = null;
    private Handler handler = null;

    /**
     * Codes 104 and 105 come from the observers built in registerSettingsObservers, and 110 is the
     * delayed EAS close scheduled by handleEASEvent.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 104:
                    handleAutoSleepSettingsChangeMsg();
                    break;
                case 105:
                    handleDolbyOnOffMsg();
                    break;
                case 110:
                    closeEAS();
                    break;

                case PLAY_CHANNEL_MSG:
                    // The third argument is true here, while the EAS tune in handleEASEvent passes
                    // false for the same call.
                    getMainActivity(mPlayView).playChannel(currentList, nextChangeChannel, true);
                    break;
                case MSG_HIDE_MSG:
                    mPlayView.hideAllMsg();
                    break;
                default:
                    LogHelper.info("HiTvApp_Player_", TAG, "don't handle msg: " + msg.what);
                    break;
            }
        }
    };

    /**
     * msg.what carries the status given to onSignalStatus. On a DTV source, 0 means signal and any
     * other value means no signal. On other sources, 0 means signal, 2 means unsupported, and
     * anything else means no signal.
     */
    private Handler mSignalStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (HalApi.isDTVSource(getCurSourceId(mPlayView))) {
                if (msg.what == 0) {
                    LogHelper.info("HiTvApp_Player_", TAG, "DTV have signal");
                    mPlayView.setSignalUnSupportFlag(false);
                    mPlayView.setSignalFlag(true);
                } else {
                    LogHelper.info("HiTvApp_Player_", TAG, "DTV no signal");
                    mPlayView.setSignalFlag(false);
                    mPlayView.setDolbyViewVisibility(View.GONE);
                    getMainActivity(mPlayView).getTeletextSubtitleCCManager().closeTeletext();
                }
            } else {
                if (msg.what == 0) {
                    LogHelper.info("HiTvApp_Player_", TAG, "ATV have signal");
                    mPlayView.setSignalUnSupportFlag(false);
                    mPlayView.setSignalFlag(true);
                    /*stop ginga*/
                    if (getMainActivity(mPlayView).getGingaManager().isGingaEnable()) {
                        getMainActivity(mPlayView).getGingaManager().closeGinga();
                    }
                } else if (msg.what == 2) {
                    LogHelper.info("HiTvApp_Player_", TAG, "ATV signal unsupport");
                    mPlayView.setSignalUnSupportFlag(true);
                    mPlayView.setDolbyViewVisibility(View.GONE);
                    mPlayView.setDTSStreamTagVisibility(View.GONE);
                    getMainActivity(mPlayView).getTeletextSubtitleCCManager().closeTeletext();
                } else {
                    LogHelper.info("HiTvApp_Player_", TAG, "ATV no signal");
                    mPlayView.setSignalUnSupportFlag(false);
                    mPlayView.setSignalFlag(false);
                    mPlayView.setDolbyViewVisibility(View.GONE);
                    mPlayView.setDTSStreamTagVisibility(View.GONE);
                    getMainActivity(mPlayView).getTeletextSubtitleCCManager().closeTeletext();
                }
            }
            LogHelper.info("HiTvApp_Player_", TAG, "mSignalStatusHandler msg.what = " + msg.what);

            // Only status 1 keeps the count-time dialog. For example, 0 (signal) or 2
            // (unsupported) dismisses it, and 1 leaves it showing.
            if (msg.what != 1) {
                mPlayView.dismissCountTimeDialog();
            }
        }
    };
    /**
     * Registered and removed through registerTvEventListener and unRegisterTvEventListener; each
     * status first goes to showNoSignalStatus and then to mSignalStatusHandler.
     */
    private HalApi.HalOnTvEventListener tvEventListener = new HalApi.HalOnTvEventListener() {

        @Override
        public void onSignalStatus(int status) {
            LogHelper.debug("HiTvApp_Player_", "SDX", "tvEventListener");
            LogHelper.debug("HiTvApp_Player_", TAG, "onSignalStatus :" + status);
            // When the select-back tag is set and status is 1, MainActivity is relaunched with the
            // scart pre-source as SourceName, unless that source is 22. The early return skips the
            // no-signal UI for that status.
            if (HalApi.getSelectBackTag() && (1 == status)) {
                int preScartSource = HitvManager.getInstance().getSourceManager().getScartPreSource();
                if (22 != preScartSource) {
                    LogHelper.debug("HiTvApp_Player_", TAG, "select back source ==" + preScartSource);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.selnelor.tvui", "com.selnelor.tvui.MainActivity"));
                    intent.putExtra("SourceName", preScartSource);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getMainActivity(mPlayView).startActivity(intent);
                    return;
                }
            }
            mPlayView.showNoSignalStatus(status);
            // Posting the status as a message moves the view updates onto mSignalStatusHandler's
            // looper instead of running them inside the HAL callback.
            Message message = new Message();
            message.what = status;
            mSignalStatusHandler.sendMessage(message);
        }
    };
    /**
     * Subscribed to exactly the fourteen IDs listed in subscribePlayMessage, and each of those IDs
     * has one case below; any other ID is only logged.
     */
    private IDTVListener mPlayEventListener = new IDTVListener() {

        @Override
        public void notifyMessage(int messageID, int param1, int param2, Object obj) {

            LogHelper.info("HiTvApp_Player_", TAG,
                "received play message, messageID: " + messageID + ", param1: " + param1 + ", param2: " + param2);
            switch (messageID) {
                case 11796483:
                    handleAVPlaySuccessEvent();
                    break;

                case 11796486:
                    handleAVFrontendStopEvent();
                    break;

                case 11796487:
                    handleAVFrontendResumeEvent();
                    break;

                case 11796488:
                    handleAvSignalStatusEvent(param1);
                    break;

                case 11796492:
                    handleAvAudioOnlyEvent();
                    break;

                case 11796493:
                    handleAVNewAudioEvent();
                    break;

                case 11796485:
                    handleAVCAEvent(param1);
                    break;

                case 11796482:
                    handleAVStopEvent();
                    break;

                case 12451845:
                    handleCICardInsertEvent();
                    break;

                case 12451846:
                    handleCICardRemoveEvent();
                    break;

                case 12582925:
                    handleAudioStreamChangeEvent(param1, param2);
                    break;

                case 12451844:
                    // Only a Parcel payload is read as EAS data. Any other object becomes null,
                    // which handleEASEvent logs and drops unless the trigger is 0, which it drops
                    // first.
                    if (obj instanceof Parcel) {
                        handleEASEvent(param1, (Parcel) obj);
                    } else {
                        handleEASEvent(param1, null);
                    }

                    break;

                case 11796496:
                    // Messages 11 and 12 shown here are hidden again by handleAVPlaySuccessEvent
                    // and handleAVFrontendStopEvent.
                    mPlayView.showMsg(11);
                    break;

                case 11796500:
                    mPlayView.showMsg(12);
                    break;

                default:
                    LogHelper.debug("HiTvApp_Player_", TAG, "nothing to do with message: " + messageID);
                    break;
            }
        }
    };

    private PlayerProviderObserver mAutoSleepSettingProviderObserver;
    private PlayerProviderObserver mDolbyProviderObserver;
    private AudioManager mAudioManager;

    /**
     * getMainActivity must resolve the view to the running MainActivity here, because the PIP
     * manager and the AudioManager used by the volume keys are both built from it once, at
     * construction.
     */
    public PlayPresenterImpl(IPlayView playView) {
        mPlayView = playView;
        pipManager = new PIPManagerPresenterImpl(getMainActivity(mPlayView));
        mAudioManager = (AudioManager) getMainActivity(mPlayView).getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only HDMI sources get audio stream icons from this path; DTV audio icons are driven by the
     * player events instead.
     */
    @Override
    public void setupAudioStream() {
        if (HalApi.isHDMISource(getCurSourceId(mPlayView))) {
            setupHDMIAudioStreamInfo();
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "current source is not HDMI, need not to setup audio stream");
        }
    }

    @Override
    public void initPlaySurfaceView(SurfaceView playSurfaceView) {
        playSurfaceView.setVisibility(View.VISIBLE);
        mPlaySurfaceHolder = playSurfaceView.getHolder();
        mPlaySurfaceHolder.setFixedSize((int) getMainActivity(mPlayView).getResources().getDimension(R.dimen.play_surface_width),
            (int) getMainActivity(mPlayView).getResources().getDimension(R.dimen.play_surface_height));
        mPlaySurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        mPlaySurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        mPlaySurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                LogHelper.debug("HiTvApp_Player_", TAG, "PIP surfaceChanged");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogHelper.debug("HiTvApp_Player_", TAG, "PIP surfaceCreated");

                pipManager.setSurfaceHolder(holder);
                if (HalApi.isDTVSource(getCurSourceId(mPlayView))) {
                    // DTV playback renders straight into this surface through the player, and
                    // pipManager records that the ATV display path was not set.
                    mPlayer.setDisplay(mPlaySurfaceHolder.getSurface());
                    pipManager.setHasATVSetDisplay(false);
                } else {
                    HalApi.setVideoDisplay(mPlaySurfaceHolder);
                    pipManager.setHasATVSetDisplay(true);
                }
                pipManager.setPIPSurfaceCreated(true);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogHelper.debug("HiTvApp_Player_", TAG, "PIP surfaceDestroyed");
                // The PIP surface is cleared before the created flag is reset and the holder is
                // dropped, so pipManager still holds the old holder while clearing.
                pipManager.clearPIPSurface();
                pipManager.setPIPSurfaceCreated(false);
                pipManager.setSurfaceHolder(null);
            }
        });
    }

    @Override
    public void changeChannel(Channel channel, boolean needShowInfoBar, boolean needChange) {
        LogHelper.info("HiTvApp_Player_", TAG, "playChannel begin");
        getMainActivity(mPlayView).checkRadioBg(channel);

        if (channel == null) {
            LogHelper.info("HiTvApp_Player_", TAG, "channel is null");
            // A null channel stores -1 as cur_channel_id, so the setting shows that nothing is
            // playing.
            Settings.Secure.putInt(((ContextWrapper) mPlayView).getContentResolver(), "cur_channel_id", -1);
            return;
        }

        // hbbtv_switch equal to 1 enables AIT reporting on the channel; a missing setting reads as
        // 0 and disables it.
        if (1 == Settings.System.getInt(getMainActivity(mPlayView).getContentResolver(),
                "hbbtv_switch", 0)) {
            channel.setAitReportEnable(true);
        } else {
            channel.setAitReportEnable(false);
        }
        // update the current play channel to history
        recordCurrentChannelId(channel);

        // This runs before isSameChannel, so re-selecting the channel that is already playing
        // still ends a timeshift or pause session first.
        stopTimeShift();

        // For the channel already playing, a DTV lock forces a replay without the info bar.
        // Otherwise the method only shows the info bar if asked, and returns without tuning.
        if (isSameChannel(channel)) {
            LogHelper.info("HiTvApp_Player_", TAG, "playChannel same channel, and player status:" + mPlayer.getStatus());
            if (HalApi.getDTVLockEnable()) {
                LogHelper.debug("HiTvApp_Player_", TAG, "The current channel is locked,need to replay");
                needShowInfoBar = false;
            } else {
                if (needShowInfoBar) {
                    mPlayView.showChannelInfoBar(false);
                }
                return;
            }
        }

        // In CI mode 1 the CI Plus module is asked to release, and needChange is forced false.
        // handleChangeChannel then skips the player tune but still runs the lock, scramble and
        // info bar steps.
        if (1 == mDTV.getCIPlus().getCIMode()) {
            mDTV.getCIPlus().askCIPlusRelease();
            needChange = false;
        }

        resetMsgView(channel);
        checkProgramPID(channel);

        // needChange and needShowInfoBar reach this point possibly changed by the CI and
        // same-channel branches above.
        handleChangeChannel(channel, needChange, needShowInfoBar);
    }

    @Override
    public void stopAvplay() {
        // The stop is handed to TaskUtil.post rather than called directly, and uses the
        // BLACKSCREEN stop type.
        TaskUtil.post(() -> {
            LogHelper.debug("HiTvApp_Player_", TAG, "stopAvplay()");
            mPlayer.stop(EnStopType.BLACKSCREEN);
        });

    }

    public IPIPManagerPresenter getPIPManager() {
        return pipManager;
    }

    public int getAutoSleepTime() {
        // The setting is stored in minutes and converted to milliseconds; for example, 30 gives 30
        // * 60 * 1000 = 1,800,000. A missing setting gives 0.
        int autoSleepTime = Settings.System.getInt(getContentResolver(mPlayView), "setting_auto_sleep_time", 0);
        return autoSleepTime * 60 * 1000;
    }

    /**
     * Registers the settings observers that feed messages 104 and 105 into mHandler; onDestroy
     * removes them.
     */
    public void onCreate() {
        registerSettingsObservers();
    }

    /**
     * Removing all pending messages also cancels a scheduled EAS close (110) and any channel play
     * that is still queued. The channel lookup thread, if started, is quit.
     */
    public void onDestroy() {
        // Observers are removed before the queue is cleared, so no new 104 or 105 message can be
        // posted after removeCallbacksAndMessages has run.
        unRegisterSettingsObservers();
        mHandler.removeCallbacksAndMessages(null);
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * A null stream info clears the Dolby flag and hides every audio icon. Otherwise the info's
     * value is passed as the channel count and its type selects the icon.
     */
    private void setupHDMIAudioStreamInfo() {
        AudioStreamInfo audioStreamInfo = HalApi.getAudioStreamInfo();
        LogHelper.debug("HiTvApp_Player_", TAG, "audioStreamInfo= " + audioStreamInfo);
        if (audioStreamInfo == null) {
            getMainActivity(mPlayView).setDolbyFlag(false);
            mPlayView.hideAllAudioIcon();
        } else {
            int channel = audioStreamInfo.getValue();
            int type = audioStreamInfo.getType();
            mPlayView.showAudioIcon(type, channel);
        }
    }

    /**
     * Runs when setting_auto_sleep_time changes. It re-reads the signal status, and if the status
     * is not 1 while message 4 is showing, it marks the signal as present.
     */
    private void handleAutoSleepSettingsChangeMsg() {
        int signalStatus = HitvManager.getInstance().getSourceManager().getSignalStatus();
        mPlayView.showNoSignalStatus(signalStatus);
        if (1 != signalStatus && mPlayView.isMsgShow(4)) {
            LogHelper.info("HiTvApp_Player_", TAG, "signal: " + getCurSourceId(mPlayView) + " have signal");
            mPlayView.setSignalFlag(true);
        }
    }

    private void handleDolbyOnOffMsg() {
        // A missing setting counts as 1 (on). With 1 and no Dolby flag nothing changes, so the
        // icon keeps its current state.
        int dolbyOnOff = Settings.System.getInt(getContentResolver(mPlayView), "setting_dolby_onoff", 1);
        boolean bDolbyFlag = getMainActivity(mPlayView).getDolbyFlag();
        LogHelper.info("HiTvApp_Player_", TAG, "MSG_DOLBY_ONOFF dolbyOnOff: " + dolbyOnOff + "; dolbyFlag = " + bDolbyFlag);
        if (dolbyOnOff == 0) {
            mPlayView.setDolbyViewVisibility(View.GONE);
        } else if (dolbyOnOff == 1 && bDolbyFlag) {
            mPlayView.setDolbyViewImageResource(R.drawable.dolby_audio);
            mPlayView.setDolbyViewVisibility(View.VISIBLE);
        } else {
            LogHelper.info("HiTvApp_Player_", TAG, "other logic of doDolbyMsg");
        }
    }

    private void registerSettingsObservers() {
        // Each observer is given mHandler and its message code, so a change to that setting
        // arrives as message 104 or 105.
        mAutoSleepSettingProviderObserver = new PlayerProviderObserver(getMainActivity(mPlayView), mHandler, 104);

        Uri autoSleepTimeUri = Settings.System.getUriFor("setting_auto_sleep_time");
        // The second argument true also reports changes to URIs below this one.
        getContentResolver(mPlayView).registerContentObserver(autoSleepTimeUri, true, mAutoSleepSettingProviderObserver);
        mDolbyProviderObserver = new PlayerProviderObserver(getMainActivity(mPlayView), mHandler, 105);

        Uri dolbyOnOffUri = Settings.System.getUriFor("setting_dolby_onoff");
        getContentResolver(mPlayView).registerContentObserver(dolbyOnOffUri, true, mDolbyProviderObserver);
    }

    private void unRegisterSettingsObservers() {
        // The null checks let onDestroy run safely even if onCreate never registered the
        // observers.
        if (mAutoSleepSettingProviderObserver != null) {
            getContentResolver(mPlayView).unregisterContentObserver(mAutoSleepSettingProviderObserver);
        }

        if (mDolbyProviderObserver != null) {
            getContentResolver(mPlayView).unregisterContentObserver(mDolbyProviderObserver);
        }
    }

    private void recordCurrentChannelId(Channel channel) {
        LogHelper.info("HiTvApp_Player_", TAG, "record current channel id: " + channel.getChannelID());
        // History is keyed by the view's current source and channel list. cur_channel_id is
        // written only when the view is a ContextWrapper, because that is where the
        // ContentResolver comes from.
        mChnHistory.setCurrent(getCurSourceId(mPlayView), getCurSourceChannelList(mPlayView), channel);
        if (mPlayView instanceof ContextWrapper) {
            Settings.Secure.putInt(((ContextWrapper) mPlayView).getContentResolver(), "cur_channel_id", channel.getChannelID());
        }
    }

    private void stopTimeShift() {
        // Only TIMESHIFTPLAY and PAUSE states are stopped; stopTimeShift returning 0 counts as
        // success, and a failure is only logged.
        if ((mPlayer.getStatus() == EnPlayStatus.TIMESHIFTPLAY) || (mPlayer.getStatus() == EnPlayStatus.PAUSE)) {
            if (0 == mPlayer.stopTimeShift()) {
                LogHelper.info("HiTvApp_Player_", TAG, "stop time shift successfully");
            } else {
                LogHelper.error("HiTvApp_Player_", TAG, "stop time shift failed");
            }
        }
    }

    /**
     * init mixsort channel list
     */
    public void initMixChannelList() {
        LogHelper.debug("HiTvApp_Player_", TAG, "init mix channel list");
        // Outside the America area the list is left untouched, so it is neither built nor cleared.
        if (HalApi.isAmericaArea()) {
            mixSortChannelList = ChannelUtil.mixSort(null, null);
        }
    }

    /**
     * Returns true when the player's current channel has the same ID and the player is not in
     * STOP, PAUSE or INVALID. As a side effect it runs lock processing and, for an unlocked
     * scrambled channel with no frames playing, shows message 7 and hides the subtitle surface.
     */
    private boolean isSameChannel(Channel channel) {
        if ((null != mPlayer.getCurrentChannel())
            && (mPlayer.getCurrentChannel().getChannelID() == channel.getChannelID())
            && (EnPlayStatus.STOP != mPlayer.getStatus()) && (EnPlayStatus.PAUSE != mPlayer.getStatus())
            && (EnPlayStatus.INVALID != mPlayer.getStatus())) {
            boolean lockFlag = getMainActivity(mPlayView).
                getLockManager().processLock(getCurSourceId(mPlayView), channel);
            LogHelper.debug("HiTvApp_Player_", TAG, "isLock "+lockFlag);
            if (!lockFlag && channel.isScramble() && !mPlayer.getAvFramePlaying()) {
                mPlayView.showMsg(7);

                //stop osd
                mPlayView.setDTVSubTxtSurfaceViewVisibility(View.GONE);
            }

            return true;
        }
        return false;
    }

    /**
     * Messages are hidden unless the history's last channel for this source has the same ID as the
     * requested channel; an empty history always hides them.
     */
    private void resetMsgView(Channel channel) {
        Channel currentChannel = mChnHistory.getLastChn(getCurSourceId(mPlayView));
        if (currentChannel != null) {
            if (currentChannel.getChannelID() != channel.getChannelID()) {
                // change to another channel
                mPlayView.hideAllMsg();
            }
        } else {
            mPlayView.hideAllMsg();
        }
    }

    /**
     * Shows message 10 when the stream needed by the current mode has a PID of 8191 or more. For
     * example, in TV mode video PID 8191 shows it, while in RADIO mode with audio PID 100 it is
     * hidden even if the video PID is 8191.
     */
    private void checkProgramPID(Channel channel) {
        EnTVRadioFilter curPlayMode = mDtvChannelManager.getChannelServiceTypeMode();
        if ((EnTVRadioFilter.TV == curPlayMode && channel.getVideoPID() >= 8191)
            || ((EnTVRadioFilter.RADIO == curPlayMode) && channel.getAudioPID() >= 8191)) {
            //stop osd
            mPlayView.setDTVSubTxtSurfaceViewVisibility(View.GONE);

            mPlayView.showMsg(10);
            LogHelper.info("HiTvApp_Player_", TAG, "show msg:" + curPlayMode + ",VideoPID:" + channel.getVideoPID()
                + ",AudioPID:" + channel.getAudioPID());
        } else {
            LogHelper.info("HiTvApp_Player_", TAG, "hide msg:" + curPlayMode + ",VideoPID:" + channel.getVideoPID()
                + ",AudioPID:" + channel.getAudioPID());
            mPlayView.hideMsg(false, 10);

            // The subtitle surface comes back only when message 7 is not showing, so a scramble
            // notice keeps it hidden.
            if (!mPlayView.isMsgShow(7)) {
                //start osd
                mPlayView.setDTVSubTxtSurfaceViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Parses prop.oad.property as name_value entries separated by colons and returns the values in
     * order; for example, "a_1:b_2" gives [1, 2]. An empty property gives an empty array. An entry
     * without an underscore or with a non-numeric value throws from split or parseInt.
     */
    private int[] getOADProperties() {
        String oadProperty = SystemProperties.get("prop.oad.property");
        if (!TextUtils.isEmpty(oadProperty)) {
            String[] propertyArray = oadProperty.split(":");
            if (propertyArray != null) {
                int[] propertiesValue = new int[propertyArray.length];
                for (int i = 0; i < propertyArray.length; i++) {
                    String propertyName = propertyArray[i].split("_")[0];
                    propertiesValue[i] = Integer.parseInt(propertyArray[i].split("_")[1]);
                    LogHelper.info("HiTvApp_Player_", TAG, "get oadProperty " + "propertyName : " + propertyName + " value = " + propertiesValue[i]);
                }
                return propertiesValue;
            }
        } else {
            LogHelper.info("HiTvApp_Player_", TAG, "oadProperty is null");
        }
        return new int[0];
    }

    /**
     * The tune happens only when needChangeChannel is true. Lock, scramble and info bar handling
     * then run either way.
     */
    private void handleChangeChannel(Channel channel, boolean needChangeChannel,
                                     boolean needShowInfoBar) {
        if (needChangeChannel) {
            LogHelper.info("HiTvApp_Player_", TAG, "playChannel changeChannel");
            if (HalApi.isDTVSource(getCurSourceId(mPlayView))) {
                // On DTV sources player resources are resumed before tuning; other sources tune
                // without this step.
                mPlayer.resumeResource();
            }
            HalApi.setLockStatus(2);
            mPlayer.changeChannel(channel);
            /*for OAD*/
            int[] oadProperty = getOADProperties();
            // OTA starts only when the property yields exactly five values, passed in the order
            // they appear.
            if (oadProperty != null && oadProperty.length == 5) {
                mDTV.getOTA().startOta(oadProperty[0], oadProperty[1], oadProperty[2], oadProperty[3], oadProperty[4]);
            }

        }

        // Lock is evaluated after the tune request. A locked DTV channel with the info bar open
        // hides the bar and returns early, so the info bar step below is skipped.
        boolean lockFlag = getMainActivity(mPlayView).getLockManager().processLock(getCurSourceId(mPlayView), channel);
        if (lockFlag) {

            if (HalApi.isDTVSource(getCurSourceId(mPlayView)) && mPlayView.isChannelInfobarShow()) {
                mPlayView.hideChannelInfoBar();
                return;
            } else if (HalApi.isATVSource(getCurSourceId(mPlayView))) {
                /*lock atv channel, do noting*/
                LogHelper.info("HiTvApp_Player_", TAG, "atv source lock");
            } else {
                LogHelper.info("HiTvApp_Player_", TAG, "not tv source do not handle");
            }
        } else if (channel.isScramble() && !mPlayer.getAvFramePlaying()) {
            mPlayView.showMsg(7);
        } else {
            mPlayView.hideMsg(true, 7);
        }

        if (needShowInfoBar) {
            LogHelper.info("HiTvApp_Player_", TAG, "show mChnInfoView");
            // While recording, the info bar is shown with true, and otherwise with false.
            if (mChnHistory.isRecording()) {
                mPlayView.showChannelInfoBar(true);
            } else {
                mPlayView.showChannelInfoBar(false);
            }

        }
    }

    /**
     * Returns true only for an unlocked DTV or HDMI channel. A locked one hides the Dolby icon but
     * still sets the Dolby flag to true. Every other source hides both the Dolby and DRA views and
     * returns false.
     */
    private boolean needShowDolby() {
        int sourceId = getCurSourceId(mPlayView);

        if (HalApi.isDTVSource(sourceId) || HalApi.isHDMISource(sourceId)) {
            if (getMainActivity(mPlayView).getLockManager().checkProgramLocked(sourceId,
                mPlayer.getCurrentChannel())) {
                mPlayView.setDolbyViewVisibility(View.GONE);
                getMainActivity(mPlayView).setDolbyFlag(true);
                LogHelper.debug("HiTvApp_Player_", TAG, "current channel is locked, dolby's icon gone");
                return false;
            }

            return true;
        } else {
            mPlayView.setDolbyViewVisibility(View.GONE);
            mPlayView.setDRAViewVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Must be paired with unRegisterTvEventListener, because the same listener instance is removed
     * there.
     */
    public void registerTvEventListener() {
        HalApi.registerOnTvEventListener(tvEventListener);
    }

    public void unRegisterTvEventListener() {
        HalApi.unregisterOnTvEventListener(tvEventListener);
    }

    @Override
    public void subscribePlayMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "subscribe the play event");
        mDTV.subScribeEvent(11796486, mPlayEventListener, 0);
        mDTV.subScribeEvent(11796487, mPlayEventListener, 0);
        mDTV.subScribeEvent(11796483, mPlayEventListener, 0);
        mDTV.subScribeEvent(11796485, mPlayEventListener, 0);
        mDTV.subScribeEvent(11796493, mPlayEventListener, 0);
        mDTV.subScribeEvent(11796482, mPlayEventListener, 0);
        mDTV.subScribeEvent(11796492, mPlayEventListener, 0);
        mDTV.subScribeEvent(11796488, mPlayEventListener, 0);
        mDTV.subScribeEvent(12451845, mPlayEventListener, 0);
        mDTV.subScribeEvent(12451846, mPlayEventListener, 0);
        mDTV.subScribeEvent(12582925, mPlayEventListener, 0);
        mDTV.subScribeEvent(12451844, mPlayEventListener, 0);
        mDTV.subScribeEvent(11796496, mPlayEventListener, 0);
        mDTV.subScribeEvent(11796500, mPlayEventListener, 0);
    }

    @Override
    public void unsubscribePlayMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "unSubscribe the play event");
        mDTV.unSubScribeEvent(11796486, mPlayEventListener);
        mDTV.unSubScribeEvent(11796487, mPlayEventListener);
        mDTV.unSubScribeEvent(11796483, mPlayEventListener);
        mDTV.unSubScribeEvent(11796485, mPlayEventListener);
        mDTV.unSubScribeEvent(11796493, mPlayEventListener);
        mDTV.unSubScribeEvent(11796482, mPlayEventListener);
        mDTV.unSubScribeEvent(11796492, mPlayEventListener);
        mDTV.unSubScribeEvent(11796488, mPlayEventListener);
        mDTV.unSubScribeEvent(12451845, mPlayEventListener);
        mDTV.unSubScribeEvent(12451846, mPlayEventListener);
        mDTV.unSubScribeEvent(12582925, mPlayEventListener);
        mDTV.unSubScribeEvent(12451844, mPlayEventListener);
        mDTV.unSubScribeEvent(11796496, mPlayEventListener);
        mDTV.unSubScribeEvent(11796500, mPlayEventListener);
    }

    /**
     * Read and cleared by getNextChannel; set here by callers.
     */
    public void setIsInReplaceService(boolean isInReplaceService) {
        this.mIsInReplaceService = isInReplaceService;
    }

    public boolean getIsInReplaceService() {
        return mIsInReplaceService;
    }

    /**
     * Compares the HAL's current source with the source mapped from the DTV network manager's
     * current network type.
     */
    public boolean isSameSourceId() {
        int curSourceId = HalApi.getCurSourceID();
        EnNetworkType curNetworkType = mDTV.getNetworkManager().getCurrentNetworkType();
        int destSourceId = HalApi.getCurrentSourceByNetworkType(curNetworkType);
        LogHelper.info("HiTvApp_Player_", TAG, "curSourceId: " + curSourceId + "destSourceId: " + destSourceId);

        if (curSourceId == destSourceId) {
            return true;
        }

        return false;
    }

    /**
     * Walks the list circularly from the current channel and skips hidden channels. Adding nCount
     * keeps the modulo non-negative: with 5 channels, index 4 and step +1 give (4+5+1)%5 = 0, and
     * index 0 with step -1 gives (0+5-1)%5 = 4. An empty list or a null current channel returns
     * null.
     */
    public Channel getNextChannel(ChannelList curList, Channel curChn, boolean isAddChannel) {
        int nIndex;
        Channel tmpChn = null;
        int step;

        if (isAddChannel) {
            step = 1;
        } else {
            step = -1;
        }

        int nCount = curList.getChannelCount();

        // The flag swaps in the player's current channel for this one call and is then cleared.
        if (mIsInReplaceService) {
            LogHelper.info("HiTvApp_Player_", TAG, "Pu Mode Set original service");
            curChn = mPlayer.getCurrentChannel();
            mIsInReplaceService = false;
        }

        if ((nCount > 0) && (curChn != null)) {
            nIndex = curList.getPosByChannelID(curChn.getChannelID());

            // The loop probes at most nCount positions, and the last probe lands back on the
            // start. So if every other channel is hidden, the current channel is returned,
            // provided it is not null and not hidden.
            for (int i = 0; i < nCount; i++) {
                nIndex = (nIndex + nCount + step) % nCount;
                tmpChn = curList.getChannelByIndex(nIndex);

                if ((tmpChn != null) && !tmpChn.getTag(EnTagType.HIDE)) {
                    break;
                }
            }
        }

        return tmpChn;
    }

    /**
     * Accepts a key only if more than 300 ms have passed since the last accepted one. With the
     * last accept at 1000 ms, a press at 1250 is rejected without moving the timestamp, and a
     * press at 1301 is accepted.
     */
    private boolean canChangeChannel() {
        long curChangeChannelTime = System.currentTimeMillis();

        if (curChangeChannelTime - mLastChangeChannelTime > 300) {
            mLastChangeChannelTime = curChangeChannelTime;
            return true;
        }

        return false;
    }

    /**
     * An RF channel seen while on a DTV source switches to source 0 with that channel ID and
     * returns true, so the play message still follows. A non-RF channel seen while on an ATV
     * source switches to the mapped source and returns false, so no play message follows. Any
     * other case changes nothing and returns true.
     */
    private boolean nextChannelChangeSource(Channel channel) {
        LogHelper.debug("HiTvApp_Player_", TAG, "change next channel,network:" + channel.getNetworkType()
            + ",sourceId:" + getCurSourceId(mPlayView));
        boolean changeChannelFlag = true;

        if ((EnNetworkType.RF == channel.getNetworkType()) && HalApi.isDTVSource(getCurSourceId(mPlayView))) {
            HalApi.changeSource(getCurSourceId(mPlayView), 0, channel.getChannelID());
            setCurSourceId(mPlayView, 0);
            mHandler.sendEmptyMessage(MSG_HIDE_MSG);
            Settings.Secure.putInt(((ContextWrapper) mPlayView).getContentResolver(), "cur_channel_id", channel.getChannelID());

            // History is recorded against the new source with a null list, after the source change
            // above.
            mChnHistory.setCurrent(getCurSourceId(mPlayView), null, channel);
        } else if ((EnNetworkType.RF != channel.getNetworkType())
            && HalApi.isATVSource(getCurSourceId(mPlayView))) {
            int dstSource = HalApi.getCurrentSourceByNetworkType(channel.getNetworkType());
            HalApi.changeSource(getCurSourceId(mPlayView), dstSource);
            setCurSourceId(mPlayView, dstSource);
            mPlayView.setSurfaceVisible(getCurSourceId(mPlayView));
            mHandler.sendEmptyMessage(MSG_HIDE_MSG);
            mChnHistory.setCurrent(getCurSourceId(mPlayView), null, channel);
            changeChannelFlag = false;
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "other logic of changeNextChannel");
        }

        return changeChannelFlag;
    }

    /**
     * Finds the current channel by sort tag rather than by ID, then steps with wrap-around,
     * skipping hidden entries. With 3 entries and the match at index 2, step +1 wraps to 0. If no
     * tag matches, position stays -1, so +1 starts at 0 and -1 wraps to the last entry.
     */
    private Channel getNextMixChannel(Channel curChn, boolean isAddChannel) {
        int position = -1;
        int next;
        Channel tmpChn = null;
        if (isAddChannel) {
            next = 1;
        } else {
            next = -1;
        }
        int channelSize = mixSortChannelList.size();
        LogHelper.info("HiTvApp_Player_", TAG, "getNextMixChannel list size = " + channelSize);

        for (int i = 0; i < mixSortChannelList.size(); i++) {
            LogHelper.info("HiTvApp_Player_", TAG, "getNextMixChannel sortTag = " + mixSortChannelList.get(i).getSortTag());
        }
        for (int i = 0; i < channelSize; i++) {
            if (curChn.getSortTag() == mixSortChannelList.get(i).getSortTag()) {
                position = i;
                LogHelper.info("HiTvApp_Player_", TAG, "getNextMixChannel match currentChannelIndex = " + position);
                break;
            }
        }

        int count = 0;

        while (count < channelSize) {
            position += next;
            if (position >= channelSize) {
                // the last item to the first item
                position = 0;
            }
            if (position < 0) {
                // the first item to the last item
                position = channelSize - 1;
            }
            tmpChn = mixSortChannelList.get(position);
            if (!tmpChn.getTag(EnTagType.HIDE)) {
                break;
            }
            count++;
        }
        // A count equal to the list size means every probe found a hidden channel, so null is
        // returned.
        if (count == channelSize) {
            // all channels were hiden,the next channel is null
            LogHelper.info("HiTvApp_Player_", TAG, "all the channel is hide");
            return null;
        }
        return tmpChn;
    }

    /**
     * Returns at once. The lookup runs on the changeNextChannel thread, and playback is handed
     * back to mHandler through PLAY_CHANNEL_MSG only when a channel was found.
     */
    public void changeNextChannel(final boolean isAddChannel) {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("changeNextChannel");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogHelper.info("HiTvApp_Player_", TAG, "changeNextChannel");
                if (HalApi.isAmericaArea()) {
                    // america mixed sort
                    if (mixSortChannelList == null || mixSortChannelList.size() == 0) {
                        // The mixed list is built on first use, or again when it is empty; if it
                        // is still empty afterwards, there is nothing to step through.
                        initMixChannelList();
                    }
                    // no channels
                    if (mixSortChannelList == null || mixSortChannelList.size() == 0) {
                        LogHelper.info("HiTvApp_Player_", TAG, "no channel");
                        return;
                    }
                    Channel curChn = mChnHistory.getCurrentChn(getCurSourceId(mPlayView));
                    if (curChn == null) {
                        LogHelper.info("HiTvApp_Player_", TAG, "current source have no channel,get default channel");
                        // With no current channel for the source, the first entry of the mixed
                        // list is chosen.
                        nextChangeChannel = mixSortChannelList.get(0);
                    } else {
                        nextChangeChannel = getNextMixChannel(curChn, isAddChannel);
                    }
                    if (nextChangeChannel == null) {
                        LogHelper.info("HiTvApp_Player_", TAG, "just have one channel");
                        return;
                    }
                    /*change source*/
                    if (nextChannelChangeSource(nextChangeChannel)) {
                        mHandler.sendEmptyMessage(PLAY_CHANNEL_MSG);
                    }
                } else {/*europe change channel mode*/
                    // currentList is refreshed here, so PLAY_CHANNEL_MSG plays from the list this
                    // lookup used.
                    currentList = getCurrentList(getCurSourceId(mPlayView));
                    if (null == currentList) {
                        return;
                    }
                    Channel curChn = mChnHistory.getCurrentChn(getCurSourceId(mPlayView));
                    nextChangeChannel = getNextChannel(currentList, curChn, isAddChannel);
                    if (nextChangeChannel == null) {
                        LogHelper.info("HiTvApp_Player_", TAG, "just have one channel or no channel");
                        return;
                    }
                    mHandler.sendEmptyMessage(PLAY_CHANNEL_MSG);
                }
            }
        });
    }

    /**
     * A frontend stop hides the scramble, 11 and 12 messages and the DRA view, then shows message
     * 6.
     */
    private void handleAVFrontendStopEvent() {
        mPlayView.setDRAViewVisibility(View.GONE);
        mPlayView.hideMsg(false, 7);
        mPlayView.hideMsg(false, 11);
        mPlayView.hideMsg(false, 12);
        mPlayView.showMsg(6);
    }

    private void handleAVFrontendResumeEvent() {
        // Removes only message 6; the other messages cleared at frontend stop are left as they
        // are.
        mPlayView.hideMsg(false, 6);
    }

    /**
     * Playback success clears messages 6, 7, 9, 10, 11 and 12. It then syncs history with the
     * player's channel under the HAL's current source ID rather than the view's.
     */
    private void handleAVPlaySuccessEvent() {
        mPlayView.hideMsg(false, 7);
        mPlayView.hideMsg(false, 6);
        mPlayView.hideMsg(false, 10);
        mPlayView.hideMsg(false, 9);
        mPlayView.hideMsg(false, 11);
        mPlayView.hideMsg(false, 12);

        Channel curChn = mPlayer.getCurrentChannel();

        if (curChn != null) {
            mChnHistory.setCurrent(HalApi.getCurSourceID(),
                null,
                curChn);
            LogHelper.debug("HiTvApp_Player_", TAG, "setCurrent channel:" + curChn.getChannelID());
        }
    }

    /**
     * Trigger 1 shows the scramble notice only when the activity is not paused, and turns the CI
     * display off. Any other trigger, or trigger 1 while paused, hides message 7 and turns the CI
     * display back on.
     */
    private void handleAVCAEvent(int triggerType) {
        if ((triggerType == 1)
            && !getMainActivity(mPlayView).getIsPause()) {
            mPlayView.hideMsg(false, 6);
            //stop osd
            mPlayView.setDTVSubTxtSurfaceViewVisibility(View.GONE);
            mPlayView.showMsg(7);
            HalApi.setCIShowEnable(false);
        } else {
            if (!mPlayView.isMsgShow(7)) {
                //start osd
                mPlayView.setDTVSubTxtSurfaceViewVisibility(View.VISIBLE);
            }
            mPlayView.hideMsg(false, 7);
            HalApi.setCIShowEnable(true);
        }
    }

    /**
     * The Dolby flag is cleared first. needShowDolby may set it back to true for a locked channel,
     * and handleAudioStreamType sets it for AC3 and EAC3.
     */
    public void handleAVNewAudioEvent() {
        LogHelper.debug("HiTvApp_Player_", TAG, "DTV AudioStream Changed");
        getMainActivity(mPlayView).setDolbyFlag(false);
        if (!needShowDolby()) {
            return;
        }

        AudioComponent curAudioInfo = mPlayer.getCurrentAudio();
        LogHelper.debug("HiTvApp_Player_", TAG, "mCurAudioInfo= " + curAudioInfo);
        if (curAudioInfo == null) {
            mPlayView.setDolbyViewVisibility(View.GONE);
            mPlayView.setDRAViewVisibility(View.GONE);
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "mCurAudioInfo.getType()= " + curAudioInfo.getType());

            //set audio info, dolby view and dts view
            handleAudioStreamType(curAudioInfo.getType());
            LogHelper.debug("HiTvApp_Player_", TAG, "dolbyFlag = " + getMainActivity(mPlayView).getDolbyFlag());
        }
    }

    /**
     * DRA hides Dolby and shows the DRA view unless paused. AC3 and EAC3 hide DRA and set the
     * Dolby flag. Every other type hides both views.
     */
    private void handleAudioStreamType(EnStreamType audioType) {
        switch (audioType) {
            case HI_PSISI_STREAM_AUDIO_DRA:
                mPlayView.setDolbyViewVisibility(View.GONE);
                int rawChannel = mPlayer.getDRARawChannel();
                LogHelper.debug("HiTvApp_Player_", TAG, "mDRARawChannel = " + rawChannel);
                Resources resources = getMainActivity(mPlayView).getResources();
                // Only raw channel values 0 to 9 are used as an index into dra_raw_channel_array;
                // other values leave the DRA texts unchanged.
                if (rawChannel > -1 && rawChannel < 10) {
                    /*DRA Tag*/
                    mPlayView.setDRAText(R.string.dra_tag);
                    mPlayView.setDRAChannelText(resources.getStringArray(R.array.dra_raw_channel_array)[rawChannel]);
                }

                if (getMainActivity(mPlayView).getIsPause()) {
                    mPlayView.setDRAViewVisibility(View.GONE);
                } else {
                    mPlayView.setDRAViewVisibility(View.VISIBLE);
                }
                break;
            case HI_PSISI_STREAM_AUDIO_AC3:
            case HI_PSISI_STREAM_AUDIO_EAC3:
                mPlayView.setDRAViewVisibility(View.GONE);
                int dolbyOnOff = Settings.System.getInt(getContentResolver(mPlayView),
                    "setting_dolby_onoff", 1);
                // The Dolby icon needs setting_dolby_onoff at 1 (the default when missing) and a
                // source holder other than HiTvLauncher; the flag is set true either way.
                if (dolbyOnOff == 1 && !"HiTvLauncher".equals(HalApi.getSourceHolder())) {
                    mPlayView.setDolbyViewImageResource(R.drawable.dolby_audio);
                    mPlayView.setDolbyViewVisibility(View.VISIBLE);
                } else {
                    mPlayView.setDolbyViewVisibility(View.GONE);
                }
                getMainActivity(mPlayView).setDolbyFlag(true);
                break;
            default:
                mPlayView.setDolbyViewVisibility(View.GONE);
                mPlayView.setDRAViewVisibility(View.GONE);
                break;
        }
    }

    /**
     * Clears the Dolby flag and both audio format views, so the next audio event starts from
     * nothing shown.
     */
    private void handleAVStopEvent() {
        LogHelper.debug("HiTvApp_Player_", TAG, "DTV AudioStream stoped");
        getMainActivity(mPlayView).setDolbyFlag(false);
        mPlayView.setDolbyViewVisibility(View.GONE);
        mPlayView.setDRAViewVisibility(View.GONE);
    }

    private void handleAvAudioOnlyEvent() {
        LogHelper.debug("HiTvApp_Player_", TAG, "HI_SVR_EVT_AV_AUDIO_ONLY show Radio BG");
        // Audio-only playback shows the radio background; nothing in this class hides it again.
        mPlayView.setRadioBgVisibility(View.VISIBLE);
    }

    private void handleAvSignalStatusEvent(int signalStatus) {
        LogHelper.debug("HiTvApp_Player_", TAG, "HI_SVR_EVT_AV_SIGNAL_STAUTS: " + signalStatus);

        // Status 1 resizes the player window only while the activity is not paused.
        if ((1 == signalStatus)
            && !getMainActivity(mPlayView).getIsPause()) {
            getMainActivity(mPlayView).resizePlayerWindow(0L);
        }
    }

    private void handleCICardInsertEvent() {
        // Both CI card events act only on DTV sources; insertion dismisses the count-time dialog
        // before updating its delay, while removal only updates the delay.
        if (HalApi.isDTVSource(getCurSourceId(mPlayView))) {
            mPlayView.dismissCountTimeDialog();
            mPlayView.updateCountTimeDialogDelay();
        }
    }

    private void handleCICardRemoveEvent() {
        if (HalApi.isDTVSource(getCurSourceId(mPlayView))) {
            mPlayView.updateCountTimeDialogDelay();
        }
    }

    private void handleAudioStreamChangeEvent(int type, int channel) {
        LogHelper.debug("HiTvApp_Player_", TAG, "onAudioStreamChanged");
        // type and channel come straight from the event's param1 and param2.
        mPlayView.showAudioIcon(type, channel);
    }

    /**
     * Trigger 0 is ignored. Otherwise the Parcel is read in a fixed order: two strings, four ints,
     * then a string. This order must match how the sender wrote it, or every later field shifts.
     */
    private void handleEASEvent(int triggerType, Parcel easInfo) {
        LogHelper.verbose("HiTvApp_Player_", TAG, "HI_SVR_EVT_EAS come, u8AlertPriority : " + triggerType);

        if (triggerType == 0) {
            return;
        }

        String strEasEventCode, strNatureOfActivationText, strAlertText;
        int u8AlertMessageTimeRemaining, u8AlertPriority;
        int u16DetailsMajorChannelNumber, u16DetailsMinorChannelNumber;

        if (easInfo == null) {
            LogHelper.error("HiTvApp_Player_", TAG, "wrong eas type");
            return;
        }

        strEasEventCode = easInfo.readString();
        strNatureOfActivationText = easInfo.readString();
        u8AlertMessageTimeRemaining = easInfo.readInt();
        u8AlertPriority = easInfo.readInt();
        u16DetailsMajorChannelNumber = easInfo.readInt();
        u16DetailsMinorChannelNumber = easInfo.readInt();
        strAlertText = easInfo.readString();

        LogHelper.verbose("HiTvApp_Player_", TAG, "strEasEventCode : " + strEasEventCode);
        LogHelper.verbose("HiTvApp_Player_", TAG, "strNatureOfActivationText : " + strNatureOfActivationText);
        LogHelper.verbose("HiTvApp_Player_", TAG, "u8AlertMessageTimeRemaining : " + u8AlertMessageTimeRemaining);
        LogHelper.verbose("HiTvApp_Player_", TAG, "u8AlertPriority : " + u8AlertPriority);
        LogHelper.verbose("HiTvApp_Player_", TAG, "u16DetailsMajorChannelNumber : " + u16DetailsMajorChannelNumber);
        LogHelper.verbose("HiTvApp_Player_", TAG, "u16DetailsMinorChannelNumber : " + u16DetailsMinorChannelNumber);
        LogHelper.verbose("HiTvApp_Player_", TAG, "strAlertText : " + strAlertText);

        // Event code EAT ends the alert at once through closeEAS, whatever the rest of the payload
        // holds.
        if ("EAT".equals(strEasEventCode)) {
            closeEAS();
            return;
        }

        // An alert without text is logged and otherwise ignored, so it neither enters EAS mode nor
        // schedules a close.
        if (!TextUtils.isEmpty(strAlertText)) {
            // display the text in center of the screen
            mPlayView.showEASTextView(strEasEventCode + "  " + strAlertText);

            // change channel
            int channelNum = u16DetailsMinorChannelNumber;
            // The major number's low 8 bits move to bits 16 and up, ORed with the minor number.
            // For example, major 7 and minor 2 give (7 << 16) | 2 = 458754.
            channelNum |= ((u16DetailsMajorChannelNumber & 0xff) << 16);
            // A result of 0 skips tuning, so the alert text shows on the current channel.
            if (0 != channelNum) {
                Channel easChannel = mDtvChannelManager.getChannelByNo(channelNum);
                if (null != easChannel) {
                    // isEASChangedChannel is set only when the channel was found and played, so
                    // closeEAS returns only from a tune it made.
                    getMainActivity(mPlayView).playChannel(getCurrentList(getCurSourceId(mPlayView)), easChannel, false);
                    isEASChangedChannel = true;
                }
            }

            isInEASMode = true;
            // These private window flags stay on while the alert is active; closeEAS masks them
            // off.
            getMainActivity(mPlayView).getWindow().addPrivateFlags(0xf0000000);
            // Any pending close is dropped first, so each new alert restarts the timer. The
            // remaining time is in seconds: 30 becomes a delay of 30000 ms.
            mHandler.removeMessages(110);
            mHandler.sendEmptyMessageDelayed(110, u8AlertMessageTimeRemaining * 1000);
        }
    }

    public boolean checkIsInEASMode() {
        return isInEASMode;
    }

    /**
     * Reached from message 110 when the timer runs out, or directly for an EAT event. It clears
     * the mode and the top private window flags, returns to the previous channel if EAS tuned
     * away, and hides the text.
     */
    private void closeEAS() {
        LogHelper.verbose("HiTvApp_Player_", TAG, "closeEAS");
        isInEASMode = false;

        Window window = getMainActivity(mPlayView).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clearing the top four bits in the copy of the attributes keeps every other private flag
        // as it was.
        lp.privateFlags &= 0x0fffffff;
        window.addPrivateFlags(lp.privateFlags);

        if (isEASChangedChannel) {
            returnPreviousChannel();
        }
        // Reset after the return attempt, so a later close does not return again.
        isEASChangedChannel = false;
        mPlayView.hideEASTextView();
    }

    /**
     * Needs a previous list, a previous channel and a current channel, and does nothing if any is
     * null. If their service types differ, it switches to the previous type's list instead of
     * tuning.
     */
    public void returnPreviousChannel() {
        ChannelList preList = mChnHistory.getPreList(getCurSourceId(mPlayView));

        Channel preChn = mPlayer.getPreviousChannel(EnTVRadioFilter.ALL);
        Channel curChn = mPlayer.getCurrentChannel();

        if (null == preList || null == preChn || null == curChn) {
            return;
        }

        EnServiceType preChnType = getParentType(preChn.getServiceType());
        EnServiceType curChnType = getParentType(curChn.getServiceType());

        if (preChnType != curChnType) {
            // Each toggle plays a channel of the new type itself, so the method returns without
            // playing preChn.
            if (preChnType == EnServiceType.RADIO) {
                toggleToRadioList();
                return;
            } else if (preChnType == EnServiceType.TV) {
                toggleToTvList();
                return;
            } else if (preChnType == EnServiceType.DATABROADCAST) {
                toggleToDataList();
                return;
            } else {
                LogHelper.debug("HiTvApp_Player_", TAG, "other logic of returnPreviousChannel");
            }
        }

        // same service type list
        if (preChn.getNetworkType() == EnNetworkType.RF) {
            // The previous channel is looked up again by ID in the manager for its network type:
            // ATV for RF, DTV for everything else. A channel deleted since then gives null and
            // stops here.
            preChn = mAtvChannelManager.getChannelByID(preChn.getChannelID());
        } else {
            preChn = mDtvChannelManager.getChannelByID(preChn.getChannelID());
        }

        if (null == preChn) {
            return;
        }

        // A previous channel on a different network type from the current one is not played.
        if (preChn.getNetworkType() != curChn.getNetworkType()) {
            return;
        }

        getMainActivity(mPlayView).playChannel(preList, preChn, true);

        mPlayView.showChannelInfoBar(false);
    }

    /**
     * Data types are checked first, then TV, then radio, so a type in more than one set takes the
     * first match. An unknown type is logged and treated as TV.
     */
    private EnServiceType getParentType(EnServiceType serviceType) {
        EnServiceType parent = EnServiceType.TV;
        if (EnServiceType.getDATAServiceTypes().contains(serviceType)) {
            parent = EnServiceType.DATABROADCAST;
        } else if (EnServiceType.getTVServiceTypes().contains(serviceType)) {
            parent = EnServiceType.TV;
        } else if (EnServiceType.getRadioServiceTypes().contains(serviceType)) {
            parent = EnServiceType.RADIO;
        } else {
            LogHelper.error("HiTvApp_Player_", TAG, "the service type is error");
        }

        return parent;
    }

    /**
     * Returns 0 after playing a TV channel and opening the list. On failure the mode is set back
     * to DATA, the mode before TV in the TV, RADIO, DATA cycle used by toggleTvRadio.
     */
    private int toggleToTvList() {
        getMainActivity(mPlayView).resetChannelListGroupIndex();

        int ret = changeServiceType(EnTVRadioFilter.TV);
        if (0 != ret) {
            mDtvChannelManager.setChannelServiceTypeMode(EnTVRadioFilter.DATA);
        } else {
            /* start animation */
            mPlayView.showChannelListView();
        }

        return ret;
    }

    /**
     * On failure the mode is set back to TV, the mode before RADIO in the cycle.
     */
    private int toggleToRadioList() {
        getMainActivity(mPlayView).resetChannelListGroupIndex();

        int ret = changeServiceType(EnTVRadioFilter.RADIO);
        if (0 != ret) {
            mDtvChannelManager.setChannelServiceTypeMode(EnTVRadioFilter.TV);
        } else {
            /* start animation */
            mPlayView.showChannelListView();
        }

        return ret;
    }

    /**
     * On failure the mode is set back to RADIO, the mode before DATA in the cycle.
     */
    private int toggleToDataList() {
        getMainActivity(mPlayView).resetChannelListGroupIndex();

        int ret = changeServiceType(EnTVRadioFilter.DATA);
        if (0 != ret) {
            mDtvChannelManager.setChannelServiceTypeMode(EnTVRadioFilter.RADIO);
        } else {
            /* start animation */
            mPlayView.showChannelListView();
        }

        return ret;
    }

    /**
     * Moves around the cycle TV, RADIO, DATA, TV, trying the next mode and then the one after it.
     * If both fail, it restores the starting mode and shows a toast. For example, from TV with no
     * radio or data lists, it ends in TV with play_no_radio_and_data.
     */
    public void toggleTvRadio() {
        LogHelper.debug("HiTvApp_Player_", TAG, "toggleTvRadio");
        EnTVRadioFilter curPlayMode = mDtvChannelManager.getChannelServiceTypeMode();

        if (EnTVRadioFilter.TV == curPlayMode) {
            if (0 != toggleToRadioList()) {
                if (0 != toggleToDataList()) {
                    mDtvChannelManager.setChannelServiceTypeMode(EnTVRadioFilter.TV);
                    mPlayView.makeToast(R.string.play_no_radio_and_data, Toast.LENGTH_SHORT);
                }
            }
        } else if (EnTVRadioFilter.RADIO == curPlayMode) {
            if (0 != toggleToDataList()) {
                if (0 != toggleToTvList()) {
                    mDtvChannelManager.setChannelServiceTypeMode(EnTVRadioFilter.RADIO);
                    mPlayView.makeToast(R.string.play_no_data_and_tv, Toast.LENGTH_SHORT);
                }
            }
        } else if (EnTVRadioFilter.DATA == curPlayMode) {
            if (0 != toggleToTvList()) {
                if (0 != toggleToRadioList()) {
                    mDtvChannelManager.setChannelServiceTypeMode(EnTVRadioFilter.DATA);
                    mPlayView.makeToast(R.string.play_no_tv_and_radio, Toast.LENGTH_SHORT);
                }
            }
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "other logic of toggleTvRadio");
        }

        // On sources 21 and 19 the mixed list is rebuilt after the mode change, so mixed-order
        // stepping follows the new mode.
        if (getCurSourceId(mPlayView) == 21 || getCurSourceId(mPlayView) == 19) {
            // reload mixed channel lists
            initMixChannelList();
        }
    }

    /**
     * Sets the mode before anything else, so callers must undo it on failure. It picks the group
     * matching the name of the current list for source 17, falling back to the first group when
     * there is no match or the match is empty. It returns -1 when no usable group exists, and 0
     * after playing.
     */
    private int changeServiceType(EnTVRadioFilter enTvOrRadio) {
        boolean bFound = false;
        int i = 0;
        int defaultGroupIndex = 0;
        ChannelList tmpCurrentList = mChnHistory.getCurrentList(17);
        ChannelList tempList = null;

        mDtvChannelManager.setChannelServiceTypeMode(enTvOrRadio);

        Object obj = mDtvChannelManager.getUseGroups();
        if (!(obj instanceof ArrayList<?>)) {
            LogHelper.error("HiTvApp_Player_", TAG, "invalid groupsList");
            return -1;
        }
        ArrayList<ChannelList> groupsList = (ArrayList<ChannelList>) obj;//get useGroups

        if (groupsList == null || groupsList.isEmpty()) {
            return -1;
        }

        int count = groupsList.size();
        for (i = 0; i < count; i++) {
            // With no current list for source 17, the loop stops at once and bFound stays false,
            // so the first group is used.
            if (tmpCurrentList == null) {
                break;
            }

            if (tmpCurrentList.getListName().equals(groupsList.get(i).getListName())) {
                bFound = true;
                break;
            }
        }

        if (bFound) {
            tempList = groupsList.get(i);
            if (tempList.getChannelCount() == 0) {
                tempList = groupsList.get(defaultGroupIndex);
            }
        } else {
            tempList = groupsList.get(defaultGroupIndex);
        }

        if ((null == tempList) || (tempList.getChannelCount() <= 0)) {
            return -1;
        }

        Channel tmpPreChannel = mChnHistory.getPreTvRadioChn(mDtvChannelManager.getChannelServiceTypeMode());
        // The last channel played in this mode is preferred, but only if it is on the current
        // network type; otherwise the first channel of the chosen group is played.
        if ((null != tmpPreChannel) &&
                (mNetworkManager.getCurrentNetworkType() == tmpPreChannel.getNetworkType())) {
            Optional<ChannelList> channelListOptional = mChnHistory.getPreTvRadioList(mDtvChannelManager.getChannelServiceTypeMode());
            getMainActivity(mPlayView).playChannel(channelListOptional.orElse(null), tmpPreChannel,
                    true);
        } else {
            //select first channel with current type
            getMainActivity(mPlayView).playChannel(tempList, tempList.getChannelByIndex(0), true);
        }

        return 0;
    }

    @Override
    public boolean handleKeyDownEvent(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                return handleChangeChannelKey(keyCode);

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return handleVolumeChangeKey(keyCode);

            case KeyEvent.KEYCODE_MEDIA_REWIND:
                return handleBackwardKey();

            case KeyEvent.KEYCODE_INFO:
                return handleShowInfobarKey();

            case KeyEvent.KEYCODE_MENU:
            case 2005:
                return handleMenuKey();

            case KeyEvent.KEYCODE_GUIDE:
                return handleEPGKey();

            case 2001:
                return handleSourceKey();

            case KeyEvent.KEYCODE_PROG_YELLOW:
            case KeyEvent.KEYCODE_PROG_BLUE:
                return handleOneKeyChangeSourceKey(keyCode);

            case 2010:
                return handleMediaKey();

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return handleMediaFastForwardKey();

            default:
                LogHelper.debug("HiTvApp_Player_", TAG, "the play presenter did not handle the key event: " + keyCode);
                return false;
        }
    }

    /**
     * Releases player resource 0 before relaunching MainActivity with the target as SourceName,
     * and always reports the key as consumed.
     */
    private boolean switchSource(int source) {
        LogHelper.debug("HiTvApp_Player_", TAG, "one-key change source to TV, source : " + source);
        mPlayer.releaseResource(0);
        Intent intent = new Intent(getMainActivity(mPlayView), MainActivity.class);
        intent.putExtra("SourceName", source);
        getMainActivity(mPlayView).startActivity(intent);
        return true;
    }

    /**
     * Clears the source holder, frees DTV memory on TV sources, and unprepares DTV or deselects
     * the ATV source. It then launches a player chosen by setting_source_source3: 13, the default,
     * opens the video player activity, and any other value opens the other activity named in the
     * intent.
     */
    private boolean handleMediaKey() {
        TvSourceManager.getInstance().setSourceHolder("null");
        int sourceId = HalApi.getCurSourceID();
        if (HalApi.isTVSource(sourceId)) {
            mDTV.releaseDTVMem();
            if (HalApi.isDTVSource(sourceId)) {
                mPlayer.releaseResource(0);
                mDTV.unPrepareDTV();
            } else {
                TvSourceManager.getInstance().deselectSource(
                        TvSourceManager.getInstance().getCurSourceId(0), true);
            }
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int mediaSourceId = Settings.System.getInt(getMainActivity(mPlayView).getContentResolver(),
                "setting_source_source3", 13);
        if (mediaSourceId == 13) {
            LogHelper.debug("HiTvApp_Player_", TAG, "change source to media");
            intent.setClassName("com.selnelor.android.videoplayer",
                    "com.selnelor.android.videoplayer.activity.VideoActivity");
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "change source to exoPlayer");
            intent.setClassName("com.google.android.exoplayer2.demo",
                    "com.google.android.exoplayer2.demo.SampleChooserActivity");
        }
        intent.putExtra("onekeyplay", 1);
        getMainActivity(mPlayView).startActivity(intent);
        return true;
    }

    /**
     * CLEAR_TASK replaces any existing task of the source picker with a fresh one.
     */
    private boolean handleSourceKey() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.selnelor.tvsetting", HITVSETTING_SOURCEACTIVITY_CLASS_NAME));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getMainActivity(mPlayView).startActivity(intent);
        return true;
    }

    private boolean handleBackwardKey() {
        // Only TV sources go back to the previous channel; other sources leave the key unhandled.
        if (HalApi.isTVSource(getCurSourceId(mPlayView))) {
            returnPreviousChannel();
            return true;
        }
        return false;
    }

    private boolean handleMediaFastForwardKey() {
        // Only DTV sources cycle TV, radio and data lists; other sources leave the key unhandled.
        if (HalApi.isDTVSource(getCurSourceId(mPlayView))) {
            toggleTvRadio();
            return true;
        }
        return false;
    }


    /**
     * Always returns false, even after opening the EPG on DTV, so the key event still passes to
     * other handlers.
     */
    private boolean handleEPGKey() {
        if (HalApi.isDTVSource(getCurSourceId(mPlayView))) {
            mPlayView.hideChannelInfoBar();
            mPlayView.showEPG();
            if (getMainActivity(mPlayView).getGingaManager().isGingaEnable()) {
                getMainActivity(mPlayView).getGingaManager().stopGinga();
            }
        }
        return false;
    }

    /**
     * Hides the info bar before launching the settings activity in a cleared task, and always
     * consumes the key.
     */
    private boolean handleMenuKey() {
        /*hide infobar*/
        mPlayView.hideChannelInfoBar();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.selnelor.tvsetting", "com.selnelor.tvsetting.main.SettingActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getMainActivity(mPlayView).startActivity(intent);

        return true;
    }

    /**
     * Always returns true, so channel and up/down keys are consumed even on non-TV sources or when
     * throttled by canChangeChannel.
     */
    private boolean handleChangeChannelKey(int keyCode) {
        if (HalApi.isTVSource(getCurSourceId(mPlayView))) {
            if (canChangeChannel()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_CHANNEL_UP:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        LogHelper.debug("HiTvApp_Player_", TAG, "add channel number");
                        changeNextChannel(true);
                        break;

                    case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        LogHelper.debug("HiTvApp_Player_", TAG, "minus channel number");
                        changeNextChannel(false);
                        break;

                    default:
                        LogHelper.debug("HiTvApp_Player_", TAG, "other logic of handleChangeChannelKey");
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Volume changes go to the music stream with the system volume UI; both keys are always
     * consumed.
     */
    private boolean handleVolumeChangeKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            LogHelper.info("HiTvApp_Player_", TAG, "decrease volume");
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            LogHelper.info("HiTvApp_Player_", TAG, "increase volume");
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "other logic of handleVolumeChangeKey");
        }
        return true;
    }

    /**
     * Checks in order: an open detail view is closed; on TV sources with no current channel a
     * toast is shown and true returned; an open info bar is swapped for the detail view on DTV;
     * otherwise the bar is shown. Non-TV sources toggle the signal view. Every path except the
     * toast returns false.
     */
    private boolean handleShowInfobarKey() {
        /*hide channel detail info*/
        if (mPlayView.isChannelDetailInfoShow()) {
            mPlayView.hideChannelDetailInfo();
        } else if (HalApi.isTVSource(getCurSourceId(mPlayView))) {
            if (mChnHistory.getCurrentChn(getCurSourceId(mPlayView)) == null) {
                mPlayView.makeToast(R.string.play_no_channel_title, Toast.LENGTH_SHORT);
                return true;
            } else {
                if (mPlayView.isChannelInfobarShow()) {
                    mPlayView.hideChannelInfoBar();
                    if (HalApi.isDTVSource(getCurSourceId(mPlayView))) {
                        mPlayView.showChannelDetailInfo();
                    }
                } else {
                    mPlayView.showChannelInfoBar(false);
                }
            }
        } else {
            mPlayView.toggleSignalView(getCurSourceId(mPlayView));
        }
        return false;
    }

    /**
     * The yellow key targets setting_source_source1, which defaults to 0. The blue key targets
     * setting_source_source2, which defaults to 1. A key press for the current source is consumed
     * and does nothing.
     */
    private boolean handleOneKeyChangeSourceKey(int keyCode) {
        int sourceId;
        // one key change source to TV
        if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
            sourceId = Settings.System.getInt(
                getContentResolver(mPlayView), "setting_source_source1", 0);
        } else {
            sourceId = Settings.System.getInt(
                getContentResolver(mPlayView), "setting_source_source2", 1);
        }
        if (getCurSourceId(mPlayView) == sourceId) {
            return true;
        }
        // On sources 19 and 21, only the yellow key may switch source.
        if ((keyCode != KeyEvent.KEYCODE_PROG_YELLOW) && ((getCurSourceId(mPlayView) == 19) || (getCurSourceId(mPlayView) == 21))) {
            LogHelper.debug("HiTvApp_Player_", TAG, "ATSC and ISDBT don't support turn to DVBC");
            return true;
        }
        // Presses within 800 ms of the last accepted switch are consumed and ignored. Math.abs
        // also rejects presses after the clock moves back. For example, with the last switch at
        // 10000 ms, a press at 10500 is ignored and one at 10900 is accepted.
        if (Math.abs(System.currentTimeMillis() - mHotkeyChangeSourceStartTime) < 800L) {
            LogHelper.debug("HiTvApp_Player_", TAG, "press hotkey too fast," +
                "cancel the onkeydown event");
            return true;
        }
        // The timestamp moves only on an accepted switch, so repeated rejected presses do not
        // extend the wait.
        mHotkeyChangeSourceStartTime = System.currentTimeMillis();
        return switchSource(sourceId);
    }
}
