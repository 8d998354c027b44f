/*
 * Marker contract for PVR and time-shift presenters; it adds nothing beyond the key handling it
 * inherits from IBasePresenter.
 */
package com.selnelor.tvui.presenter;

public interface IPVRTimeShiftManagerPresenter extends IBasePresenter {

}
