/*
 * Common contract: a presenter is offered key-down codes and returns whether it consumed them.
 */
package com.selnelor.tvui.presenter;

public interface IBasePresenter {
    boolean handleKeyDownEvent(int keyCode);
}
