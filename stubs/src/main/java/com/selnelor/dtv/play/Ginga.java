/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.play;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/** The Ginga middleware: the data file's applications, the started one, active or not. */
public class Ginga {
    private final List<String> mApps;
    private boolean mInited;
    private boolean mActive;
    private String mRunningApp;
    private SurfaceHolder mSurface;

    Ginga(List<String> apps) {
        mApps = apps;
    }

    public void init() {
        mInited = true;
    }

    public void deinit() {
        mInited = false;
        mActive = false;
        mRunningApp = null;
    }

    public List<String> getAppList() {
        return mInited ? new ArrayList<>(mApps) : new ArrayList<String>();
    }

    public void startApp(String app) {
        if (mInited && mApps.contains(app)) {
            mRunningApp = app;
        }
    }

    public void setGraphicSurface(SurfaceHolder holder) {
        mSurface = holder;
    }

    public void active() {
        mActive = mInited;
    }

    public void deActive() {
        mActive = false;
    }

    /** A running, active application takes the key. */
    public boolean dispatchKey(int keyCode, boolean down) {
        return mActive && mRunningApp != null;
    }
}
