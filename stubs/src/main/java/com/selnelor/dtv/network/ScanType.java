/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network;

import com.selnelor.dtv.channel.EnScrambleFilter;
import com.selnelor.dtv.channel.EnTVRadioFilter;

/** How a scan runs and which services it keeps. */
public class ScanType {
    public enum EnBaseScanType {
        BLIND, SINGLE_MULTI
    }

    EnBaseScanType mBaseType = EnBaseScanType.SINGLE_MULTI;
    boolean mNit;
    EnScrambleFilter mFTAFilter = EnScrambleFilter.ALL;
    EnTVRadioFilter mTVRadioFilter = EnTVRadioFilter.ALL;

    public void setBaseType(EnBaseScanType type) {
        mBaseType = type;
    }

    public void enableNit(boolean enable) {
        mNit = enable;
    }

    public void setFTAFilter(EnScrambleFilter filter) {
        mFTAFilter = filter;
    }

    public void setTVRadioFilter(EnTVRadioFilter filter) {
        mTVRadioFilter = filter;
    }
}
