package com.selnelor.tvui.installtion;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.hardware.Antenna;
import com.selnelor.dtv.hardware.LNBData;
import com.selnelor.dtv.network.DVBSNetwork;
import com.selnelor.tvui.R;
import com.selnelor.tvui.view.Combox;
import com.selnelor.tvui.view.HotKeyTipsView;

import java.util.LinkedHashMap;

/**
 * Antenna settings of the highlighted satellite: LNB band, LNB type and the two LO frequencies.
 * Every change is saved to the satellite's antenna at once.
 */
public class AntennaFragment extends Fragment implements IScanSubWnd,
        SatelliteSetupActivity.ISatelliteSelectedListener, Combox.OnComboxSelectChangeListener<Object> {
    private static final String TAG = "AntennaFragment";

    /**
     * LO frequencies in MHz offered for both oscillators. A stored value that is not here is added
     * at the end.
     */
    private static final int[] LO_FREQUENCIES = {5150, 5750, 9750, 10600, 10750, 11300};

    private IScanMainWnd mMainWnd;
    private DVBSNetwork mSatellite;

    private Combox<LNBData.EnLNBBand> mCbxBand;
    private Combox<LNBData.EnLNBType> mCbxType;
    private Combox<Integer> mCbxLowLO;
    private Combox<Integer> mCbxHighLO;

    /**
     * Red scans, green opens the motor setting and yellow the motor limit of the satellite.
     */
    private HotKeyTipsView.IHotKeyListener mHotKeyListener = new HotKeyTipsView.IHotKeyListener() {
        @Override
        public boolean onKeyEvent(KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_PROG_RED:
                    mMainWnd.sendMessage(101, mSatellite);
                    return true;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    new MotorSettingDialog<Object>(getActivity(), mSatellite, mSatellite.getAntenna()).show();
                    return true;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    new MotorLimitDialog<Object>(getActivity(), mSatellite).show();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public String[] getTipsText() {
            return getResources().getStringArray(R.array.array_install_s_antenna_tips);
        }
    };

    public AntennaFragment() {
    }

    @Override
    public void setMainWnd(IScanMainWnd mainWnd) {
        mMainWnd = mainWnd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.install_dvbs_antenna, container, false);

        mCbxBand = view.findViewById(R.id.id_antenna_lnb_band);
        LinkedHashMap<String, LNBData.EnLNBBand> mapBand = new LinkedHashMap<String, LNBData.EnLNBBand>();
        mapBand.put(getString(R.string.str_install_lnb_band_c), LNBData.EnLNBBand.LNB_BAND_C);
        mapBand.put(getString(R.string.str_install_lnb_band_ku), LNBData.EnLNBBand.LNB_BAND_KU);
        mCbxBand.setData(mapBand);

        mCbxType = view.findViewById(R.id.id_antenna_lnb_type);
        LinkedHashMap<String, LNBData.EnLNBType> mapType = new LinkedHashMap<String, LNBData.EnLNBType>();
        mapType.put(getString(R.string.str_install_lnb_single), LNBData.EnLNBType.LNB_SINGLE_LO);
        mapType.put(getString(R.string.str_install_lnb_dual), LNBData.EnLNBType.LNB_DUAL_LO);
        mCbxType.setData(mapType);

        mCbxLowLO = view.findViewById(R.id.id_antenna_low_lo);
        mCbxHighLO = view.findViewById(R.id.id_antenna_high_lo);

        mCbxBand.setOnSelectChangeListener(this);
        mCbxType.setOnSelectChangeListener(this);
        mCbxLowLO.setOnSelectChangeListener(this);
        mCbxHighLO.setOnSelectChangeListener(this);

        // The satellite may have been given before the view existed.
        if (mSatellite != null) {
            showLNBData(mSatellite.getAntenna().getLNBData());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((IQsTipsRefreshable) getActivity()).changeTipsListener(mHotKeyListener);
    }

    @Override
    public void onPause() {
        ((IQsTipsRefreshable) getActivity()).changeTipsListener(null);
        super.onPause();
    }

    /**
     * Shows the satellite's LNB data and reports its band, so the transponder list enables only
     * the transponders of that band.
     */
    @Override
    public void onSatelliteSelected(DVBSNetwork item) {
        mSatellite = item;
        LNBData lnbData = item.getAntenna().getLNBData();
        if (mCbxBand != null) {
            showLNBData(lnbData);
        }
        reportBand(lnbData.getLNBBand());
    }

    /**
     * Saves the four choices to the antenna and reports the band.
     */
    @Override
    public void onComboxSelectChange(View anchorView, String text, Object tag, int position) {
        LNBData lnbData = new LNBData(mCbxBand.getSelectedItem(), mCbxType.getSelectedItem(),
                mCbxLowLO.getSelectedItem(), mCbxHighLO.getSelectedItem());
        Antenna antenna = mSatellite.getAntenna();
        antenna.setLNBData(lnbData);
        antenna.save();
        LogHelper.debug("HiTvApp_Player_", TAG, "save lnb of satellite " + mSatellite.getID() + ": " + text);
        reportBand(mCbxBand.getSelectedItem());
    }

    private void showLNBData(LNBData lnbData) {
        mCbxBand.setSelectedItem(lnbData.getLNBBand());
        mCbxType.setSelectedItem(lnbData.getLNBType());
        mCbxLowLO.setData(getLOMap(lnbData.getLowLO()));
        mCbxLowLO.setSelectedItem(lnbData.getLowLO());
        mCbxHighLO.setData(getLOMap(lnbData.getHighLO()));
        mCbxHighLO.setSelectedItem(lnbData.getHighLO());
    }

    private static LinkedHashMap<String, Integer> getLOMap(int currentLO) {
        LinkedHashMap<String, Integer> mapLO = new LinkedHashMap<String, Integer>();
        for (int lo : LO_FREQUENCIES) {
            mapLO.put(String.valueOf(lo), lo);
        }
        mapLO.put(String.valueOf(currentLO), currentLO);
        return mapLO;
    }

    /**
     * 0 for the C band and 1 for any other, as TransponderListAdapter.getBandType gives them. The
     * main window is used because the fragment may not be attached yet.
     */
    private void reportBand(LNBData.EnLNBBand band) {
        if (mMainWnd instanceof OnLNBSelectedListener) {
            ((OnLNBSelectedListener) mMainWnd).onLNBSelected(band == LNBData.EnLNBBand.LNB_BAND_C ? 0 : 1);
        }
    }
}
