/*
 * Decides whether playback must be blocked by a source lock, a channel lock or a rating lock, and
 * reacts to lock-status events from the DTV service. processLock is the synchronous path: it
 * checks the source lock first, then the channel lock through checkProgramLocked, then, for RF
 * channels, the third entry of HalApi.isCurrentLocked(). Each lock it finds puts a tip message on
 * the play view and may stop AV play through lockTV. The event path starts with
 * subscribeLockMessage, which registers one shared listener for three message IDs; the listener
 * routes each message to a handler that toggles HalApi DTV lock flags, subtitles/CC and tip
 * messages. mDtvConfig and mDTV are inherited from BasePresenter.
 */
package com.selnelor.tvui.presenter.impl;

import android.view.View;

import com.selnelor.android.tv.TvSourceManager;
import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.EnTagType;
import com.selnelor.dtv.message.IDTVListener;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.tvui.interfaces.SystemSettingInterface;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.ILockManagerPresenter;
import com.selnelor.tvui.presenter.IPlayPresenter;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.view.IPlayView;

import java.util.ArrayList;

public class LockManagerPresenterImpl extends BasePresenter implements ILockManagerPresenter {
    private static final String TAG = LockManagerPresenterImpl.class.getSimpleName();

    /**
     * Every showMsg and hideMsg call goes to this view, and it is also the input to getCurSourceId
     * and getMainActivity.
     */
    private IPlayView mPlayView;
    private IPlayPresenter mPlayPresenter;

    public LockManagerPresenterImpl(IPlayView playView, IPlayPresenter playPresenter) {
        mPlayView = playView;
        mPlayPresenter = playPresenter;
    }

    /**
     * Three gates run in order: the lock feature flag, the password status and the per-source
     * flag. A true getPwdStatus(0) reports unlocked even when the source flag is set.
     */
    private boolean checkSourceLocked(int curSourceId) {
        if (!HalApi.getLockEnable(1)) {
            return false;
        }

        if (HalApi.getPwdStatus(0)) {
            return false;
        }

        return HalApi.getSrcLockEnable(curSourceId);
    }

