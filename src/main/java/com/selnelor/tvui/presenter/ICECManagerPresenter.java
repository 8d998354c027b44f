/*
 * Declares CEC message subscription, its removal, and a source change by source id.
 */
package com.selnelor.tvui.presenter;

public interface ICECManagerPresenter extends IBasePresenter {
    void subscribeCECMessage();

    void unsubscribeCECMessage();

    void cecChangeSource(int sourceId);

}
