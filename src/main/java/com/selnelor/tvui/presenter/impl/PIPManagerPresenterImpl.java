/*
 * Binds the picture-in-picture surface to one of two video paths, the DTV player or HalApi's video
 * display, chosen by source type. It records which path made the last binding so the matching
 * clear call is used. setSurfaceHolder and setPIPSurfaceCreated(true) must come first; until then,
 * setPIPSurfaceToDisplay and clearPIPSurface return without acting. closePIP ends PIP by
 * broadcasting a media-resource intent. getPipRect turns a system setting into one of four corner
 * rectangles.
 */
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

public class PIPManagerPresenterImpl extends BasePresenter implements IPIPManagerPresenter {
    private static final String TAG = PIPManagerPresenterImpl.class.getSimpleName();

    private Context mContext;
    private boolean mIsPIPSurfaceCreated = false;
    /**
     * True when the last binding went through HalApi.setVideoDisplay. It selects
     * HalApi.clearVideoDisplay over mPlayer.clearDisplay when the surface is released.
     */
    private boolean mHasATVSetDisplay = false;
    /**
     * Null until setSurfaceHolder is called; both bind and clear need it together with
     * mIsPIPSurfaceCreated.
     */
    private SurfaceHolder mPlaySurfaceHolder = null;

    public PIPManagerPresenterImpl(Context activity) {
        this.mContext = activity;
    }

    @Override
    public void setPIPSurfaceToDisplay(int curSourceId) {
        // Binding needs both a holder and a created surface; either one missing makes this a
        // silent no-op.
        if(mPlaySurfaceHolder == null || (!mIsPIPSurfaceCreated)){
            return;
        }
        LogHelper.debug("HiTvApp_Player_", TAG, "setPIPSurfaceToDisplay curSourceId : " + curSourceId);
        // The previous binding is undone through the path that made it before the surface is
        // handed to the other path.
        if (mHasATVSetDisplay) {
            HalApi.clearVideoDisplay(mPlaySurfaceHolder);
        } else {
            mPlayer.clearDisplay(mPlaySurfaceHolder.getSurface());
        }

        // DTV sources go through mPlayer and clear the flag; every other source goes through
        // HalApi and sets it, so the next clear matches.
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

    /**
     * Setting values 0 to 3 select a corner rectangle built from dimension resources truncated to
     * int pixels. A missing setting reads as 0, and any value outside 0 to 3 falls back to the
     * same rectangle as 3.
     */
    private Rect getPipRect() {
        int pipPosition = Settings.System.getInt(mContext.getContentResolver(), "setting_pip_position", 0);
        int topLeftLeft = (int) mContext.getResources().getDimension(R.dimen.pip_private_75dp);
        int topLeftTop = (int) mContext.getResources().getDimension(R.dimen.pip_private_36dp);
        int topLeftRight = (int) mContext.getResources().getDimension(R.dimen.pip_private_395dp);
        int topLeftBottom = (int) mContext.getResources().getDimension(R.dimen.pip_private_126dp);

        int bottomLeftLeft = (int) mContext.getResources().getDimension(R.dimen.pip_private_75dp);
        int bottomLeftTop = (int) mContext.getResources().getDimension(R.dimen.pip_private_504dp);
        int bottomLeftRight = (int) mContext.getResources().getDimension(R.dimen.pip_private_395dp);
        int bottomLeftBottom = (int) mContext.getResources().getDimension(R.dimen.pip_private_684dp);

        int topRightLeft = (int) mContext.getResources().getDimension(R.dimen.pip_private_885dp);
        int topRightTop = (int) mContext.getResources().getDimension(R.dimen.pip_private_36dp);
        int topRightRight = (int) mContext.getResources().getDimension(R.dimen.pip_private_1205dp);
        int topRightBottom = (int) mContext.getResources().getDimension(R.dimen.pip_private_126dp);

        int bottomRightLeft = (int) mContext.getResources().getDimension(R.dimen.pip_private_885dp);
        int bottomRightTop = (int) mContext.getResources().getDimension(R.dimen.pip_private_504dp);
        int bottomRightRight = (int) mContext.getResources().getDimension(R.dimen.pip_private_1205dp);
        int bottomRightBottom = (int) mContext.getResources().getDimension(R.dimen.pip_private_684dp);

        Rect position = null;
        switch (pipPosition) {
            case 0:
                position = new Rect(topLeftLeft, topLeftTop, topLeftRight, topLeftBottom);
                break;
            case 1:
                position = new Rect(bottomLeftLeft, bottomLeftTop, bottomLeftRight, bottomLeftBottom);
                break;
            case 2:
                position = new Rect(topRightLeft, topRightTop, topRightRight, topRightBottom);
                break;
            case 3:
                position = new Rect(bottomRightLeft, bottomRightTop, bottomRightRight, bottomRightBottom);
                break;
            default:
                position = new Rect(bottomRightLeft, bottomRightTop, bottomRightRight, bottomRightBottom);
                break;
        }
        return position;
    }

}
