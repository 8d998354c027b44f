/*
 * Presenter that controls the teletext, subtitle and closed-caption (CC) overlays of the play
 * view, deciding what to show from the TV system type and the current source id. The close and
 * show methods hide CC and subtitles together and bring them back later, using two Settings.System
 * flags to remember what was hidden. Two SurfaceViews are wired up here: the DTV subtitle/teletext
 * surface is handed to the inherited player, and the ATV teletext surface is handed to HalApi.
 * handleKeyDownEvent routes the captions key and key 2008 to the handlers at the end of the class,
 * and every handler reached there reports the key as consumed.
 */
package com.selnelor.tvui.presenter.impl;

import android.graphics.PixelFormat;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.impl.SourceManagerImpl;
import com.selnelor.android.tvapi.impl.SystemSettingImpl;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.network.service.TeletextComponent;
import com.selnelor.dtv.play.TeletextControl;
import com.selnelor.tvui.R;
import com.selnelor.tvui.play.subtitle.SubtitleSelectorLogic;
import com.selnelor.tvui.presenter.BasePresenter;
import com.selnelor.tvui.presenter.ITeletextSubtitleCCPresenter;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.util.Util;
import com.selnelor.tvui.view.IPlayView;
import com.selnelor.tvui.view.SelectorDialog;
import com.selnelor.tvui.view.SelectorDialogBuilder;

public class TeletextSubtitleCCPresenterImpl extends BasePresenter implements ITeletextSubtitleCCPresenter {
    private static final String TAG = "TeletextSubtitleCCPresenterImpl";

    /**
     * View that receives every dialog, toast and visibility request made here, and that the
     * inherited helpers use to get the content resolver, activity and current source id.
     */
    private IPlayView mPlayView;

    /**
     * Set from the DTV SurfaceView in initDtvSubTxtSurfaceView, then replaced by the callback's
     * holder each time the player accepts a newly created surface.
     */
    private SurfaceHolder mDtvTTXSubSurfaceHolder;
    /**
     * Set once from the ATV SurfaceView; the callbacks below always pass this stored holder to
     * HalApi, not the holder they receive.
     */
    private SurfaceHolder mATVTxtSurfaceHolder;
    /**
     * Settings.System keys used as 0/1 flags: 1 means closeCCAndSubtitle hid that overlay and
     * showCCAndSubtitle should restore it.
     */
    private static final String CC_SHOW_TYPE = "cc_show_type";
    private static final String SUBT_VISIBLE_TYPE = "subt_visible_type";

    public TeletextSubtitleCCPresenterImpl(IPlayView iPlayView) {
        this.mPlayView = iPlayView;
    }

    /**
     * CC is handled only for the HAL TV system types 0, 2 and 3; isSubtitleArea covers types 4 and
     * 5, so no type passes both checks.
     */
    private boolean isCCSupportArea() {
        int tvSystem = HalApi.getTvSystemType();
        return tvSystem == 3 || tvSystem == 2 || tvSystem == 0;
    }

    @Override
    public boolean isTTXSupportSource(int sourceId) {
        // True only for source ids 0, 3, 4, 5, 15 and 16; for example, source 15 passes and source
        // 1 logs and returns false.
        if (sourceId != 0
            && sourceId != 3
            && sourceId != 4
            && sourceId != 5
            && sourceId != 15
            && sourceId != 16) {
            LogHelper.debug("HiTvApp_Player_", TAG, "The current source doesn't support TTX .");
            return false;
        } else {
            LogHelper.debug("HiTvApp_Player_", TAG, "The current source support TTX .");
            return true;
        }
    }

    @Override
    public boolean isSubtitleArea() {
        int tvSystem = HalApi.getTvSystemType();
        return tvSystem == 5 || tvSystem == 4;
    }

    @Override
    public void closeTeletext() {
        // DTV teletext is hidden through the player's control only when it is currently visible;
        // the source-manager call and both dialog dismissals below run in every case.
        TeletextControl teletextControl = mPlayer.getTeletextControl();
        if (teletextControl != null && teletextControl.isTTXVisible()) {
            teletextControl.showTTX(false);
        }
        SourceManagerImpl.getInstance().showTTX(0);
        mPlayView.dismissATVTeletextDialog();
        mPlayView.dismissDTVTeletextDialog();
    }

