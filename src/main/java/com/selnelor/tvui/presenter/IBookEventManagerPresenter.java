/*
 * Declares registering and removing broadcast receivers, each chosen by an intent action string.
 */
package com.selnelor.tvui.presenter;

public interface IBookEventManagerPresenter extends IBasePresenter {
    void registerBookEventReceiver(String action);

    void unRegisterBookEventReceiver(String action);

}
