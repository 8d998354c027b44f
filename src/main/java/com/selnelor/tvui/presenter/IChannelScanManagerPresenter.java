/*
 * Declares channel scan control: a light-off scan started by a reason code, ATSC and ISDB-T scans
 * for a network type and channel number, paired subscribe and unsubscribe calls for scan and
 * resume messages, and a status query.
 */
package com.selnelor.tvui.presenter;

import com.selnelor.dtv.network.EnNetworkType;

public interface IChannelScanManagerPresenter extends IBasePresenter {
    void startLightOffScanByReason(int scanReason);

    void scanATSCFreq(EnNetworkType networkType, int number);

    void scanISDBTFreq(EnNetworkType networkType, int majorNum);

    void subscribeScanMessage();

    void unsubscribeScanMessage();

    void initStartScanData();

    void subscribeOnResumeMessage();

    void unsubscribeOnResumeMessage();

    boolean getScanStatus();

}