    /**
     * This undoes closeCCAndSubtitle: an overlay is shown again only when its setting is 1, and the
     * setting is then cleared, so a later hide records afresh. A missing setting reads as 0, which
     * leaves the overlay off.
     */
    @Override
    public void showCCAndSubtitle() {
        if (isCCSupportArea()) {
            int ccShowType = Settings.System.getInt(getContentResolver(mPlayView), CC_SHOW_TYPE, 0);
            if (ccShowType == 1) {
                HalApi.showCc(true);
                Util.putSystemSettingsInt(getContentResolver(mPlayView), CC_SHOW_TYPE, 0);
            }
        }
        if (isSubtitleArea()) {
            int subtVisibleType = Settings.System.getInt(getContentResolver(mPlayView), SUBT_VISIBLE_TYPE, 0);
            if (subtVisibleType == 1) {
                mPlayer.resumeSubtitle();
                Util.putSystemSettingsInt(getContentResolver(mPlayView), SUBT_VISIBLE_TYPE, 0);
            }
        }
    }

    @Override
    public void closeCCAndSubtitle() {
        // The flag is written before CC is hidden, and only when CC is showing, so a later show
        // call restores only what this call turned off.
        if (isCCSupportArea() && ccManager.isCCShow()) {
            Util.putSystemSettingsInt(getContentResolver(mPlayView), CC_SHOW_TYPE, 1);
            closeCC();
        }

        // Subtitles are paused rather than turned off, so showCCAndSubtitle can resume the same
        // track.
        if (isSubtitleArea() && mPlayer.isSubtitleVisible()) {
            Util.putSystemSettingsInt(getContentResolver(mPlayView), SUBT_VISIBLE_TYPE, 1);
            mPlayer.pauseSubtitle();
        }
    }

    @Override
    public void closeCC() {
        // Hides the on-screen CC, then also sets the source manager's CC enable flag back to 0 if
        // it was 1, so both the display and the enable state end up off.
        if (ccManager != null && ccManager.isCCShow()) {
            ccManager.showCC(false);
        }

        if (SourceManagerImpl.getInstance().getCcEnable() == 1) {
            SourceManagerImpl.getInstance().setCcEnable(0);
        }
    }

    @Override
    public SurfaceHolder getDTVSubtxtSurfaceHolder() {
        return mDtvTTXSubSurfaceHolder;
    }

    @Override
    public void initDtvSubTxtSurfaceView(SurfaceView dtvSubTxtSurfaceView){
        mDtvTTXSubSurfaceHolder = dtvSubTxtSurfaceView.getHolder();
        // A transparent pixel format keeps uncovered parts of the overlay see-through above the
        // video.
        mDtvTTXSubSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mDtvTTXSubSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                LogHelper.debug("HiTvApp_Player_", TAG, "SUB surfaceDestroyed");

                if (mPlayer != null) {
                    // Passing null detaches the player from the surface that is going away; a
                    // return of 0 is logged as success.
                    if (mPlayer.setSurface((SurfaceHolder) null) == 0) {
                        LogHelper.debug("HiTvApp_Player_", TAG, "clear sub surface success");
                    } else {
                        LogHelper.debug("HiTvApp_Player_", TAG, "clear sub surface error!! ");
                    }
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogHelper.debug("HiTvApp_Player_", TAG, "SUB surfaceCreated");
                // The view is made visible only while message 7 is not being shown.
                if (!mPlayView.isMsgShow(7)) {
                    mPlayView.setDTVSubTxtSurfaceViewVisibility(View.VISIBLE);
                }
                if (mPlayer != null) {
                    LogHelper.debug("HiTvApp_Player_", TAG, "SUB begin setSurface");
                    int ret = mPlayer.setSurface(holder);
                    // The holder is kept only when setSurface does not return -1, so a failed
                    // hand-off leaves the previous holder in place.
                    if (ret != -1) {
                        LogHelper.debug("HiTvApp_Player_", TAG, "SUB cur holder (" + holder + ")");
                        mDtvTTXSubSurfaceHolder = holder;
                    } else {
                        LogHelper.debug("HiTvApp_Player_", TAG, "SUB set error!! ");
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogHelper.debug("HiTvApp_Player_", TAG, "SUB surfaceChanged");
            }
        });

    }

