package com.selnelor.tvui.installtion;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.hardware.Tuner;
import com.selnelor.dtv.network.DVBSNetwork;
import com.selnelor.dtv.network.DVBSTransponder;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Network;
import com.selnelor.tvui.R;

/**
 * Signal meter of the highlighted transponder: a strength and a quality bar read from the tuner
 * of the transponder's satellite.
 */
public class RefreshQS {
    private static final String TAG = "RefreshQS";
    /**
     * The bars are read again this many milliseconds after the last reading while the meter is
     * open.
     */
    private static final int REFRESH_INTERVAL = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ProgressBar mStrengthBar;
    private final ProgressBar mQualityBar;

    /**
     * The tuner last connected, or null while no transponder is connected.
     */
    private Tuner mTuner = null;

    private final Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            mHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public RefreshQS(View container) {
        mStrengthBar = (ProgressBar) container.findViewById(R.id.id_signal_strength);
        mQualityBar = (ProgressBar) container.findViewById(R.id.id_signal_quality);
    }

    /**
     * Tunes the tuner of the satellite that holds tp to it. A null tp disconnects the tuner, and
     * the meter then shows no signal.
     */
    public void connectMultiplex(DVBSTransponder tp) {
        if (mTuner != null) {
            mTuner.disconnect();
        }
        mTuner = null;
        if (tp != null) {
            DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
            for (Network network : dtv.getNetworkManager().getNetworks(EnNetworkType.SATELLITE)) {
                if (network instanceof DVBSNetwork && ((DVBSNetwork) network).getMultiplexes().contains(tp)) {
                    mTuner = network.getTuner();
                    mTuner.connect(tp, 0, false);
                    break;
                }
            }
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "connect multiplex " + (tp == null ? "none" : tp.getFrequency()));
        refresh();
    }

    /**
     * Starts the periodic refresh. Opening again restarts it.
     */
    public void open() {
        mHandler.removeCallbacks(mRefreshTask);
        mHandler.post(mRefreshTask);
    }

    /**
     * Stops the periodic refresh.
     */
    public void close() {
        mHandler.removeCallbacks(mRefreshTask);
    }

    private void refresh() {
        mStrengthBar.setProgress(mTuner == null ? 0 : mTuner.getSignalStrength());
        mQualityBar.setProgress(mTuner == null ? 0 : mTuner.getSignalQuality());
    }
}