    @Override
    public boolean checkProgramLocked(int curSourceId, Channel playChannel) {
        if (playChannel == null) {
            return false;
        }

        if (!HalApi.isTVSource(curSourceId)) {
            return false;
        }

        // Channel Lock disabled
        if (mDtvConfig.getInt("bEnableProgramLock", 0) != 1) {
            return false;
        }

        if (HalApi.getPwdStatus(1)) {
            return false;
        }

        // Message 8 is the one processLock shows for a source lock, so while it is on screen a
        // channel lock is not reported as well.
        if (mPlayView.isMsgShow(8)) {
            return false;
        }

        LogHelper.debug("HiTvApp_Player_", TAG, "EnTagType.LOCK = " + playChannel.getTag(EnTagType.LOCK));
        if (playChannel.getTag(EnTagType.LOCK)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean processLock(int curSourceId, Channel playChannel) {
        if (checkSourceLocked(curSourceId)) {
            // Message 4 is hidden before message 8 is shown, so the two never appear together from
            // this path.
            mPlayView.hideMsg(true, 4);
            mPlayView.showMsg(8);
            lockTV();
            LogHelper.debug("HiTvApp_Player_", TAG, " processLock playChannel TIPMSG_SOURCE_LOCK ");
            return true;
        }

        if (playChannel == null) {
            return false;
        }

        if (checkProgramLocked(curSourceId, playChannel)) {
            mPlayView.showMsg(0);
            // For DTV, playback is stopped and DTV lock flag 1 is set. For ATV only lockTV runs,
            // and it checks the view's current source rather than curSourceId, so it stops nothing
            // unless the two disagree.
            if (HalApi.isDTVSource(curSourceId)) {
                lockTV();
                HalApi.setDtvLockEnable(1, true);
            } else if (HalApi.isATVSource(curSourceId)) {
                lockTV();
            } else {
                LogHelper.info("HiTvApp_Player_", TAG, "other logic of processLock");
            }

            LogHelper.info("HiTvApp_Player_", TAG, "processLock  playChannel TIPMSG_PROGRAM_LOCK_DIALOG ");
            return true;
        }

        // No channel lock applies here, so any earlier lock messages 0 and 1 are cleared before
        // the rating check.
        mPlayView.hideMsg(true, 0);
        mPlayView.hideMsg(true, 1);
        if (EnNetworkType.RF == playChannel.getNetworkType()) {
            // This relies on isCurrentLocked() returning at least three entries; an entry 2 equal
            // to 1 means rated-locked, which turns CC off and shows message 2.
            if (HalApi.isCurrentLocked().get(2).intValue() == 1) {
                HalApi.showCc(false);
                mPlayView.showMsg(2);
                LogHelper.debug("HiTvApp_Player_", TAG, "processLock  playChannel ATV TIPMSG_PARENTAL_RATING ");
                return true;
            } else {
                mPlayView.hideMsg(true, 2);
                mPlayView.hideMsg(true, 1);
            }
        }

        return false;
    }

    /**
     * Stops AV play and hides the radio background only when the view's current source is DTV;
     * otherwise it does nothing.
     */
    private void lockTV() {
        if (HalApi.isDTVSource(getCurSourceId(mPlayView))) {
            mPlayPresenter.stopAvplay();
            mPlayView.setRadioBgVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleKeyDownEvent(int keyCode) {
        return false;
    }

    /**
     * One instance serves all three subscriptions, so unsubscribeLockMessage can remove it by
     * reference.
     */
    private IDTVListener mLockEventListener = new IDTVListener() {
        @Override
        public void notifyMessage(int messageID, int param1, int param2, Object obj) {
            LogHelper.info("HiTvApp_Player_", TAG, "received message, messageID: " + messageID
                    + ", param1: " + param1 + ", param2: " + param2);
            switch (messageID) {
                case 11927563:
                    handleParentLockMsg(param1);
                    break;

                case 11796497:
                    handleChannelLockMsg(param1);
                    break;

                case 12582924:
                    // Non-Integer elements are dropped, which shifts later indices. For example,
                    // [1, "x", 0, 1] becomes [1, 0, 1], so index 2 reads 1. An obj that is not
                    // an ArrayList yields an empty list, which the handler logs as an error.
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    if (obj instanceof ArrayList) {
                        ArrayList<?> objList = (ArrayList<?>) obj;

                        for (Object single : objList) {
                            if (single instanceof Integer) {
                                list.add((Integer) single);
                            }
                        }
                    }
                    handleAtvLockChangedMsg(messageID, list);
                    break;

                default:
                    LogHelper.debug("HiTvApp_Player_", TAG, "nothing to do with message: " + messageID);
                    break;
            }
        }
    };

    @Override
    public void subscribeLockMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "subscribe the lock event");
        // Calls should be paired with unsubscribeLockMessage; each subscription registers the same
        // listener object.
        mDTV.subScribeEvent(12582924, mLockEventListener, 0);
        mDTV.subScribeEvent(11927563, mLockEventListener, 0);
        mDTV.subScribeEvent(11796497, mLockEventListener, 0);
    }

    @Override
    public void unsubscribeLockMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "unSubscribe the lock event");
        mDTV.unSubScribeEvent(12582924, mLockEventListener);
        mDTV.unSubScribeEvent(11927563, mLockEventListener);
        mDTV.unSubScribeEvent(11796497, mLockEventListener);
    }

    /**
     * Entry 2 decides the state. For example, [0,0,1] turns CC off and shows message 2 unless the
     * main activity is paused, [0,0,0] hides message 2, and [1,1] is only logged as an error.
     */
    private void handleAtvLockChangedMsg(int messageID, ArrayList<Integer> list) {
        LogHelper.debug("HiTvApp_Player_", TAG, " LOCK_CHANGE list = " + list);
        if (list != null && list.size() >= 3) {
            if (list.get(2).intValue() == 1) {
                LogHelper.debug("HiTvApp_Player_", TAG, " LOCK_CHANGE LOCK ");
                HalApi.showCc(false);
                if (!getMainActivity(mPlayView).getIsPause()) {
                    mPlayView.showMsg(2);
                }
            } else {
                mPlayView.hideMsg(true, 2);
            }
        } else {
            LogHelper.info("HiTvApp_Player_", TAG, "Handle message error, messageId: " + messageID);
        }
    }

