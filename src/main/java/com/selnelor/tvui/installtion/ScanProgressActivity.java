package com.selnelor.tvui.installtion;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelFilter;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.dtv.message.IDTVListener;
import com.selnelor.dtv.network.Multiplex;
import com.selnelor.dtv.network.Network;
import com.selnelor.tvui.MainActivity;
import com.selnelor.tvui.R;
import com.selnelor.tvui.base.BaseActivity;
import com.selnelor.tvui.base.DTVApplication;
import com.selnelor.tvui.util.CommonDef;
import com.selnelor.tvui.util.HalApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the scan that DTVApplication's scan networks and scan types describe and shows how many
 * TV and radio services were found. When every network has finished, or BACK stops the scan,
 * the networks are saved, the groups rebuilt and the main activity plays the first channel found.
 */
public class ScanProgressActivity extends BaseActivity {
    private static final String TAG = "ScanProgressActivity";

    private static final int EVENT_DTV_SCAN_BEGIN = 12058626;
    private static final int EVENT_DTV_SCAN_FINISH = 12058633;

    private final List<Network> mNetworks = new ArrayList<Network>();
    private int mFinishedCount = 0;
    private ChannelManager mChannelManager;

    private TextView mStateText;
    private ProgressBar mProgressBar;
    private TextView mTvCountText;
    private TextView mRadioCountText;

    private IDTVListener mScanListener = new IDTVListener() {
        @Override
        public void notifyMessage(int messageID, int param1, int param2, Object obj) {
            LogHelper.debug("HiTvApp_Player_", TAG, "scan message " + messageID);
            if (messageID == EVENT_DTV_SCAN_BEGIN) {
                showProgress();
            } else if (messageID == EVENT_DTV_SCAN_FINISH) {
                mFinishedCount++;
                showProgress();
                if (mFinishedCount >= mNetworks.size()) {
                    onScanFinish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannelManager = mDTV.getChannelManager();
        if (isShowProgress()) {
            setContentView(R.layout.install_scan_progress);
            mStateText = (TextView) findViewById(R.id.id_scan_state);
            mProgressBar = (ProgressBar) findViewById(R.id.id_scan_progress);
            mTvCountText = (TextView) findViewById(R.id.id_scan_tv_count);
            mRadioCountText = (TextView) findViewById(R.id.id_scan_radio_count);
            // The scan needs the tuner, so live playback gives up its resources until the end.
            mPlayer.releaseResource(0);
        }
        mDTV.subScribeEvent(EVENT_DTV_SCAN_BEGIN, mScanListener, 0);
        mDTV.subScribeEvent(EVENT_DTV_SCAN_FINISH, mScanListener, 0);

        prepareScan();
        List<Network> networks = DTVApplication.getInstance().getScanParamNetwork();
        if (networks != null) {
            mNetworks.addAll(networks);
        }
        if (mNetworks.isEmpty()) {
            onScanFinish();
            return;
        }
        for (Network network : mNetworks) {
            network.startScan(DTVApplication.getInstance().getScanType(network.getNetworkType()));
        }
        showProgress();
    }

    @Override
    protected void onDestroy() {
        unsubscribeScanEvents();
        super.onDestroy();
    }

    /**
     * BACK stops the scan; what was found by then is kept.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogHelper.debug("HiTvApp_Player_", TAG, "stop scan by user");
            for (Network network : mNetworks) {
                network.stopScan(true);
            }
            onScanFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets DTVApplication's scan networks and scan types before the scan starts. Here they were
     * set by the screen that started this one.
     */
    protected void prepareScan() {
    }

    /**
     * False runs the scan without a screen and leaves its end to whoever else listens.
     */
    protected boolean isShowProgress() {
        return true;
    }

    private void showProgress() {
        if (!isShowProgress()) {
            return;
        }
        mProgressBar.setMax(mNetworks.size());
        mProgressBar.setProgress(mFinishedCount);
        mTvCountText.setText(getString(R.string.str_install_tv_found,
                getFoundChannels(EnTVRadioFilter.TV).size()));
        mRadioCountText.setText(getString(R.string.str_install_radio_found,
                getFoundChannels(EnTVRadioFilter.RADIO).size()));
    }

    private void onScanFinish() {
        unsubscribeScanEvents();
        if (!isShowProgress()) {
            finish();
            return;
        }
        mStateText.setText(R.string.str_install_scan_finished);
        mChannelManager.rebuildAllGroup();
        networkManager.saveNetworks();

        // The first TV channel found, else the first radio channel, else the current channel.
        EnTVRadioFilter groupType = EnTVRadioFilter.TV;
        List<Channel> channels = getFoundChannels(groupType);
        if (channels.isEmpty()) {
            groupType = EnTVRadioFilter.RADIO;
            channels = getFoundChannels(groupType);
        }
        ChannelList list;
        Channel channel;
        int sourceId;
        if (channels.isEmpty()) {
            sourceId = HalApi.getCurSourceID();
            list = mChnHistory.getCurrentList(sourceId);
            channel = mChnHistory.getCurrentChn(sourceId);
        } else {
            channel = channels.get(0);
            sourceId = HalApi.getCurrentSourceByNetworkType(channel.getNetworkType());
            // The scanned network type becomes the current one, so the group holds the channel.
            networkManager.setCurrentNetworkType(channel.getNetworkType());
            ChannelFilter filter = new ChannelFilter();
            filter.setGroupType(groupType);
            list = mChannelManager.getChannelList(filter);
        }

        mPlayer.resumeResource();
        // MainActivity, started or brought to the front on the channel's source, plays it.
        mChnHistory.setCurrent(sourceId, list, channel);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("SourceName", sourceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CommonDef.startActivityEx(this, intent);
        finish();
    }

    /**
     * The channels of the group on the scanned multiplexes: the networks' scan multiplexes, or
     * all their multiplexes when none is set.
     */
    private List<Channel> getFoundChannels(EnTVRadioFilter groupType) {
        List<Channel> channels = new ArrayList<Channel>();
        ChannelFilter filter = new ChannelFilter();
        filter.setGroupType(groupType);
        for (Network network : mNetworks) {
            List<Multiplex> multiplexes = network.getScanMultiplexes();
            if (multiplexes.isEmpty()) {
                multiplexes = network.getPresetMultiplexes();
            }
            for (Multiplex multiplex : multiplexes) {
                filter.setSIElement(multiplex);
                ChannelList list = mChannelManager.getChannelList(filter);
                for (int i = 0; i < list.getChannelCount(); i++) {
                    channels.add(list.getChannelByIndex(i));
                }
            }
        }
        return channels;
    }

    private void unsubscribeScanEvents() {
        mDTV.unSubScribeEvent(EVENT_DTV_SCAN_BEGIN, mScanListener);
        mDTV.unSubScribeEvent(EVENT_DTV_SCAN_FINISH, mScanListener);
    }
}