    @Override
    public void initAtvTtxSurfaceView(SurfaceView atvTxtSurfaceView){
        mATVTxtSurfaceHolder = atvTxtSurfaceView.getHolder();
        mATVTxtSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mATVTxtSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogHelper.debug("HiTvApp_Player_", TAG, "ATV SUB surfaceCreated");
                mPlayView.setATVSubTxtSurfaceViewVisibility(View.VISIBLE);
                LogHelper.debug("HiTvApp_Player_", TAG, "ATV SUB set ATV Surface");
                // The ATV surface is given to HalApi on every creation, because the earlier
                // surface no longer exists.
                HalApi.setTTXSurface(mATVTxtSurfaceHolder);

                if (mPlayer != null) {
                    TeletextControl teletextControl = mPlayer.getTeletextControl();
                    boolean isATVTeletextVisible = teletextControl.isTTXVisible();
                    // Teletext takes priority: its dialog is shown again when it was visible, and
                    // CC is redrawn only when teletext is hidden and HalApi reports CC both
                    // enabled and visible.
                    if (isATVTeletextVisible) {
                        mPlayView.showATVTeletextDialog();
                    } else if (HalApi.getCcEnable() != 0 && HalApi.isCcVisible()) {
                        HalApi.showCc(true);
                    } else {
                        LogHelper.debug("HiTvApp_Player_", TAG, "other logic of atv surfaceCreated");
                    }
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mPlayer != null) {
                    // After a resize the surface is passed to HalApi again and a visible teletext
                    // dialog is shown again; CC is not redrawn on this path.
                    HalApi.setTTXSurface(mATVTxtSurfaceHolder);
                    TeletextControl teletextControl = mPlayer.getTeletextControl();
                    boolean isATVTeletextVisible = teletextControl.isTTXVisible();
                    if (isATVTeletextVisible) {
                        mPlayView.showATVTeletextDialog();
                    }
                }
                LogHelper.debug("HiTvApp_Player_", TAG, "ATV SUB surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogHelper.debug("HiTvApp_Player_", TAG, "ATV SUB surfaceDestroyed");
            }
        });
    }

    /**
     * Returns true when this presenter consumed the key. The captions key opens the subtitle
     * selector and key 2008 handles teletext or CC.
     */
    @Override
    public boolean handleKeyDownEvent(int keyCode){
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAPTIONS:
                return handleSubtitleKey();
            case 2008:
                return handleTXTKey(keyCode);
            default:
                // Returning false leaves the key for other handlers.
                LogHelper.debug("HiTvApp_Player_", TAG, "the TTX presenter did not handle the key event: " + keyCode);
                return false;
        }
    }

    /**
     * Opens the subtitle selector, or shows a toast when there are no subtitles.
     */
    private boolean handleSubtitleKey() {
        // With no player the key is still consumed, so nothing else acts on it.
        if (mPlayer == null) {
            return true;
        }
        SubtitleSelectorLogic subtitleSelLogic = new SubtitleSelectorLogic(getMainActivity(mPlayView), mPlayer, SubtitleSelectorLogic.SUBTITLE_DIALOG_TYPE_AV);
        if (!subtitleSelLogic.hasSubtitle()) {
            mPlayView.makeToast(R.string.subtitle_nodata, Toast.LENGTH_SHORT);
            return true;
        }
        // The dialog opens at the current subtitle position and uses the selector logic to apply
        // the chosen entry.
        SelectorDialog selectorDialog = new SelectorDialogBuilder(getMainActivity(mPlayView))
                .setTitle(getMainActivity(mPlayView).getResources().getString(R.string.subtitle_language_code))
                .setListenerKey(KeyEvent.KEYCODE_CAPTIONS)
                .setData(subtitleSelLogic.getSubtitlesList())
                .setFirstShowPos(subtitleSelLogic.getCurSubtPos())
                .setSelectorLogic(subtitleSelLogic)
                .create();
        selectorDialog.show();
        return true;
    }

    private boolean handleTXTKey(int keyCode){
        if (keyCode == 2008) {
            // The TV system is read from SystemSettingImpl here, while the area checks above read
            // it from HalApi. Trace: 4 or 5 goes to the DVB-T handler, 0 goes to the ATV handler,
            // and any other value, such as 2 or 3, goes to handleOtherTvSystemTXT.
            int tvSystem = SystemSettingImpl.getInstance().getTvSystem();

            if (tvSystem != 4
                && tvSystem != 5) {

                if (tvSystem != 0) {
                    return handleOtherTvSystemTXT();
                }

                return handleATVTvSystemTXT();

            }

            return handleDVBTTvSystemTXT();
        }

        // Reached only for other key codes; handleKeyDownEvent calls this method only with 2008.
        return false;
    }

    /**
     * Shows closed captions for TV systems without their own teletext handling.
     */
    private boolean handleOtherTvSystemTXT(){
        Channel tmpCurChannel = mChnHistory.getCurrentChn(getCurSourceId(mPlayView));
        // A null channel is only logged here, but the check below then fails and the no-CC toast
        // is shown.
        if (tmpCurChannel == null) {
            LogHelper.info("HiTvApp_Player_", TAG, "tmpCurChannel is null");
        }
        LogHelper.info("HiTvApp_Player_", TAG, "respond cc/teletext key to start to show CC");

        // The DTV CC dialog needs a DTV source and a CC manager whose used-CC list is non-null;
        // otherwise analog sources 0, 3, 4 and 5 get the ATV CC dialog, and other sources only
        // log.
        if (isCCSupportArea() && tmpCurChannel != null) {
            if (HalApi.isDTVSource(getCurSourceId(mPlayView))
                && mDTV.getCCManager() != null
                && mDTV.getCCManager().getUsedCCLists() != null) {
                mPlayView.showDTVClosedCaptionDialog();
            } else {
                if (getCurSourceId(mPlayView) == 0
                    || getCurSourceId(mPlayView) == 3
                    || getCurSourceId(mPlayView) == 4
                    || getCurSourceId(mPlayView) == 5) {

                    mPlayView.showATVClosedCaptionDialog();
                } else {
                    LogHelper.debug("HiTvApp_Player_", TAG, "other logic of cc");
                }
            }
        } else {
            mPlayView.makeToast(R.string.cc_nodata, Toast.LENGTH_SHORT);
        }
        return true;
    }


    /**
     * Shows closed captions for the USA, otherwise the ATV teletext.
     */
    private boolean handleATVTvSystemTXT() {
        String country = mDtvConfig.getString("au8CountryCode",
            "");
        LogHelper.info("HiTvApp_Player_", TAG, "country = " + country);
        // All three conditions are needed: a non-empty country code, a current channel and source
        // 0, 3, 4 or 5. If any is missing, only the no-CC toast appears.
        if (!TextUtils.isEmpty(country) && mPlayer.getCurrentChannel() != null
            && (getCurSourceId(mPlayView) == 0
                || getCurSourceId(mPlayView) == 3
                || getCurSourceId(mPlayView) == 4
                || getCurSourceId(mPlayView) == 5)) {
            if ("USA".equals(country)) {
                mPlayView.showATVClosedCaptionDialog();
            } else {
                // When teletext opens, CC is closed as well, so CC and teletext are not on screen
                // together.
                mPlayView.showATVTeletextDialog();
                closeCC();
            }

        } else {
            mPlayView.makeToast(R.string.cc_nodata, Toast.LENGTH_SHORT);
        }
        return true;
    }

    private boolean handleDVBTTvSystemTXT() {
        // A DTV source needs a player and a current teletext component: with a component, the DTV
        // teletext dialog opens in mode 1 and CC closes; with no component, a toast appears; with
        // no teletext control, nothing happens.
        if (HalApi.isDTVSource(getCurSourceId(mPlayView)) && mPlayer != null) {
            LogHelper.info("HiTvApp_Player_", TAG, "isDTVSource");
            TeletextControl tmpTeletextControl = mPlayer.getTeletextControl();
            if (tmpTeletextControl != null) {
                TeletextComponent tmpTeletextComponent = tmpTeletextControl.getCurrentTTX();
                if (tmpTeletextComponent != null) {
                    mPlayView.showDTVTeletextDialog(1);
                    closeCC();
                } else {
                    mPlayView.makeToast(R.string.teletext_nodata, Toast.LENGTH_SHORT);
                }
            }
        } else if (isTTXSupportSource(getCurSourceId(mPlayView))) {
            LogHelper.info("HiTvApp_Player_", TAG, "isATVSource");
            mPlayView.showATVTeletextDialog();
            closeCC();
        } else {//the error logic of other source
            LogHelper.debug("HiTvApp_Player_", TAG, "other logic of txt");
        }
        return true;
    }

}
