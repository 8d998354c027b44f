package com.selnelor.tvui.util;

import android.view.SurfaceHolder;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SourceManager;
import com.selnelor.android.tvapi.SystemSetting;
import com.selnelor.android.tvapi.vo.AudioStreamInfo;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.NetworkManager;

import java.util.List;

/**
 * Static calls over the TV HAL, and the app's one table of source ids.
 */
public class HalApi {
    private static final String TAG = "HalApi";

    private static final int SOURCE_KIND_ATV = 0;
    private static final int SOURCE_KIND_DTV = 1;
    private static final int SOURCE_KIND_ANALOG_CC_TTX = 2;
    private static final int SOURCE_KIND_ANALOG_TTX = 3;
    private static final int SOURCE_KIND_HDMI = 4;
    private static final int SOURCE_KIND_MEDIA = 5;
    private static final int SOURCE_KIND_NONE = 6;

    /** ATSC among the DTV sources. */
    private static final int SOURCE_ATSC = 19;

    /**
     * The source ids, as {kind, ids...}: 0 ATV (RF); 1 DVB-C, 2 DTMB, 18 DVB-T, 19 ATSC, 20 DVB-S,
     * 21 ISDB-T; 3, 4, 5 analog inputs with CC and teletext; 15, 16 inputs with teletext; 10, 11, 12
     * HDMI; 13 media; 22 none. NetworkUtil.getSourceIndex maps network types onto the same ids.
     */
    private static final int[][] SOURCE_TABLE = {
            {SOURCE_KIND_ATV, 0},
            {SOURCE_KIND_DTV, 1, 2, 18, SOURCE_ATSC, 20, 21},
            {SOURCE_KIND_ANALOG_CC_TTX, 3, 4, 5},
            {SOURCE_KIND_ANALOG_TTX, 15, 16},
            {SOURCE_KIND_HDMI, 10, 11, 12},
            {SOURCE_KIND_MEDIA, 13},
            {SOURCE_KIND_NONE, 22},
    };

    /** Hears the HAL's TV events. */
    public interface HalOnTvEventListener extends HitvManager.TvEventListener {
        @Override
        void onSignalStatus(int status);
    }

    private HalApi() {
    }

    private static SourceManager source() {
        return HitvManager.getInstance().getSourceManager();
    }

    private static DTV dtv() {
        return DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
    }

    private static SystemSetting setting() {
        return HitvManager.getInstance().getSystemSetting();
    }

    private static int getSourceKind(int sourceId) {
        for (int[] row : SOURCE_TABLE) {
            for (int i = 1; i < row.length; i++) {
                if (row[i] == sourceId) {
                    return row[0];
                }
            }
        }
        return -1;
    }

    public static int getCurSourceID() {
        return source().getCurSourceId();
    }

    /** Switches the HAL source; on a DTV source the current network type follows it. */
    public static void changeSource(int fromSourceId, int toSourceId) {
        LogHelper.debug("HiTvApp_Player_", TAG, "changeSource " + fromSourceId + " -> " + toSourceId);
        source().changeSource(fromSourceId, toSourceId);
        if (isDTVSource(toSourceId)) {
            setNetworkTypeOfSource(toSourceId);
        }
    }

    /**
     * Makes a network type of the DTV source the current one. The current type is kept when it
     * already belongs to the source (19 and 21 each have two types).
     */
    public static void setNetworkTypeOfSource(int sourceId) {
        NetworkManager networkManager = dtv().getNetworkManager();
        EnNetworkType curType = networkManager.getCurrentNetworkType();
        if (curType != null && NetworkUtil.getSourceIndex(curType) == sourceId) {
            return;
        }
        for (EnNetworkType type : EnNetworkType.values()) {
            if (NetworkUtil.getSourceIndex(type) == sourceId) {
                networkManager.setCurrentNetworkType(type);
                return;
            }
        }
    }

    /** Switches the source as changeSource(from, to) does; the channel id is only logged. */
    public static void changeSource(int fromSourceId, int toSourceId, int channelId) {
        LogHelper.debug("HiTvApp_Player_", TAG, "changeSource channel " + channelId);
        changeSource(fromSourceId, toSourceId);
    }