    /**
     * Message 1 is a locked channel. It is ignored while the record activity status is 1, and a
     * disabled program-lock config always clears DTV lock flag 1.
     */
    private void handleChannelLockMsg(int statusLockProgram) {
        LogHelper.info("HiTvApp_Player_", TAG, "the channel's lock status: " + statusLockProgram);

        if (getMainActivity(mPlayView).getRecordActivityStatus() == 1) {
            return;
        }

        int programLockTag = mDtvConfig.getInt("bEnableProgramLock", 0);
        if (programLockTag == 0) {
            HalApi.setDtvLockEnable(1, false);
            return;
        }

        if (statusLockProgram == 1) {
            // A true password status unlocks immediately and restores CC and subtitles instead of
            // showing the lock.
            if (HalApi.getPwdStatus(1)) {
                HalApi.setDtvLockEnable(1, false);
                getMainActivity(mPlayView).getTeletextSubtitleCCManager().showCCAndSubtitle();
            } else {
                HalApi.setDtvLockEnable(1, true);
                // Message 0 appears only in full window, but the lock flag and the CC/subtitle
                // shutdown apply in any window mode.
                if (TvSourceManager.getInstance().isFullWindow()) {
                    mPlayView.showMsg(0);
                }
                getMainActivity(mPlayView).getTeletextSubtitleCCManager().closeCCAndSubtitle();
                if (mPlayView.isChannelInfobarShow()) {
                    mPlayView.hideChannelInfoBar();
                }
            }
        } else {
            HalApi.setDtvLockEnable(1, false);
            mPlayView.hideMsg(true, 0);
            mPlayView.hideMsg(true, 1);
            getMainActivity(mPlayView).getTeletextSubtitleCCManager().showCCAndSubtitle();
        }
    }

    /**
     * This handler drives DTV lock flag 2. On source 19 it also needs
     * SystemSettingInterface.getLockEnable(3) and refreshes the shown rating; on other sources
     * statusLock alone decides.
     */
    private void handleParentLockMsg(int statusLock) {
        LogHelper.debug("HiTvApp_Player_", TAG, "HI_SVR_EVT_EPG_PARENTAL_LOCK_STATUS, status = "
                + statusLock + ", curSource = " + getCurSourceId(mPlayView));

        if (getMainActivity(mPlayView).getRecordActivityStatus() == 1) {
            return;
        }

        // The password check comes before the source split, so it unlocks on every source.
        if (statusLock == 1 && HalApi.getPwdStatus(2)) {
            LogHelper.debug("HiTvApp_Player_", TAG, "getPwdStatus TIPMSG_PARENTAL_RATING true");
            mPlayView.hideMsg(false, 2);
            HalApi.setDtvLockEnable(2, false);
            getMainActivity(mPlayView).getTeletextSubtitleCCManager().showCCAndSubtitle();
            return;
        }

        if (getCurSourceId(mPlayView) != 19) {
            if (statusLock == 1) {
                if (mPlayView.isChannelInfobarShow()) {
                    mPlayView.hideChannelInfoBar();
                }
                getMainActivity(mPlayView).getTeletextSubtitleCCManager().closeCCAndSubtitle();
                HalApi.setDtvLockEnable(2, true);
                if (mPlayView.isTimeshiftViewShow()) {
                    mPlayView.hideTimeShiftView();
                }
                mPlayView.showMsg(2);
                LogHelper.debug("HiTvApp_Player_", TAG, "update TIPMSG_PARENTAL_RATING ");
            } else {
                LogHelper.debug("HiTvApp_Player_", TAG, "hide TIPMSG_PARENTAL_RATING ");
                mPlayView.hideMsg(false, 2);
                mPlayView.hideMsg(false, 1);
                HalApi.setDtvLockEnable(2, false);
                getMainActivity(mPlayView).getTeletextSubtitleCCManager().showCCAndSubtitle();
            }
        } else {
            boolean parentalControl = SystemSettingInterface.getLockEnable(3);
            mPlayView.showCurrentRate();
            if (statusLock == 1 && parentalControl) {
                if (mPlayView.isChannelInfobarShow()) {
                    mPlayView.hideChannelInfoBar();
                }
                mPlayView.showMsg(2);
                getMainActivity(mPlayView).getTeletextSubtitleCCManager().closeCCAndSubtitle();
                HalApi.setDtvLockEnable(2, true);
            } else {
                mPlayView.hideMsg(false, 2);
                HalApi.setDtvLockEnable(2, false);
                getMainActivity(mPlayView).getTeletextSubtitleCCManager().showCCAndSubtitle();
            }
        }
    }

}
