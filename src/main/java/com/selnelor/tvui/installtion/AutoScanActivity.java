package com.selnelor.tvui.installtion;

import android.os.Bundle;

import com.selnelor.dtv.channel.EnScrambleFilter;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.ScanType;
import com.selnelor.tvui.base.DTVApplication;

import java.util.List;

/**
 * Scans all preset multiplexes of the networks of the current network type. Started with
 * "isStandByScan" true, the standby scan, it shows nothing and only finishes when the scan ends:
 * ChannelScanManagerPresenterImpl handles that end.
 */
public class AutoScanActivity extends ScanProgressActivity {
    private boolean mIsStandByScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsStandByScan = getIntent().getBooleanExtra("isStandByScan", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareScan() {
        EnNetworkType networkType = networkManager.getCurrentNetworkType();
        List<Network> networks = networkManager.getNetworks(networkType);
        for (Network network : networks) {
            network.setScanMultiplexes(network.getPresetMultiplexes());
        }
        ScanType type = new ScanType();
        type.setBaseType(ScanType.EnBaseScanType.SINGLE_MULTI);
        type.enableNit(false);
        type.setFTAFilter(EnScrambleFilter.ALL);
        type.setTVRadioFilter(EnTVRadioFilter.ALL);
        DTVApplication.getInstance().setScanParam(networks);
        DTVApplication.getInstance().setScanType(networkType, type);
    }

    @Override
    protected boolean isShowProgress() {
        return !mIsStandByScan;
    }
}
