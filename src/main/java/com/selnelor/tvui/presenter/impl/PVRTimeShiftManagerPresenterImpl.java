/*
 * Turns the red key into PVR recording and the green or play-pause key into timeshift, both only
 * on DTV sources with a current channel. Both paths go through isCanRec, which checks its
 * conditions in order and shows a toast, or a dialog plus a toast, for the first one that fails.
 * handleKeyDownEvent returns true for keys that were swallowed because no DTV channel was
 * available, and false both after an action and for keys it does not handle. A failed red key
 * during a booked background task also sets a system property and shuts the device down.
 */
package com.selnelor.tvui.presenter.impl;

import android.os.SystemProperties;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.tvui.R;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.IPVRTimeShiftManagerPresenter;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.util.UsbManagerPrivate;
import com.selnelor.tvui.view.IPlayView;

public class PVRTimeShiftManagerPresenterImpl extends BasePresenter implements IPVRTimeShiftManagerPresenter {
    private static final String TAG = PVRTimeShiftManagerPresenterImpl.class.getSimpleName();

    private IPlayView mPlayView;

    public PVRTimeShiftManagerPresenterImpl(IPlayView playView) {
        this.mPlayView = playView;
    }

    /**
     * indicates if the channel can be recorded or play back
     */
    private boolean isCanRec(Channel chn) {
        // Radio, TV and other filters pass; only the DATA service-type mode is rejected. A null
        // mode skips this check.
        EnTVRadioFilter dtvServiceType = mDtvChannelManager.getChannelServiceTypeMode();
        if (null != dtvServiceType) {
            int channelServiceType = dtvServiceType.getValue();
            LogHelper.debug("HiTvApp_Player_", TAG, "curSourceId:" + getCurSourceId(mPlayView) + ";Type" + channelServiceType);
            if (channelServiceType == EnTVRadioFilter.DATA.getValue()) {
                mPlayView.makeToast(R.string.pvr_rec_nodata, Toast.LENGTH_LONG);
                return false;
            }
        }

        UsbManagerPrivate usbManager = new UsbManagerPrivate(getMainActivity(mPlayView));
        String recordPath = mDtvConfig.getString("au8RecordFilePath", "");
        LogHelper.debug("HiTvApp_Player_", TAG, "mRecordPath=" + recordPath);
        // This fails when no external device is present or when the configured path is one of two
        // internal-storage paths. An empty default path passes as long as a device exists.
        if (!usbManager.hasExternalStorgeDevice() || recordPath.equals("/storage/emulated/0")
                || recordPath.equals("/mnt/sdcard")) {
            mPlayView.showNoStorageDeviceDialog();
            LogHelper.error("HiTvApp_Player_", TAG, "show no external storage device dialog");
            mPlayView.makeToast(R.string.pvr_record_path_error, Toast.LENGTH_LONG);
            return false;
        }

        if (HalApi.isATSCSource(getCurSourceId(mPlayView))) {
            mPlayView.makeToast(R.string.pvr_timeshift_start_ATSC, Toast.LENGTH_LONG);
            return false;
        }

        int curTvSystem = HitvManager.getInstance().getSystemSetting().getTvSystem();
        // A TV system value of 1 is refused with its own toast.
        if (curTvSystem == 1) {
            mPlayView.makeToast(R.string.pvr_timeshift_start_CHINA, Toast.LENGTH_LONG);
            return false;
        }

        // A scrambled channel is refused only while no AV frame is playing. Any of messages 4, 5,
        // 6 or 11 on screen also blocks it.
        if ((chn.isScramble() && !mPlayer.getAvFramePlaying()) || mPlayView.isMsgShow(4)
                || mPlayView.isMsgShow(5) || mPlayView.isMsgShow(6) || mPlayView.isMsgShow(11)) {
            mPlayView.makeToast(R.string.pvr_timeshift_start_fail, Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    @Override
    public boolean handleKeyDownEvent(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_PROG_RED:
                return handlePVRKey();
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_PROG_GREEN:
                return handleTimeShiftKey();
            default:
                LogHelper.debug("HiTvApp_Player_", TAG, "the pvr timeshift presenter did not handle the key event: " + keyCode);
                return false;
        }
    }

    private boolean handleTimeShiftKey() {
        // True here means the key is consumed without action when the source is not DTV or no
        // current channel exists.
        if (!HalApi.isDTVSource(getCurSourceId(mPlayView))) {
            return true;
        }

        Channel channel = mChnHistory.getCurrentChn(getCurSourceId(mPlayView));
        if (null == channel) {
            return true;
        }

        LogHelper.debug("HiTvApp_Player_", TAG, "channel.getServiceType()=" + channel.getServiceType());
        if (isCanRec(channel)) {
            mPlayView.hideChannelInfoBar();
            getMainActivity(mPlayView).startTimeShift();
        }

        // This returns false even after timeshift starts, so the key is reported as not consumed.
        return false;
    }

    private boolean handlePVRKey() {
        if (!HalApi.isDTVSource(getCurSourceId(mPlayView))) {
            return true;
        }

        Channel channel = mChnHistory.getCurrentChn(getCurSourceId(mPlayView));
        if (null == channel) {
            return true;
        }

        if (isCanRec(channel)) {
            mPlayView.showPVRSetTimeView();
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "pvrRecordView start pvr failed");
            // The property is read only when isCanRec fails. A value of 1 is rewritten to 3 before
            // shutdown, so a repeat failure does not trigger a second shutdown through this
            // branch.
            int iBookTaskType = SystemProperties.getInt("sys.background.booktasktype", 0);
            if ( 1 == iBookTaskType) {
                SystemProperties.set("sys.background.booktasktype", "3");
                getMainActivity(mPlayView).goToShutdown();

            }
        }

        return false;
    }
}
