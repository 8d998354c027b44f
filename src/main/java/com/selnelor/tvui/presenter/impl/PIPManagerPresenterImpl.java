package com.selnelor.tvui.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.SurfaceHolder;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvui.R;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.IPIPManagerPresenter;
import com.selnelor.tvui.util.CommonDef;
import com.selnelor.tvui.util.HalApi;

/**
 * Routes the PIP surface either to mPlayer (DTV sources) or to HalApi video display (other
 * sources), tracking which one owns it.
 */
public class PIPManagerPresenterImpl extends BasePresenter implements IPIPManagerPresenter {
    private static final String TAG = PIPManagerPresenterImpl.class.getSimpleName();

    private Context mContext;
    private boolean mIsPIPSurfaceCreated = false;
    private boolean mHasATVSetDisplay = false;
    private SurfaceHolder mPlaySurfaceHolder = null;

    public PIPManagerPresenterImpl(Context activity) {
        this.mContext = activity;
    }

    /**
     * mHasATVSetDisplay must record which API last bound the surface, because clearing has to go
     * through that same API.
     */
    @Override
    public void setPIPSurfaceToDisplay(int curSourceId) {
        // Does nothing until both a holder is set and the surface is reported created; callers
        // must set both before this has any effect.
        if(mPlaySurfaceHolder == null || (!mIsPIPSurfaceCreated)){
            return;
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "setPIPSurfaceToDisplay curSourceId : " + curSourceId);
        // Release the previous binding before attaching the new one, so the surface is never bound
        // by both paths at once.
        if (mHasATVSetDisplay) {
            HalApi.clearVideoDisplay(mPlaySurfaceHolder);
        } else {
            mPlayer.clearDisplay(mPlaySurfaceHolder.getSurface());
        }

        if (HalApi.isDTVSource(curSourceId)) {
            mPlayer.setDisplay(mPlaySurfaceHolder.getSurface());
            mHasATVSetDisplay = false;
        } else {
            HalApi.setVideoDisplay(mPlaySurfaceHolder);
            mHasATVSetDisplay = true;
        }

        LogHelper.debug("HiTvApp_Player_", TAG, "setPIPSurfaceToDisplay end, ATVSetDisplay : " + mHasATVSetDisplay);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        this.mPlaySurfaceHolder = holder;
    }

    @Override
    public void setPIPSurfaceCreated(boolean isPIPSurfaceCreated) {
        LogHelper.debug("HiTvApp_Player_", TAG, "setPIPSurfaceCreated: " + isPIPSurfaceCreated);
        this.mIsPIPSurfaceCreated = isPIPSurfaceCreated;
    }

    @Override
    public void setHasATVSetDisplay(boolean hasATVSetDisplay) {
        LogHelper.debug("HiTvApp_Player_", TAG, "setHasATVSetDisplay: " + hasATVSetDisplay);
        this.mHasATVSetDisplay = hasATVSetDisplay;
    }

    @Override
    public void clearPIPSurface() {
        if(mPlaySurfaceHolder == null || (!mIsPIPSurfaceCreated)){
            return;
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "clearPIPSurface");
        if (mHasATVSetDisplay) {
            HalApi.clearVideoDisplay(mPlaySurfaceHolder);
        } else {
            mPlayer.clearDisplay(mPlaySurfaceHolder.getSurface());
        }
    }

    @Override
    public void closePIP() {
        LogHelper.debug("HiTvApp_Player_", TAG, "closePIP");
        Intent intentClosePIP = new Intent("android.intent.action.MEDIA_RESOURCE_GRANTED");
        intentClosePIP.putExtra("android.intent.extra.PACKAGES", new String[]{mContext.getPackageName()});
        intentClosePIP.putExtra("android.intent.extra.MEDIA_RESOURCE_TYPE", 0);
        CommonDef.sendBroadcastEx(mContext, intentClosePIP);
    }

    @Override
    public boolean handleKeyDownEvent(int keyCode) {
        return false;
    }

    private Rect getPipRect() {
        int Pip_Position = Settings.System.getInt(mContext.getContentResolver(), "setting_pip_position", 0);
        int srcRectLeft = (int) mContext.getResources().getDimension(R.dimen.pip_private_75dp);
        int srcRectTop = (int) mContext.getResources().getDimension(R.dimen.pip_private_36dp);
        int srcRectRight = (int) mContext.getResources().getDimension(R.dimen.pip_private_395dp);
        int srcRectBottom = (int) mContext.getResources().getDimension(R.dimen.pip_private_126dp);

        int dstRectTopLeftLeft = (int) mContext.getResources().getDimension(R.dimen.pip_private_75dp);
        int dstRectTopLeftTop = (int) mContext.getResources().getDimension(R.dimen.pip_private_504dp);
        int dstRectTopLeftRight = (int) mContext.getResources().getDimension(R.dimen.pip_private_395dp);
        int dstRectTopLeftBottom = (int) mContext.getResources().getDimension(R.dimen.pip_private_684dp);

        int dstRectBottomRightLeft = (int) mContext.getResources().getDimension(R.dimen.pip_private_885dp);
        int dstRectBottomRightTop = (int) mContext.getResources().getDimension(R.dimen.pip_private_36dp);
        int dstRectBottomRightRight = (int) mContext.getResources().getDimension(R.dimen.pip_private_1205dp);
        int dstRectBottomRightBottom = (int) mContext.getResources().getDimension(R.dimen.pip_private_126dp);

        int dstRectBottomLeftLeft = (int) mContext.getResources().getDimension(R.dimen.pip_private_885dp);
        int dstRectBottomLeftTop = (int) mContext.getResources().getDimension(R.dimen.pip_private_504dp);
        int dstRectBottomLeftRight = (int) mContext.getResources().getDimension(R.dimen.pip_private_1205dp);
        int dstRectBottomLeftBottom = (int) mContext.getResources().getDimension(R.dimen.pip_private_684dp);

        Rect position = null;
        switch (Pip_Position) {
            case 0:
                position = new Rect(srcRectLeft, srcRectTop, srcRectRight, srcRectBottom);
                break;
            case 1:
                position = new Rect(dstRectTopLeftLeft, dstRectTopLeftTop, dstRectTopLeftRight, dstRectTopLeftBottom);
                break;
            case 2:
                position = new Rect(dstRectBottomRightLeft, dstRectBottomRightTop, dstRectBottomRightRight, dstRectBottomRightBottom);
                break;
            case 3:
                position = new Rect(dstRectBottomLeftLeft, dstRectBottomLeftTop, dstRectBottomLeftRight, dstRectBottomLeftBottom);
                break;
            default:
                position = new Rect(dstRectBottomLeftLeft, dstRectBottomLeftTop, dstRectBottomLeftRight, dstRectBottomLeftBottom);
                break;
        }
        return position;
    }

}
