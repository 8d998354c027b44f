/*
 * Declares picture-in-picture control: closing it, clearing its surface and showing it for a
 * source, plus setters for the surface holder, the surface-created state and the ATV display
 * state.
 */
package com.selnelor.tvui.presenter;

import android.view.SurfaceHolder;

public interface IPIPManagerPresenter extends IBasePresenter {
    void closePIP();

    void setPIPSurfaceCreated(boolean isCreated);

    void clearPIPSurface();

    void setPIPSurfaceToDisplay(int curSourceId);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setHasATVSetDisplay(boolean hasATVSetDisplay);

}
