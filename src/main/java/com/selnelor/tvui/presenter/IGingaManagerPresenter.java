/*
 * Declares Ginga control: binding a surface, starting and stopping the engine, listing and
 * launching applications by name, and passing keys on with a consumed flag.
 */
package com.selnelor.tvui.presenter;

import android.view.SurfaceView;

import java.util.List;

public interface IGingaManagerPresenter extends IBasePresenter {
    void initGingaSurfaceView(SurfaceView gingaSurface);

    void startGinga();

    void stopGinga();

    boolean isGingaEnable();

    List<String> getAppList();

    void startApp(String appName);

    void openGinga();

    void closeGinga();

    boolean dispatchKey(int keyCode);
}
