/*
 * Presenter that reacts to channel-scan and program-update events from the DTV service and starts
 * rescans from the playback screen. One listener, mScanEventListener, sends each event ID to a
 * private handler; two subscribe/unsubscribe pairs attach it to two separate event sets, scan
 * begin/finish/status/LCN-conflict and rescan/program-update. Rescans start from initStartScanData
 * (transponders parsed from a rescan parcel), rescanCurrentMultiplex, scanISDBTFreq or
 * scanATSCFreq; these record mCurNetwork, mCurMultiplex or isCurMultiplexScan, which the later DTV
 * scan-finish event reads in rescanOver to stop the scan, save networks and choose a channel to
 * play. Light-off scans store a reason code that the finish handler uses to pick power-up,
 * shutdown or book-scan cleanup.
 */
package com.selnelor.tvui.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelFilter;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.EnScrambleFilter;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.dtv.hardware.EnModulation;
import com.selnelor.dtv.hardware.Tuner;
import com.selnelor.dtv.message.IDTVListener;
import com.selnelor.dtv.network.DVBTChannelDot;
import com.selnelor.dtv.network.DVBTNetwork;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Multiplex;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.ScanType;
import com.selnelor.dtv.network.service.EnServiceType;
import com.selnelor.tvui.R;
import com.selnelor.tvui.base.DTVApplication;
import com.selnelor.tvui.installtion.AutoScanActivity;
import com.selnelor.tvui.play.ChannelHistory;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.IChannelScanManagerPresenter;
import com.selnelor.tvui.util.CommonDef;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.util.TaskUtil;
import com.selnelor.tvui.view.IPlayView;

import java.util.ArrayList;
import java.util.List;

public class ChannelScanManagerPresenterImpl extends BasePresenter implements IChannelScanManagerPresenter {
    private static final String TAG = "ChannelScanManagerPresenterImpl";

    /**
     * Sentinel for "no light-off scan pending"; handleDTVScanFinishEvent only acts on reasons 1
     * and 0 and writes this value back once it has handled them.
     */
    private static final int DEFAULT_LIGHT_OFF_SCAN_REASON = -1;

    private IPlayView mPlayView;

    /**
     * Written by startLightOffScanByReason before the scan activity starts, so the DTV finish
     * event knows which light-off path to follow.
     */
    private int mLightOffScanReason = DEFAULT_LIGHT_OFF_SCAN_REASON;

    /**
     * Group filter used to pick the channel after a scan; rescanCurrentMultiplex copies it from
     * the current list's filter and startNumberScan resets it to ALL.
     */
    private EnTVRadioFilter menTVRadioFilter = EnTVRadioFilter.ALL;

    /**
     * Set by the ATV begin event and cleared by the ATV finish event; getScanStatus ORs it with
     * isDTVScanning.
     */
    private boolean isATVScanning;

    /**
     * Set by the DTV begin event and cleared at the end of every DTV finish event.
     */
    private boolean isDTVScanning;

    /**
     * Changed only through setIsStandbyScanning and cleared when a standby scan (reason 1)
     * finishes; here it is only logged.
     */
    private boolean isStandbyScanning;

    /**
     * One transponder entry parsed by puRescan and turned into a temporary multiplex by
     * startSearch.
     */
    private class RescanTp {

        public EnModulation Modulation;

        public int Freq;

        /**
         * Holds the parcel value multiplied by 1000, e.g. 8000 read from the parcel is stored as
         * 8000000.
         */
        public int Bandwidth;
    }

    /**
     * Refilled on each rescan event (cleared first) and read later by startSearch; an empty list
     * leads to a scan with no multiplexes.
     */
    private List<RescanTp> mlstRescanTp = new ArrayList<RescanTp>();

    /**
     * Network of the rescan in progress; rescanOver does nothing but log when it is null.
     */
    private Network mCurNetwork = null;

    /**
     * True while a rescan started by this presenter runs; the DTV finish event calls rescanOver
     * only when it is set and clears it, and getNumberScanChannel uses it to choose the
     * LCN-matching mode.
     */
    private boolean isCurMultiplexScan = false;

    /**
     * Multiplex of the last single-multiplex scan; rescanOver filters the scanned channels by it.
     */
    private Multiplex mCurMultiplex = null;

    /**
     * ID of the channel that was playing when playback jumped to a replacement service, used by a
     * later status event to find that channel again.
     */
    private int originalChannelId = 0;

