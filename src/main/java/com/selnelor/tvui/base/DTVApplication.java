package com.selnelor.tvui.base;

import android.app.Application;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.ScanType;
import com.selnelor.tvui.MainActivity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The application. It holds the running MainActivity and the parameters handed from the
 * installation screens to the scan screens.
 */
public class DTVApplication extends Application {
    private static final String TAG = "DTVApplication";

    private static DTVApplication sInstance;

    private MainActivity mMainActivity;
    private List<Network> mScanNetworks;
    private final Map<EnNetworkType, ScanType> mScanTypes = new EnumMap<>(EnNetworkType.class);

    public static DTVApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        LogHelper.debug("HiTvApp_Player_", TAG, "onCreate");
    }

    /**
     * Books may start unless a channel scan is running on the registered MainActivity.
     */
    public boolean isEnabledBook() {
        return mMainActivity == null || !mMainActivity.getChannelScanManager().getScanStatus();
    }

    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    /**
     * MainActivity registers itself in onCreate and passes null in onDestroy.
     */
    public void setMainActivity(MainActivity activity) {
        mMainActivity = activity;
    }

    public void setScanParam(List<Network> networks) {
        mScanNetworks = networks;
    }

    public List<Network> getScanParamNetwork() {
        return mScanNetworks;
    }

    public void setScanType(EnNetworkType networkType, ScanType scanType) {
        mScanTypes.put(networkType, scanType);
    }

    public ScanType getScanType(EnNetworkType networkType) {
        return mScanTypes.get(networkType);
    }
}
