/*
 * Declares HbbTV message subscription, a visibility query and view removal; unlike its siblings it
 * does not extend IBasePresenter, so it offers no key handling.
 */
package com.selnelor.tvui.presenter;

public interface IHbbtvPresenter {
    void subscribeHbbtvMessage();

    void unsubscribeHbbtvMessage();

    boolean isHbbtvShow();

    void removeHbbtvView();
}