    /**
     * On standby-scan finish, true selects the power-up path over shutdown; it is cleared after
     * use.
     */
    private boolean mStandbyScanPressPower = false;

    /**
     * Major number requested by scanATSCFreq; -1 until the first ATSC number scan.
     */
    private int ATSCScanNumber = -1;

    /**
     * Only events subscribed through the two subscribe methods reach this listener; unknown IDs
     * are logged and ignored.
     */
    private IDTVListener mScanEventListener = new IDTVListener() {
        @Override
        public void notifyMessage(int messageID, int param1, int param2, Object obj) {
            LogHelper.info("HiTvApp_Player_", TAG, "received scan message, messageID: " + messageID
                    + ", param1: " + param1 + ", param2: " + param2);
            switch (messageID) {
                case 12058626:
                    handleDTVScanBeginEvent();
                    break;
                case 12058633:
                    handleDTVScanFinishEvent();
                    break;
                case 12058635:
                    handleSearchLCNConflictedEvent();
                    break;
                case 12582915:
                    handleATVScanBeginEvent();
                    break;
                case 12582918:
                    handleATVScanFinishEvent();
                    break;
                case 12386306:
                    // The rescan event's payload is passed on only when it is a Parcel; otherwise
                    // null is passed and puRescan builds an empty transponder list.
                    if (obj instanceof Parcel) {
                        handlePURescanEvent(param1, (Parcel) obj);
                    } else {
                        handlePURescanEvent(param1, null);
                    }
                    break;
                case 12386307:
                    handlePURescanCurrentTpEvent();
                    break;
                case 12386308:
                    handlePUProgUpdatedEvent();
                    break;
                case 12386309:
                    handlePUProgStatusUpdated();
                    break;
                default:
                    LogHelper.debug("HiTvApp_Player_", TAG, "nothing to do with message: " + messageID);
                    break;
            }
        }
    };

    public ChannelScanManagerPresenterImpl(IPlayView playView) {
        mPlayView = playView;
    }

    public boolean getIsStandbyScanning() {
        return isStandbyScanning;
    }

    public void setIsStandbyScanning(boolean isStandbyScanning) {
        this.isStandbyScanning = isStandbyScanning;
    }

    public boolean getStandbyScanPressPower() {
        return mStandbyScanPressPower;
    }

    public void setStandbyScanPressPower(boolean isStandbyScanPressPower) {
        mStandbyScanPressPower = isStandbyScanPressPower;
    }

    @Override
    public boolean getScanStatus() {
        // True between a begin event and the matching finish event of either the ATV or the DTV
        // scan.
        return isATVScanning || isDTVScanning;
    }

    @Override
    public void startLightOffScanByReason(int reason) {
        // Stored before the activity launch so the finish event, which comes later, can read it;
        // the intent always carries isStandByScan=true whatever the reason.
        mLightOffScanReason = reason;

        Intent standByScanIntent = new Intent(getMainActivity(mPlayView), AutoScanActivity.class);
        standByScanIntent.putExtra("isStandByScan", true);
        CommonDef.startActivityEx(getMainActivity(mPlayView), standByScanIntent);
    }

