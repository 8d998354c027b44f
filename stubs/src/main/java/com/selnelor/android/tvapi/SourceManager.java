/*
 * Stand-in for the TV platform SDK (not the platform's own code): the HAL's source manager. It
 * keeps the current source, the source holder, the video and teletext surfaces, the signal status
 * and the CC/teletext flags, starting from the data file's "hal" object.
 */
package com.selnelor.android.tvapi;

import android.view.SurfaceHolder;

import com.selnelor.android.tvapi.vo.AudioStreamInfo;

import org.json.JSONObject;

public class SourceManager {
    /** The source id that means "no source". */
    private static final int SOURCE_NONE = 22;

    private int mCurSource;
    private String mSourceHolder;
    private SurfaceHolder mVideoDisplay;
    private SurfaceHolder mTtxSurface;
    private int mSignalStatus;
    private final int mScartPreSource;
    private final boolean mSelectBackTag;
    private final boolean mFullWindow;
    private final AudioStreamInfo mAudioStreamInfo;
    private int mCcEnable;
    private boolean mCcVisible;
    private int mTtxShow;
    private boolean mCIShowEnable = true;

    protected SourceManager(JSONObject hal) {
        mCurSource = hal.optInt("source", SOURCE_NONE);
        mSourceHolder = hal.optString("sourceHolder", "");
        mSignalStatus = hal.optInt("signalStatus", 0);
        mScartPreSource = hal.optInt("scartPreSource", SOURCE_NONE);
        mSelectBackTag = hal.optBoolean("selectBackTag", false);
        mFullWindow = hal.optBoolean("fullWindow", true);
        mCcEnable = hal.optInt("ccEnable", 0);
        JSONObject audio = hal.optJSONObject("audioStream");
        mAudioStreamInfo = audio == null ? null
                : new AudioStreamInfo(audio.optInt("type"), audio.optInt("value"));
    }

    public synchronized int getCurSourceId() {
        return mCurSource;
    }

    /** Switches from the source the caller knows as current to another one. */
    public synchronized void changeSource(int fromSource, int toSource) {
        mCurSource = toSource;
    }

    /** Releases a source: when it is the current one, no source is selected afterwards. */
    public synchronized void deselectSource(int source) {
        if (source == mCurSource) {
            mCurSource = SOURCE_NONE;
        }
    }

    public synchronized void setSourceHolder(String holder) {
        mSourceHolder = holder;
    }

    public synchronized String getSourceHolder() {
        return mSourceHolder;
    }

    public synchronized void setVideoDisplay(SurfaceHolder holder) {
        mVideoDisplay = holder;
    }

    /** Unbinds the video display only when it is the given holder. */
    public synchronized void clearVideoDisplay(SurfaceHolder holder) {
        if (mVideoDisplay == holder) {
            mVideoDisplay = null;
        }
    }

    public synchronized SurfaceHolder getVideoDisplay() {
        return mVideoDisplay;
    }

    public synchronized void setTTXSurface(SurfaceHolder holder) {
        mTtxSurface = holder;
    }

    public synchronized int getScartPreSource() {
        return mScartPreSource;
    }

    public synchronized int getSignalStatus() {
        return mSignalStatus;
    }

    synchronized void setSignalStatus(int status) {
        mSignalStatus = status;
    }

    public synchronized boolean getSelectBackTag() {
        return mSelectBackTag;
    }

    public synchronized boolean isFullWindow() {
        return mFullWindow;
    }

    public synchronized AudioStreamInfo getAudioStreamInfo() {
        return mAudioStreamInfo;
    }

    public synchronized void showTTX(int show) {
        mTtxShow = show;
    }

    public synchronized int getCcEnable() {
        return mCcEnable;
    }

    /** CC off also hides it. */
    public synchronized void setCcEnable(int enable) {
        mCcEnable = enable;
        if (enable == 0) {
            mCcVisible = false;
        }
    }

    public synchronized void showCc(boolean show) {
        mCcVisible = show;
    }

    public synchronized boolean isCcVisible() {
        return mCcVisible;
    }

    public synchronized void setCIShowEnable(boolean enable) {
        mCIShowEnable = enable;
    }
}