    public static int getCurrentSourceByNetworkType(EnNetworkType networkType) {
        return NetworkUtil.getSourceIndex(networkType);
    }

    public static boolean isDTVSource(int sourceId) {
        return getSourceKind(sourceId) == SOURCE_KIND_DTV;
    }

    public static boolean isATVSource(int sourceId) {
        return getSourceKind(sourceId) == SOURCE_KIND_ATV;
    }

    /** ATV or DTV. */
    public static boolean isTVSource(int sourceId) {
        return isATVSource(sourceId) || isDTVSource(sourceId);
    }

    public static boolean isHDMISource(int sourceId) {
        return getSourceKind(sourceId) == SOURCE_KIND_HDMI;
    }

    public static boolean isATSCSource(int sourceId) {
        return sourceId == SOURCE_ATSC;
    }

    public static boolean isAmericaArea() {
        return setting().getArea() == SystemSetting.AREA_AMERICA;
    }

    /** "major-minor" from the LCN's upper and lower 16 bits. */
    public static String getAmericaAreaLCN(Channel channel) {
        int lcn = channel.getLCN();
        return ((lcn >> 16) & 0xFFFF) + "-" + (lcn & 0xFFFF);
    }

    public static int getTvSystemType() {
        return setting().getTvSystemType();
    }

    public static boolean getLockEnable(int index) {
        return setting().getLockEnable(index);
    }

    public static boolean getPwdStatus(int index) {
        return setting().getPwdStatus(index);
    }

    /** index 0 source lock, 1 program lock: true once its password has been entered. */
    public static void setPwdStatus(int index, boolean entered) {
        setting().setPwdStatus(index, entered);
    }

    public static boolean getSrcLockEnable(int sourceId) {
        return setting().getSrcLockEnable(sourceId);
    }

    /** index 1 program lock, 2 parental rating. */
    public static void setDtvLockEnable(int index, boolean enable) {
        setting().setDtvLockEnable(index, enable);
    }

    /** True while any DTV lock is on. */
    public static boolean getDTVLockEnable() {
        return setting().getDtvLockEnable();
    }

    public static void setLockStatus(int status) {
        setting().setLockStatus(status);
    }

    /** The ATV lock list; index 2 is the rating lock (1 locked). */
    public static List<Integer> isCurrentLocked() {
        return setting().isCurrentLocked();
    }

    /** Captions of the current source: the DTV CC manager's on a DTV source, else the HAL's. */
    public static void showCc(boolean show) {
        if (isDTVSource(getCurSourceID())) {
            dtv().getCCManager().showCC(show);
        } else {
            source().showCc(show);
        }
    }

    public static int getCcEnable() {
        return source().getCcEnable();
    }

    public static boolean isCcVisible() {
        return source().isCcVisible();
    }

    public static void setCIShowEnable(boolean enable) {
        source().setCIShowEnable(enable);
    }

    public static void setVideoDisplay(SurfaceHolder holder) {
        source().setVideoDisplay(holder);
    }

    public static void clearVideoDisplay(SurfaceHolder holder) {
        source().clearVideoDisplay(holder);
    }

    public static void setTTXSurface(SurfaceHolder holder) {
        source().setTTXSurface(holder);
    }

    public static void setSourceHolder(String holder) {
        source().setSourceHolder(holder);
    }

    public static String getSourceHolder() {
        return source().getSourceHolder();
    }

    public static boolean getSelectBackTag() {
        return source().getSelectBackTag();
    }

    /** The audio stream of the HDMI source, or null. */
    public static AudioStreamInfo getAudioStreamInfo() {
        return source().getAudioStreamInfo();
    }

    public static boolean isKeyValueSupported(int keyCode) {
        return HitvManager.getInstance().getHdmiCEC().isKeyValueSupported(keyCode);
    }

    /** Sends the key to the CEC device; true when it was taken. */
    public static boolean setUICommand(int keyCode) {
        return HitvManager.getInstance().getHdmiCEC().setUICommand(keyCode);
    }

    public static void registerOnTvEventListener(HalOnTvEventListener listener) {
        HitvManager.getInstance().registerTvEventListener(listener);
    }

    public static void unregisterOnTvEventListener(HalOnTvEventListener listener) {
        HitvManager.getInstance().unregisterTvEventListener(listener);
    }
}
