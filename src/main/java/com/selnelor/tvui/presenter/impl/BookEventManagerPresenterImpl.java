/*
 * Listens for three broadcasts, a booked PVR recording arriving, an EWS play request and a standby
 * scan trigger, and turns each into channel, recording, scan or shutdown actions on MainActivity.
 * registerBookEventReceiver creates and registers a receiver for one action string and keeps it in
 * a field, so that unRegisterBookEventReceiver can later remove the same instance. The system
 * property sys.background.booktasktype links the recording steps: when it reads 1, each refusal
 * path sets it to 3 before calling goToShutdown.
 */
package com.selnelor.tvui.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.book.BookTask;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.play.CIPlus;
import com.selnelor.tvui.R;
import com.selnelor.tvui.interfaces.SystemSettingInterface;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.IBookEventManagerPresenter;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.view.IPlayView;

import java.util.Calendar;
import java.util.List;

public class BookEventManagerPresenterImpl extends BasePresenter implements IBookEventManagerPresenter {
    private static final String TAG = "BookEventManagerPresenterImpl";
    private IPlayView mPlayView;
    /**
     * Each receiver field holds the instance from the latest register call for its action, and
     * unregister removes that instance.
     */
    private StandbyScanReceiver mStandbyScanReceiver;
    private EwsPlayReceiver mPlayReceiver;
    private PvrBookArriveReceiver mPvrBookArriveReceiver;
    /**
     * Network used for standby scans; it is chosen on the first standby broadcast that needs it
     * and reused after that.
     */
    private Network mCurNetwork;

    public BookEventManagerPresenterImpl(IPlayView playView) {
        mPlayView = playView;
    }

    public void registerBookEventReceiver(String action) {
        // A null or empty action is logged and ignored, so nothing is registered.
        if (null == action || "".equals(action)) {
            LogHelper.error("HiTvApp_Player_", TAG, "registerReceiver, the action is empty");
            return;
        }

        IntentFilter intentFilter;
        switch (action) {
            case "com.selnelor.book.alarm.arriveplayer":
                intentFilter = new IntentFilter(action);
                mPvrBookArriveReceiver = new PvrBookArriveReceiver();
                // The permission argument accepts only senders that hold
                // com.selnelor.permission.COMMON_PERMISSION.
                getMainActivity(mPlayView).registerReceiver(mPvrBookArriveReceiver, intentFilter, "com.selnelor.permission.COMMON_PERMISSION", null);
                break;

            case "com.selnelor.ews.alarm.play":
                intentFilter = new IntentFilter(action);
                mPlayReceiver = new EwsPlayReceiver();
                getMainActivity(mPlayView).registerReceiver(mPlayReceiver, intentFilter, "com.selnelor.permission.COMMON_PERMISSION", null);
                break;

            case "com.selnelor.tv.STANDBY_SCAN":
                intentFilter = new IntentFilter(action);
                mStandbyScanReceiver = new StandbyScanReceiver();
                getMainActivity(mPlayView).registerReceiver(mStandbyScanReceiver, intentFilter, "com.selnelor.permission.COMMON_PERMISSION", null);
                break;

            default:
                LogHelper.error("HiTvApp_Player_", TAG, "registerBookEventReceiver" +
                        "there is no handle to handle action: " + action);
                break;
        }

    }

    @Override
    public void unRegisterBookEventReceiver(String action) {
        if (null == action || "".equals(action)) {
            LogHelper.error("HiTvApp_Player_", TAG, "registerReceiver, the action is empty");
            return;
        }

        // Each case removes the receiver that registerBookEventReceiver stored for that action, so
        // the matching register call must run first.
        switch (action) {
            case "com.selnelor.book.alarm.arriveplayer":
                getMainActivity(mPlayView).unregisterReceiver(mPvrBookArriveReceiver);
                break;

            case "com.selnelor.ews.alarm.play":
                getMainActivity(mPlayView).unregisterReceiver(mPlayReceiver);
                break;

            case "com.selnelor.tv.STANDBY_SCAN":
                getMainActivity(mPlayView).unregisterReceiver(mStandbyScanReceiver);
                break;

            default:
                LogHelper.error("HiTvApp_Player_", TAG, "unRegisterBookEventReceiver " +
                        "there is no handle to handle action: " + action);
                break;
        }

    }

