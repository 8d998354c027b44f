/*
 * Routes remote-key presses to HDMI-CEC devices and reacts to CEC source-select notifications from
 * the DTV layer. The constructor decides once whether keys go through the Android HDMI control
 * service or straight to HalApi.setUICommand, and handleKeyDownEvent picks one of these two paths
 * for each key. subscribeCECMessage and unsubscribeCECMessage add and drop one listener for the
 * select-source message, whose handler switches input by relaunching MainActivity with the wanted
 * source id. cecChangeSource switches through HalApi instead and refreshes the play view.
 */
package com.selnelor.tvui.presenter.impl;

import android.content.Intent;
import android.hardware.hdmi.HdmiControlManager;
import android.hardware.hdmi.HdmiDeviceInfo;
import android.hardware.hdmi.HdmiTvClient;
import android.os.SystemProperties;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.message.IDTVListener;
import com.selnelor.tvui.MainActivity;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.ICECManagerPresenter;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.view.IPlayView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manage the CEC.
 */
public class CECManagerPresenterImpl extends BasePresenter implements ICECManagerPresenter {

    private static final String TAG = "CECManagerPresenterImpl";

    private IPlayView mPlayView;

    private HdmiControlManager mHdmiControlManager;

    private HdmiTvClient mHdmiTvClient;

    /**
     * Set once in the constructor. It decides which path handleKeyDownEvent takes for every key.
     */
    private final boolean isTIFEnable;

    /**
     * Held in a field so the same instance can be passed to unSubScribeEvent. Only the
     * select-source message is acted on, and any other id is just logged.
     */
    private IDTVListener mCECEventListener = new IDTVListener() {
        @Override
        public void notifyMessage(int messageId, int param1, int param2, Object obj) {
            LogHelper.info("HiTvApp_Player_", TAG, "received CEC message, messageID: " + messageId
                    + ", param1: " + param1 + ", param2: " + param2);
            switch (messageId) {
                // HI_ATV_EVT_CEC_SELECT_SOURCE
                case 12582923:
                    // param1 carries the source id that the CEC device asks for.
                    handleCECSelectSourceEvent(param1);
                    break;
                default:
                    LogHelper.debug("HiTvApp_Player_", TAG, "nothing to do with message: " + messageId);
            }
        }
    };

    public CECManagerPresenterImpl(IPlayView view) {
        mPlayView = view;

        String tifMode = SystemProperties.get("ro.config.hisi.tif_mode", "null");
        Pattern pattern = Pattern.compile("cec|full");
        Matcher matcher = pattern.matcher(tifMode);
        // find() matches a substring, so values such as "cec" or "full" turn the TIF path on. The
        // default "null", used when the property is unset, leaves it off.
        isTIFEnable = matcher.find();
        if (isTIFEnable) {
            // mHdmiTvClient stays null if TIF mode is off, the service is missing or there is no
            // TV client, and handleTIFKeyEvent checks for that.
            mHdmiControlManager = (HdmiControlManager) getMainActivity(mPlayView).getSystemService("hdmi_control");
            if (mHdmiControlManager != null) {
                mHdmiTvClient = mHdmiControlManager.getTvClient();
            }
        }

    }

    @Override
    public void subscribeCECMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "subscribe the CEC event");
        mDTV.subScribeEvent(12582923, mCECEventListener, 0);
    }

    @Override
    public void unsubscribeCECMessage() {
        LogHelper.debug("HiTvApp_Player_", TAG, "unsubscribe the CEC event");
        mDTV.unSubScribeEvent(12582923, mCECEventListener);
    }

    /**
     * The event is ignored while a channel scan runs or while the PVR record or timeshift view is
     * showing. These early returns also skip the property update at the end.
     */
    private void handleCECSelectSourceEvent(int sourceID) {
        if (getMainActivity(mPlayView).getChannelScanManager().getScanStatus()) {
            return;
        }
        if (mPlayView.isPVRRecordViewShow() || mPlayView.isTimeshiftViewShow()) {
            return;
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "HI_ATV_EVT_CEC_SELECT_SOURCE source : " + sourceID);
        if (getCurSourceId(mPlayView) != sourceID) { //if wanted is not current
            // The stored id is set before the relaunch. When the wanted id already equals the
            // current one, no intent is sent.
            setCurSourceId(mPlayView, sourceID);
            Intent intent = new Intent(getMainActivity(mPlayView), MainActivity.class);
            intent.putExtra("SourceName", sourceID);
            // REORDER_TO_FRONT brings a running MainActivity instance to the front of its task
            // instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getMainActivity(mPlayView).startActivity(intent);
        }
        // This runs whether or not the source changed. A value of 1 is moved to 2, and any other
        // value, including the default 0, is left as it is.
        int bookTaskType = SystemProperties.getInt("sys.background.booktasktype", 0);
        if (1 == bookTaskType) {
            SystemProperties.set("sys.background.booktasktype", "2");
        }
    }

    @Override
    public void cecChangeSource(int source) {
        LogHelper.debug("HiTvApp_Player_", TAG, "change source by CEC");
        // The real current source is read from the HAL first, so the comparison does not rely on a
        // stale stored id.
        setCurSourceId(mPlayView, HalApi.getCurSourceID());
        if (getCurSourceId(mPlayView) != source) { //if wanted is not current
            // changeSource takes the old id and then the new one, so the stored id is updated only
            // after this call.
            HalApi.changeSource(getCurSourceId(mPlayView), source);
            setCurSourceId(mPlayView, source);
            //hide channel information bar
            mPlayView.hideChannelInfoBar();
            //refresh Panel or Dialog information
            mPlayView.refreshPanelInfo();
        }
    }


    /**
     * Returns true only when the key was sent to the active CEC source. Each failed check returns
     * false, so the caller can treat the key as unhandled.
     */
    private boolean handleTIFKeyEvent(int key) {
        LogHelper.debug("HiTvApp_Player_", TAG, "=== TIF CEC onKey code:" + key);
        if (mHdmiTvClient == null) {
            LogHelper.warning("HiTvApp_Player_", TAG, "tv client is null");
            return false;
        }

        if (!HalApi.isKeyValueSupported(key)) {
            LogHelper.debug("HiTvApp_Player_", TAG, "cec menu control unSupport keyCode "
                    + key);
            return false;
        }

        // A CEC option read from HitvManager acts as a switch; while it is off, no key is
        // forwarded.
        boolean isCECDevMenuCtrlEnable = HitvManager.getInstance().getHdmiCEC().getTifCecOption(4);
        if (!isCECDevMenuCtrlEnable) {
            LogHelper.warning("HiTvApp_Player_", TAG, "cec menu control switch is off");
            return false;
        }
        HdmiDeviceInfo hdmiDeviceInfo = mHdmiTvClient.getActiveSource();
        if (hdmiDeviceInfo == null) {
            LogHelper.warning("HiTvApp_Player_", TAG, "no available HDMI device");
            return false;
        }

        if (hdmiDeviceInfo.isCecDevice()) {
            // A press followed by a release is sent, so the device sees one complete key stroke.
            mHdmiTvClient.sendKeyEvent(key, true);
            mHdmiTvClient.sendKeyEvent(key, false);
            return true;
        } else {
            LogHelper.warning("HiTvApp_Player_", TAG, "not a cec device " + hdmiDeviceInfo);
        }
        return false;
    }


    @Override
    public boolean handleKeyDownEvent(int keyCode) {
        if (isTIFEnable) {
            return handleTIFKeyEvent(keyCode);
        } else {
            return HalApi.setUICommand(keyCode);
        }
    }

}
