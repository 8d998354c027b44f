/*
 * Drives an embedded Ginga engine held in the inherited ginga field, and most calls skip it when
 * that field is null. openGinga, getAppList, startApp, startGinga and stopGinga also require
 * HalApi.getCurSourceID() to be 21. The on/off mode is stored as "bGingaMode" in mDtvConfig, and
 * isGingaEnable additionally requires TV system type 3. The engine gets its drawing surface only
 * through the callback that initGingaSurfaceView installs.
 */
package com.selnelor.tvui.presenter.impl;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.IGingaManagerPresenter;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.view.IPlayView;

import java.util.ArrayList;
import java.util.List;

public class GingaManagerPresenterImpl extends BasePresenter implements IGingaManagerPresenter {

    private static final String TAG = "GingaManagerPresenterImpl";
    private SurfaceHolder gingaSurfaceHolder;
    private IPlayView mPlayView;

    public GingaManagerPresenterImpl(IPlayView iPlayView) {
        mPlayView = iPlayView;
    }

    @Override
    public void openGinga() {
        if (ginga != null && HalApi.getCurSourceID() == 21) {
            ginga.init();
            LogHelper.info("HiTvApp_Player_",TAG," open Ginga ");
        }
    }

    @Override
    public void closeGinga() {
        if (ginga != null) {
            ginga.deinit();
            LogHelper.info("HiTvApp_Player_",TAG," close Ginga ");
        }
    }

    @Override
    public List<String> getAppList() {
        // When the guard fails, a fresh empty list is returned, so this path never hands back
        // null.
        List<String> apps = new ArrayList<String>();
        if (ginga != null && HalApi.getCurSourceID() == 21) {
            LogHelper.info("HiTvApp_Player_",TAG,"Ginga getAppList");
            apps = ginga.getAppList();
        }
        return apps;
    }

    @Override
    public void startApp(String appName) {
        if (ginga != null && HalApi.getCurSourceID() == 21) {
            ginga.startApp(appName);
            LogHelper.info("HiTvApp_Player_",TAG,"Ginga startApp");
        }
    }

    @Override
    public void initGingaSurfaceView(SurfaceView gingaSurfaceView) {
        gingaSurfaceHolder = gingaSurfaceView.getHolder();
        // TRANSPARENT lets the video under the surface show through wherever the engine does not
        // draw.
        gingaSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        gingaSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogHelper.debug("HiTvApp_Player_", TAG, "gingaSurfaceView surfaceCreated");
                if (ginga != null) {
                    // The engine receives the holder only once the surface exists. Later resize or
                    // destroy callbacks are only logged.
                    ginga.setGraphicSurface(gingaSurfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogHelper.debug("HiTvApp_Player_", TAG, "gingaSurfaceView surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogHelper.debug("HiTvApp_Player_", TAG, "gingaSurfaceView surfaceDestroyed");
            }
        });
    }

    @Override
    public void startGinga() {
        if((ginga != null) && (HalApi.getCurSourceID() == 21)) {
            ginga.active();
        }
    }

    @Override
    public void stopGinga() {
        if((ginga != null) && (HalApi.getCurSourceID() == 21)) {
            ginga.deActive();
        }
    }

    @Override
    public boolean handleKeyDownEvent(int key) {
        switch (key) {
            //ginga switch button
            case 2004:
                // This acts only when the mode is on: it stops the engine and stores 0 so the mode
                // stays off. The method returns false either way, so the key is never reported as
                // consumed.
                if (isGingaEnable()) {
                    closeGinga();
                    mDtvConfig.setInt("bGingaMode", 0);
                }
                break;

            default:
                LogHelper.debug("HiTvApp_Player_", TAG,
                        "the ginga manager presenter did not handle the key event: " + key);
                break;
        }
        return false;
    }

    @Override
    public boolean isGingaEnable() {
        int enable = mDtvConfig.getInt("bGingaMode", 0);
        // All three conditions must hold. For example, a stored 1 with another TV system type
        // still reports false.
        return (enable == 1 && ginga != null && HalApi.getTvSystemType() == 3);
    }

    @Override
    public boolean dispatchKey(int key) {
        // Unlike the other methods, this one does not check ginga. It must only be called while
        // ginga is non-null, for example after isGingaEnable returned true.
        return ginga.dispatchKey(key, true);
    }
}