    @Override
    public void subscribeScanMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "subscribe the channel scan event");
        // Six scan events; unsubscribeScanMessage detaches the same six IDs from the same listener
        // instance, so the two lists must be kept in step.
        mDTV.subScribeEvent(12582915, mScanEventListener, 0);
        mDTV.subScribeEvent(12582918, mScanEventListener, 0);
        mDTV.subScribeEvent(12058626, mScanEventListener, 0);
        mDTV.subScribeEvent(12058633, mScanEventListener, 0);
        mDTV.subScribeEvent(12386309, mScanEventListener, 0);
        mDTV.subScribeEvent(12058635, mScanEventListener, 0);
    }

    @Override
    public void unsubscribeScanMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "unSubscribe the channel scan event");
        mDTV.unSubScribeEvent(12582918, mScanEventListener);
        mDTV.unSubScribeEvent(12582915, mScanEventListener);
        mDTV.unSubScribeEvent(12058626, mScanEventListener);
        mDTV.unSubScribeEvent(12058633, mScanEventListener);
        mDTV.unSubScribeEvent(12386309, mScanEventListener);
        mDTV.unSubScribeEvent(12058635, mScanEventListener);
    }

    @Override
    public void subscribeOnResumeMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "subscribe the channel scan onresume event");
        // Rescan and program-update events form a separate set, attached and detached
        // independently of the scan set.
        mDTV.subScribeEvent(12386306, mScanEventListener, 0);
        mDTV.subScribeEvent(12386308, mScanEventListener, 0);
        mDTV.subScribeEvent(12386307, mScanEventListener, 0);
    }

    @Override
    public void unsubscribeOnResumeMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "unSubscribe the channel scan onresume event");
        mDTV.unSubScribeEvent(12386306, mScanEventListener);
        mDTV.unSubScribeEvent(12386308, mScanEventListener);
        mDTV.unSubScribeEvent(12386307, mScanEventListener);
    }

    @Override
    public boolean handleKeyDownEvent(int keyCode) {
        // Always returns false, so this presenter consumes no key.
        return false;
    }

    public void setCurMultiplexScan(boolean curMultiplexScan) {
        isCurMultiplexScan = curMultiplexScan;
    }

    /**
     * Builds one list per conflict group and hands them all to the view's LCN conflict dialog. IDs
     * that do not resolve to a channel are logged and skipped, so a group can be shorter than its
     * ID list and may even be empty; empty groups are still added. Example: groups [5, 9] and [7]
     * with channel 9 missing give [[ch5], [ch7]].
     */
    private void handleSearchLCNConflictedEvent() {
        int channelGroupNumber = mDtvChannelManager.getConflictLcnGroupNum();
        LogHelper.debug("HiTvApp_Player_", TAG, "conflict channelGroupNumber =  " + channelGroupNumber);

        List<List<Channel>> conflictList = new ArrayList<List<Channel>>(channelGroupNumber);

        for (int i = 0; i < channelGroupNumber; i++) {

            List<Integer> channelIds = mDtvChannelManager.getConflictLcnChannelId(i);
            List<Channel> channels = new ArrayList<Channel>(channelIds.size());

            for (Integer id : channelIds) {
                Channel channel = mDtvChannelManager.getChannelByID(id);
                if (channel != null) {
                    channels.add(channel);
                } else {
                    LogHelper.error("HiTvApp_Player_", TAG, "conflict channels is null");
                }
            }
            LogHelper.debug("HiTvApp_Player_", TAG, "conflict channels size =  " + channels.size());
            conflictList.add(channels);
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "conflict conflictList size =  " + conflictList.size());
        mPlayView.showLcnConflictDialog(conflictList);
    }

    private void handlePUProgStatusUpdated() {
        LogHelper.debug("HiTvApp_Player_", TAG, "HI_SVR_EVT_PU_PROG_STATUS_UPDATED");
        // Source 21 is excluded before the stored source ID is refreshed below.
        if (getCurSourceId(mPlayView) == 21) {
            return;
        }

        Channel puCurChannel = mPlayer.getCurrentChannel();
        Channel replaceChannel = mPlayer.getReplaceChannel();
        Channel originalChannel = null;

        // Refreshes the stored source ID from the HAL before the channel checks.
        setCurSourceId(mPlayView, HalApi.getCurSourceID());

        if (puCurChannel == null) {
            return;
        }
        // A running status of 0 leaves playback untouched.
        if (puCurChannel.getRunningStatus() == 0) {
            return;
        }
        PlayPresenterImpl playPresenter = getMainActivity(mPlayView).getPlayPresenter();

        // The original channel is looked up only while already in replace-service mode, using the
        // ID saved when the switch happened.
        if (playPresenter.getIsInReplaceService()) {
            ChannelList channelList = getCurSourceChannelList(mPlayView);
            int originalIndex = channelList.getPosByChannelID(originalChannelId);
            originalChannel = channelList.getChannelByIndex(originalIndex);
        }

        // Branches are tried in order and the first match wins: switch to the replacement; stop
        // playback and show message 9; return to the previous channel; replay the current channel.
        // Example: no replacement and status 2 skips the first three and replays the current
        // channel.
        if (replaceChannel != null && puCurChannel.getRunningStatus() != 4) {

            // Saved before switching so a later status event can locate the channel that was
            // replaced.
            originalChannelId = puCurChannel.getChannelID();
            LogHelper.debug("HiTvApp_Player_", TAG, "Status: jump to ReplaceCurChannel" + originalChannelId);
            playPresenter.setIsInReplaceService(true);
            getMainActivity(mPlayView).playChannel(getCurSourceChannelList(mPlayView), replaceChannel, true);
        } else if (replaceChannel == null
                && (puCurChannel.getRunningStatus() == 1 || puCurChannel.getRunningStatus() == 3)) {
            LogHelper.debug("HiTvApp_Player_", TAG, "Status: stop and show Tip mssage on screen");
            mPlayView.showMsg(9);
            playPresenter.setIsInReplaceService(false);
            playPresenter.stopAvplay();
        } else if (originalChannel != null && originalChannel.getRunningStatus() == 4) {
            LogHelper.debug("HiTvApp_Player_", TAG, "Status: play to original service");
            mPlayView.hideMsg(false, 9);
            playPresenter.setIsInReplaceService(false);
            // Plays the player's previous channel over ALL services, not originalChannel itself.
            getMainActivity(mPlayView).playChannel(getCurSourceChannelList(mPlayView),
                    mPlayer.getPreviousChannel(EnTVRadioFilter.ALL), true);
        } else if (puCurChannel.getRunningStatus() != 1) {
            LogHelper.debug("HiTvApp_Player_", TAG,
                    "Status: play to cur service,channel status:" + puCurChannel.getRunningStatus());
            mPlayView.hideMsg(false, 9);
            playPresenter.setIsInReplaceService(false);
            getMainActivity(mPlayView).playChannel(getCurSourceChannelList(mPlayView), puCurChannel, true);
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "program other status");
        }
    }

    private void handlePURescanCurrentTpEvent() {
        // The flag is set after the call even when rescanCurrentMultiplex returned early, so the
        // next DTV finish event still calls rescanOver.
        rescanCurrentMultiplex();
        isCurMultiplexScan = true;
    }

    private void handlePUProgUpdatedEvent() {
        LogHelper.debug("HiTvApp_Player_", TAG, "the stream is changed");
        // Views, audio, the HbbTV overlay and the mixed channel list are refreshed before the
        // current channel is read, so these steps run even when it turns out to be null.
        mPlayView.dismissAllView();
        getMainActivity(mPlayView).getPlayPresenter().handleAVNewAudioEvent();
        if (getMainActivity(mPlayView).getHbbtvManager().isHbbtvShow()) {
            getMainActivity(mPlayView).getHbbtvManager().removeHbbtvView();
        }
        getMainActivity(mPlayView).getPlayPresenter().initMixChannelList();
        Channel tmpCurChannel = mPlayer.getCurrentChannel();
        // Without a current channel the history, lock and service mode are not updated and no
        // toast is shown.
        if (tmpCurChannel == null) {
            return;
        }
        mChnHistory.setCurrent(getCurSourceId(mPlayView), null, tmpCurChannel);
        getMainActivity(mPlayView).getLockManager().processLock(HalApi.getCurSourceID(), tmpCurChannel);

        // Message 7 is shown only for a scrambled channel whose video frames are not playing.
        if (tmpCurChannel.isScramble() && !mPlayer.getAvFramePlaying()) {
            mPlayView.showMsg(7);
        }
        mPlayView.dismissPuDialog();

        // Radio, TV and data service types are checked in that order; an unknown type leaves the
        // mode as it was.
        if (EnServiceType.getRadioServiceTypes().contains(tmpCurChannel.getServiceType())) {
            mDtvChannelManager.setChannelServiceTypeMode(EnTVRadioFilter.RADIO);
        } else if (EnServiceType.getTVServiceTypes().contains(tmpCurChannel.getServiceType())) {
            mDtvChannelManager.setChannelServiceTypeMode(EnTVRadioFilter.TV);
        } else if (EnServiceType.getDATAServiceTypes().contains(tmpCurChannel.getServiceType())) {
            mDtvChannelManager.setChannelServiceTypeMode(EnTVRadioFilter.DATA);
        } else {
            LogHelper.error("HiTvApp_Player_", TAG, "channel serviceType is unknow");
        }
        getMainActivity(mPlayView).checkRadioBg(tmpCurChannel);
        getMainActivity(mPlayView).resetChannelListGroupIndex();
        LogHelper.debug("HiTvApp_Player_", TAG, "update stream channel success");
        mPlayView.makeToast(R.string.str_pu_program_updated, Toast.LENGTH_SHORT);
    }

    /**
     * The mixed channel list is rebuilt after the transponder list is parsed and the rescan dialog
     * created.
     */
    private void handlePURescanEvent(int tpCount, Parcel parcel) {
        LogHelper.debug("HiTvApp_Player_", TAG, "DTVMessage HI_SVR_EVT_PU_RESCAN");
        puRescan(tpCount, parcel);
        getMainActivity(mPlayView).getPlayPresenter().initMixChannelList();
    }

    /**
     * Resets the channel-list group index and hides the Dolby and radio-background views while the
     * scan runs.
     */
    private void handleDTVScanBeginEvent() {
        LogHelper.debug("HiTvApp_Player_", TAG, "DTV scan begin");
        getMainActivity(mPlayView).resetChannelListGroupIndex();
        isDTVScanning = true;
        mPlayView.setDolbyViewVisibility(View.GONE);
        mPlayView.setRadioBgVisibility(View.GONE);
    }

    /**
     * The standby branch (reason 1) writes the default reason back before the book-scan check, so
     * the book-scan branch never runs for the same event. Sort type reset and clearing
     * isDTVScanning happen for every finish event, whatever the reason.
     */
    private void handleDTVScanFinishEvent() {
        LogHelper.debug("HiTvApp_Player_", TAG, "HI_SVR_EVT_SRCH_FINISH, mLightOffScanReason = " + mLightOffScanReason);
        // standby scan
        if (mLightOffScanReason == 1) {
            if (mNetworkManager != null) {
                // save the net
                mNetworkManager.saveNetworks();
                setLightOffScanChannel();
            }
            WindowManager.LayoutParams lp = getMainActivity(mPlayView).getWindow().getAttributes();
            // Masks out one bit (mask 0xbfffffff) of the window's private flags and passes the
            // result back to the window.
            lp.privateFlags &= 0xbfffffff;
            getMainActivity(mPlayView).getWindow().addPrivateFlags(lp.privateFlags);

            LogHelper.debug("HiTvApp_Player_", TAG, "isStandbyScanning: " + isStandbyScanning
                    + "; standbyScanPressPower: " + mStandbyScanPressPower);
            // A power-key press during the standby scan turns the backlight and panel on and
            // starts playback; without one the rescan is closed and the device shuts down.
            if (mStandbyScanPressPower) {
                LogHelper.debug("HiTvApp_Player_", TAG, "stop standby search,play channel,display screen");
                HitvManager.getInstance().getPicture().enableBacklight(true);
                HitvManager.getInstance().getSystemSetting().enablePowerOnPanel(true);
                getMainActivity(mPlayView).initTvPlay();
                mStandbyScanPressPower = false;

            } else {
                LogHelper.debug("HiTvApp_Player_", TAG, "standby search is finish,need shutdown");
                rescanOver();
                getMainActivity(mPlayView).goToShutdown();
            }
            // Cleared on both paths so the next finish event is not treated as a standby scan.
            mLightOffScanReason = DEFAULT_LIGHT_OFF_SCAN_REASON;
            isStandbyScanning = false;
        }

        // book scan
        if (mLightOffScanReason == 0) {
            LogHelper.debug("HiTvApp_Player_", TAG, "book scan over");
            if (mNetworkManager != null) {
                // save the net
                mNetworkManager.saveNetworks();
                setLightOffScanChannel();
            }
            mLightOffScanReason = DEFAULT_LIGHT_OFF_SCAN_REASON;
            // handle the SystemProperties
            if (SystemProperties.getInt("sys.background.booktasktype", 0) == 1) {
                getMainActivity(mPlayView).checkEitTimeout();
                LogHelper.debug("HiTvApp_Player_", TAG, "powersave suspend");
            }
        } else if (isCurMultiplexScan) {
            rescanOver();
            isCurMultiplexScan = false;
        }
        // Stored sort type goes back to "default" after every scan, since scanning changes the
        // channel set.
        resetSortType();
        isDTVScanning = false;
    }

    private void handleATVScanBeginEvent() {
        isATVScanning = true;

    }

    private void handleATVScanFinishEvent() {
        // ATV scans reset the sort type the same way the DTV finish handler does.
        resetSortType();
        isATVScanning = false;
    }

    /**
     * Writes the ID of the first channel in the filtered list to the secure setting
     * cur_channel_id, or -1 when the list has no channel; a null list leaves the setting
     * unchanged.
     */
    private void setLightOffScanChannel() {
        LogHelper.debug("HiTvApp_Player_", TAG, "setLightOffScanChannel");
        ChannelFilter tempFilter = new ChannelFilter();
        tempFilter.setGroupType(menTVRadioFilter);
        ChannelList tempList = mDtvChannelManager.getChannelList(tempFilter);
        if (tempList != null) {
            Channel tempChannel = tempList.getChannelByIndex(0);
            if (tempChannel != null) {
                Settings.Secure.putInt(getContentResolver(mPlayView), "cur_channel_id",
                        tempChannel.getChannelID());
            } else {
                Settings.Secure.putInt(getContentResolver(mPlayView), "cur_channel_id", -1);
            }
        }
    }

    /**
     * Needs both the network and the network manager; it stops the scan, rebuilds groups, saves
     * networks, then filters channels by mCurMultiplex and menTVRadioFilter to choose what to
     * play.
     */
    private void rescanOver() {
        if ((mCurNetwork != null) && (mNetworkManager != null)) {
            LogHelper.debug("HiTvApp_Player_", TAG, "HI_SVR_EVT_SRCH_FINISH");
            mPlayView.dismissRescanProcessDialog();
            mCurNetwork.stopScan(false);
            mDtvChannelManager.rebuildAllGroup();
            mNetworkManager.saveNetworks();

            ChannelFilter tempFilter = new ChannelFilter();
            tempFilter.setSIElement(mCurMultiplex);
            tempFilter.setGroupType(menTVRadioFilter);
            ChannelList tempList = mDtvChannelManager.getChannelList(tempFilter);
            // Player resources were released with releaseResource(0) before the scan started, so
            // they are resumed before any channel change.
            mPlayer.resumeResource();

            if (tempList != null) {
                Channel tempChannel = getNumberScanChannel(tempList, tempFilter);
                // A found channel is played with lock status 2; otherwise the history's current
                // channel for the source is restored.
                if (tempChannel != null) {
                    HalApi.setLockStatus(2);
                    getMainActivity(mPlayView).playChannel(null, tempChannel, true);
                    mPlayer.changeChannel(tempChannel);
                } else {
                    LogHelper.debug("HiTvApp_Player_", TAG, "scan no channel, and play previous channel");
                    mPlayer.changeChannel(mChnHistory.getCurrentChn(HalApi.getCurSourceID()));
                }
            }
        } else {
            LogHelper.error("HiTvApp_Player_", TAG, "rescanOver but network is null");
        }
    }

    /**
     * Two modes. On source 19 during a multiplex scan it searches linearly for the channel whose
     * LCN major part equals ATSCScanNumber and returns null if none matches. Otherwise it takes
     * the first channel and, if the list is empty, retries with the group type widened to ALL;
     * this changes the caller's filter object.
     */
    private Channel getNumberScanChannel(ChannelList tempList, ChannelFilter tempFilter) {
        Channel tempChannel = null;
        int curSourceID = HalApi.getCurSourceID();
        if (curSourceID == 19 && isCurMultiplexScan) {
            // look up the channel whose major number matches the scanned one
            for (int i = 0; i < tempList.getChannelCount(); i++) {
                Channel curChannel = tempList.getChannelByIndex(i);
                // Major number is the upper 16 bits of the LCN, e.g. LCN 0x00070002 gives 7.
                int majorChannel = (curChannel.getLCN() >> 16) & 0xFFFF;
                if (majorChannel == ATSCScanNumber) {
                    tempChannel = curChannel;
                    break;
                }
            }
        } else {
            tempChannel = tempList.getChannelByIndex(0);
            if (tempChannel == null) {
                tempFilter.setGroupType(EnTVRadioFilter.ALL);
                ChannelList channelList = mDtvChannelManager.getChannelList(tempFilter);
                if (channelList != null) {
                    tempChannel = channelList.getChannelByIndex(0);
                }
            }
        }
        return tempChannel;
    }

    /**
     * Writes "default" under the key current_sort_type in the preferences file of the same name;
     * apply() saves asynchronously.
     */
    private void resetSortType() {
        SharedPreferences sharedPrefer = getMainActivity(mPlayView).getSharedPreferences(
                "current_sort_type", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefer.edit();
        editor.putString("current_sort_type", "default");
        editor.apply();
    }

    /**
     * Reads tpCount records of three ints in fixed order: frequency, modulation code, bandwidth;
     * the order must match the sender or every later field shifts. Codes 0, 1 and 2 map to QPSK,
     * QAM16 and QAM64; any other code leaves Modulation null. A null parcel gives an empty list.
     */
    private void puRescan(int tpCount, Parcel parcel) {
        mlstRescanTp.clear();
        if (parcel != null) {
            for (int i = 0; i < tpCount; i++) {
                RescanTp item = new RescanTp();
                item.Freq = parcel.readInt();
                int modulation = parcel.readInt();
                if (modulation == 0) {
                    item.Modulation = EnModulation.QPSK;
                } else if (1 == modulation) {
                    item.Modulation = EnModulation.QAM16;
                } else if (2 == modulation) {
                    item.Modulation = EnModulation.QAM64;
                } else {
                    LogHelper.debug("HiTvApp_Player_", TAG, "other logic of modulation");
                }
                item.Bandwidth = parcel.readInt();

                item.Bandwidth *= 1000;
                mlstRescanTp.add(item);
            }
        }
        // The dialog is created whether or not any transponder was parsed.
        mPlayView.createPuDialog();
    }

    /**
     * Uses the history's current channel for this source; a null channel, or one whose network is
     * not a DVBTNetwork, starts nothing. The network becomes the only scan parameter before
     * startSearch.
     */
    @Override
    public void initStartScanData() {
        DVBTNetwork dvbtNetwork = null;
        Channel currentChannel = ChannelHistory.getInstance().getCurrentChn(getCurSourceId(mPlayView));
        if (currentChannel == null) {
            return;
        }
        Network network = currentChannel.getBelongNetwork();
        if (network instanceof DVBTNetwork) {
            dvbtNetwork = (DVBTNetwork) network;
        }
        if (dvbtNetwork != null) {
            // set the scan param
            List<Network> lstNetwork = new ArrayList<Network>();
            lstNetwork.add(dvbtNetwork);

            DTVApplication dtvApplication = getDTVApplication(mPlayView);
            if (dtvApplication != null) {
                dtvApplication.setScanParam(lstNetwork);
            }

            startSearch(dvbtNetwork);
        } else {
            LogHelper.warning("HiTvApp_Player_", TAG, "dvbtNetwork is null");
        }
    }

    /**
     * Configures a single-multiplex scan with NIT disabled and no scrambling or TV/radio
     * filtering, then adds one temporary multiplex per RescanTp entry.
     */
    private void startSearch(DVBTNetwork dvbtNetwork) {
        // setScan type
        ScanType type = new ScanType();
        type.setBaseType(ScanType.EnBaseScanType.SINGLE_MULTI);
        type.enableNit(false);
        type.setFTAFilter(EnScrambleFilter.ALL);
        type.setTVRadioFilter(EnTVRadioFilter.ALL);
        DTVApplication dtvApplication = getDTVApplication(mPlayView);
        if (dtvApplication != null) {
            dtvApplication.setScanType(dvbtNetwork.getNetworkType(), type);
        }

        // set mux
        List<Multiplex> lstMultiplex = new ArrayList<Multiplex>();
        for (int i = 0; i < mlstRescanTp.size(); i++) {
            RescanTp rescanTp = mlstRescanTp.get(i);
            Multiplex multiplex = dvbtNetwork.createTmpMultiplex();
            // Multiplexes that are not DVBTChannelDot are skipped, so the scanned list can be
            // shorter than mlstRescanTp.
            if (multiplex instanceof DVBTChannelDot) {
                DVBTChannelDot newMultiplex = (DVBTChannelDot) multiplex;
                newMultiplex.setBandWidth(rescanTp.Bandwidth);
                newMultiplex.setModulation(rescanTp.Modulation);
                newMultiplex.setFrequency(rescanTp.Freq);
                LogHelper.debug("HiTvApp_Player_", TAG, "this mtp is new creat = " + newMultiplex.getID() + ",freq="
                        + newMultiplex.getFrequency() + " bandwidth = " + newMultiplex.getBandWidth());
                lstMultiplex.add(newMultiplex);
            }
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "tp size =" + lstMultiplex.size());
        dvbtNetwork.setScanMultiplexes(lstMultiplex);
        mPlayView.dismissAllView();
        mPlayView.showProgressDialog();
        // The player releases its resources before the scan; rescanOver resumes them when the scan
        // finishes.
        mPlayer.releaseResource(0);
        dvbtNetwork.startScan(type);
        // mCurNetwork is set to the manager's first terrestrial network after the scan starts, and
        // the flag marks this as a presenter rescan for the finish event.
        mCurNetwork = mNetworkManager.getNetworks(EnNetworkType.TERRESTRIAL).get(0);
        isCurMultiplexScan = true;
    }

    /**
     * Rescans only the multiplex of the history's current channel; a missing channel, list,
     * network or multiplex returns before anything is deleted or started.
     */
    private void rescanCurrentMultiplex() {
        // set scan Type
        ScanType type = new ScanType();
        type.setBaseType(ScanType.EnBaseScanType.SINGLE_MULTI);
        type.enableNit(false);
        type.setFTAFilter(EnScrambleFilter.ALL);
        type.setTVRadioFilter(EnTVRadioFilter.ALL);

        Channel currentChannel = ChannelHistory.getInstance().getCurrentChn(getCurSourceId(mPlayView));
        ChannelList currentChannelList = ChannelHistory.getInstance().getCurrentList(getCurSourceId(mPlayView));
        if (currentChannel == null || currentChannelList == null) {
            return;
        }
        mCurNetwork = currentChannel.getBelongNetwork();
        mCurMultiplex = currentChannel.getBelongMultiplexe();

        List<Multiplex> lstMultiplex = new ArrayList<Multiplex>();
        if ((mCurNetwork == null) || (mCurMultiplex == null)) {
            LogHelper.warning("HiTvApp_Player_", TAG, "get current tp info failed");
            return;
        }
        // The current list's group type is kept so rescanOver selects from the same TV/radio group
        // afterwards.
        menTVRadioFilter = currentChannelList.getFilter().getGroupType();
        lstMultiplex.add(mCurMultiplex);
        mCurNetwork.setScanMultiplexes(lstMultiplex);
        mPlayView.dismissAllView();
        mPlayView.showProgressDialog();
        // Existing channels of the multiplex are deleted before scanning so the rescan results
        // replace them.
        mDtvChannelManager.deleteChannelsBySIElement(mCurMultiplex);

        mPlayer.releaseResource(0);
        mCurNetwork.startScan(type);
    }

    /**
     * Maps the major number to preset index majorNum - 7, e.g. 14 gives index 7; a number below 7
     * or an index past the list shows an input-error toast. The network type is switched before
     * this check, so it changes even on error. The preset multiplex itself then becomes
     * mCurMultiplex.
     */
    @Override
    public void scanISDBTFreq(EnNetworkType networkType, int majorNum) {
        ScanType type = new ScanType();
        type.setBaseType(ScanType.EnBaseScanType.SINGLE_MULTI);

        mNetworkManager.setCurrentNetworkType(networkType);
        mCurNetwork = mNetworkManager.getNetworks(networkType).get(0);
        mCurMultiplex = mCurNetwork.createTmpMultiplex();

        List<Multiplex> multiplexes = mCurNetwork.getPresetMultiplexes();
        if (multiplexes != null && majorNum - 7 >= 0 && multiplexes.size() > majorNum - 7) {
            mCurMultiplex.setFrequency(multiplexes.get(majorNum - 7).getFrequency());
            mCurMultiplex = multiplexes.get(majorNum - 7);

            startNumberScan(type);
        } else {
            mPlayView.makeToast(R.string.str_isdbt_input_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The requested number is both set as the temporary multiplex's frequency and stored in
     * ATSCScanNumber, which getNumberScanChannel later matches against each LCN's major part.
     */
    @Override
    public void scanATSCFreq(EnNetworkType networkType, int freq) {

        ATSCScanNumber = freq;

        ScanType type = new ScanType();
        type.setBaseType(ScanType.EnBaseScanType.SINGLE_MULTI);

        mNetworkManager.setCurrentNetworkType(networkType);
        mCurNetwork = mNetworkManager.getNetworks(networkType).get(0);
        mCurMultiplex = mCurNetwork.createTmpMultiplex();

        mCurMultiplex.setFrequency(freq);

        startNumberScan(type);
    }

    /**
     * Shared by both number scans: resets the group filter to ALL, scans only mCurMultiplex,
     * deletes its old channels and sets the flag so the finish event calls rescanOver.
     */
    private void startNumberScan(ScanType type) {
        List<Multiplex> lstMultiplex = new ArrayList<Multiplex>();
        menTVRadioFilter = EnTVRadioFilter.ALL;
        lstMultiplex.add(mCurMultiplex);
        mCurNetwork.setScanMultiplexes(lstMultiplex);
        mPlayView.dismissAllView();
        TaskUtil.post(new Runnable() {
            // The tuner is read when the Runnable is created, on the calling thread, while
            // mCurMultiplex is read only when run() executes.
            Tuner tuner = mCurNetwork.getTuner();

            @Override
            public void run() {
                tuner.connect(mCurMultiplex, 0, false);
            }
        });
        mPlayView.showProgressDialog();
        mDtvChannelManager.deleteChannelsBySIElement(mCurMultiplex);
        mPlayer.releaseResource(0);
        mCurNetwork.startScan(type);
        isCurMultiplexScan = true;
    }
}