    private class EwsPlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt yields 0 when the key is missing, so an intent without EwsChannelID is
            // dropped by the check below.
            int channelID = bundle.getInt("EwsChannelID");
            LogHelper.debug("HiTvApp_Player_", TAG, "EwsPlayReceiver channelID=" + channelID);
            if (channelID == 0) {
                return;
            }
            Channel ewsChannel = mDtvChannelManager.getChannelByID(channelID);
            // Records the EWS channel as current for the active source in ChannelHistory, passing
            // null for the list argument.
            mChnHistory.setCurrent(getCurSourceId(mPlayView), null, ewsChannel);
        }
    }

    private class PvrBookArriveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle arriveBundle = intent.getExtras();
            int arriveId = arriveBundle.getInt("ChannelId");
            Channel arriveChannel = mDtvChannelManager.getChannelByID(arriveId);
            if (null == arriveChannel) {
                return;
            }

            // Read up front because both the lock path and the time path decide whether to shut
            // down by whether this value is 1; it reads 0 when the property is unset.
            int bookTaskType = SystemProperties.getInt("sys.background.booktasktype", 0);
            int type = arriveBundle.getInt("Type");
            // Only Type 0 continues; because a missing key reads as 0, intents without Type are
            // handled as well.
            if (type != 0) {
                return;
            }
            mPlayView.dismissAllView();
            int curSourceID = getCurSourceId(mPlayView);
            // Locked current channel, or a scrambled channel without picture, cannot be recorded
            if (getMainActivity(mPlayView).getLockManager().processLock(curSourceID, mChnHistory.getCurrentChn(curSourceID))
                    || (arriveChannel.isScramble() && !mPlayer.getAvFramePlaying())) {
                // When recording is refused, a background booking (type 1) sets the property to 3
                // and powers down; for any other type the handler just returns without recording.
                if (bookTaskType == 1) {

                    LogHelper.debug("HiTvApp_Player_", TAG, "Book_Pvr:Current channel is locked");

                    SystemProperties.set("sys.background.booktasktype", "3");
                    getMainActivity(mPlayView).goToShutdown();
                }
                return;
            }

            startPvr(arriveBundle, bookTaskType, arriveChannel);
        }

        /**
         * Decides whether there is time to record before the scheduled power-off. Times are in
         * seconds since midnight: at 22:58:30 nowTime is 82710, and with setting_poweroff_time at
         * 82800 diffTime is 90, which is under 120, so a toast is shown and a background booking
         * shuts the device down instead of recording.
         */
        private void startPvr(Bundle arriveBundle, int bookTaskType, Channel arriveChannel) {
            Calendar calendar = null;
            // Prefers the broadcast time from the network time manager and falls back to the
            // system clock when either manager or the calendar is missing.
            if ((mDTV.getNetworkManager() != null) && (mDTV.getNetworkManager().getTimeManager() != null)) {
                calendar = mDTV.getNetworkManager().getTimeManager().getCalendarTime();
            }
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);
            int curMin = calendar.get(Calendar.MINUTE);
            int curSec = calendar.get(Calendar.SECOND);
            int nowTime = curHour * 3600 + curMin * 60 + curSec;
            int powerOffTime = Settings.System.getInt(getContentResolver(mPlayView), "setting_poweroff_time", 0);
            int diffTime = 0;
            // diffTime stays 0 when the power-off time is unset (0) or has already passed today,
            // and that sends control to the recording branch.
            if (powerOffTime - nowTime > 0) {
                diffTime = powerOffTime - nowTime;
            }

            LogHelper.debug("HiTvApp_Player_", TAG, "powerOffTime - nowTime = " + diffTime);

            if (diffTime < 120 && diffTime > 0) {
                mPlayView.makeToast(R.string.pvr_rec_offoron_sup, Toast.LENGTH_SHORT);

                // For other task types the toast is the only effect: the branch ends without
                // starting a recording.
                if (bookTaskType == 1) {
                    LogHelper.debug("HiTvApp_Player_", TAG, "Book_Pvr:Standby within two minutes");

                    SystemProperties.set("sys.background.booktasktype", "3");
                    getMainActivity(mPlayView).goToShutdown();
                    return;
                }
            } else {
                CIPlus ciPlus = mDTV.getCIPlus();
                if (null != ciPlus) {
                    // The CI+ standby mode follows the booking: 1 for a background booking, 0
                    // otherwise.
                    ciPlus.setCIPlusStandbyMode(bookTaskType == 1 ? 1 : 0);
                }

                // Id, Duration and the BookTask looked up by Id are passed with the channel to
                // MainActivity.startPvr.
                int bookTaskID = arriveBundle.getInt("Id");
                BookTask currentBookTask = mDTV.getBookManager().getTaskByID(bookTaskID);
                int duration = arriveBundle.getInt("Duration");
                getMainActivity(mPlayView).startPvr(arriveChannel, duration, currentBookTask);
            }
        }
    }

    private class StandbyScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.info("HiTvApp_Player_", TAG, "DTV_KEYVALUE_POWER:" + SystemSettingInterface.getStandbyScanEnable());
            // A standby scan needs the setting to be on and the HAL's current source to be DTV;
            // otherwise the broadcast just shuts the device down.
            if (!SystemSettingInterface.getStandbyScanEnable() || !HalApi.isDTVSource(HalApi.getCurSourceID())) {
                LogHelper.info("HiTvApp_Player_", TAG, "go to shutdown");
                getMainActivity(mPlayView).goToShutdown();
                return;
            }

            if (mCurNetwork == null) {
                // Without a current network type no network can be chosen, so handling stops here
                // and the device is not shut down.
                EnNetworkType enNetworkType = mNetworkManager.getCurrentNetworkType();
                if (enNetworkType == null) {
                    LogHelper.error("HiTvApp_Player_", TAG, "enNetworkType is null");
                    return;
                }

                List<Network> networks = mNetworkManager.getNetworks(enNetworkType);
                // Takes the first network of that type and keeps it in mCurNetwork for later
                // broadcasts.
                mCurNetwork = networks.get(0);
            }

            ChannelScanManagerPresenterImpl channelScanManager = getMainActivity(mPlayView).getChannelScanManager();
            // A broadcast that arrives during a standby scan aborts it: the press-power flag is
            // set on the scan manager, the scan is stopped and mDtvChannelManager.recover() is
            // called.
            if (channelScanManager.getIsStandbyScanning()) {
                LogHelper.info("HiTvApp_Player_", TAG, "is searching,need stop scan");
                channelScanManager.setStandbyScanPressPower(true);
                mCurNetwork.stopScan(true);
                mDtvChannelManager.recover();
                return;
            }

            int curSourceId = getCurSourceId(mPlayView);
            LogHelper.info("HiTvApp_Player_", TAG, "DTV_KEYVALUE_POWER,current source is:" + curSourceId);

            // Shuts down instead of scanning when MainActivity's source is not DTV, is source 19
            // or 21, or has no channel list or an empty one.
            if (!HalApi.isDTVSource(curSourceId) || curSourceId == 19 || curSourceId == 21
                || getCurrentList(curSourceId) == null || getCurrentList(curSourceId).getChannelCount() <= 0) {
                LogHelper.info("HiTvApp_Player_", TAG, "go to shutdown");
                getMainActivity(mPlayView).goToShutdown();
                return;
            }
            mPlayView.hideAllMsg();
            LogHelper.info("HiTvApp_Player_", TAG, "Turn off the screen display and scan");
            // Screen-off scan: the backlight is turned off, panel power-on is disabled, the HAL
            // source's current channel is saved as the standby play channel, and the scanning flag
            // is set before the scan with reason 1 starts.
            HitvManager.getInstance().getPicture().enableBacklight(false);
            HitvManager.getInstance().getSystemSetting().enablePowerOnPanel(false);
            getMainActivity(mPlayView).setStandbyPlayChannel(mChnHistory.getCurrentChn(HalApi.getCurSourceID()));
            channelScanManager.setIsStandbyScanning(true);
            channelScanManager.startLightOffScanByReason(1);
        }

    }

    /**
     * Defers to BasePresenter, so no key is consumed.
     */
    @Override
    public boolean handleKeyDownEvent(int keyCode) {
        return super.handleKeyDownEvent(keyCode);
    }

}
