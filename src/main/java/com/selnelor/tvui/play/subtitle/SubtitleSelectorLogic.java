/*
 * Supplies the subtitle choices for a selector dialog, for either live DTV playback or PVR file
 * playback as picked by a type flag. The constructor reads the current channel from the given
 * player and decides whether subtitles exist. It then fetches the matching player from the DTV
 * singleton and loads the component list and current position from it. getSubtitlesList turns the
 * components into display labels in list order, and setPreItem/setNextItem hand the component at
 * the chosen index back to that same player, so label indexes and component indexes must line up.
 */
package com.selnelor.tvui.play.subtitle;

import android.content.Context;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.network.service.EnSubtComponentType;
import com.selnelor.dtv.network.service.EnSubtitleType;
import com.selnelor.dtv.network.service.SubtitleComponent;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.pvrfileplay.PVRFilePlayer;
import com.selnelor.tvui.R;
import com.selnelor.tvui.util.HalApi;
import com.selnelor.tvui.util.LanguageMap;
import com.selnelor.tvui.view.SelectorDialog;

import java.util.ArrayList;
import java.util.List;

public class SubtitleSelectorLogic implements SelectorDialog.SelectorLogic {

    /**
     * Dialog type flags: AV routes every call to the live player, PVR to the recorded-file player;
     * any other value leaves both players null and selection always fails.
     */
    public static final int SUBTITLE_DIALOG_TYPE_AV = 1;
    public static final int SUBTITLE_DIALOG_TYPE_PVR = 2;

    private static final String TAG = "SubtitleSelectorLogic";
    private static final String TAG_PLAYER = "HiTvApp_Player_";

    /**
     * Set only in the constructor and never cleared afterwards.
     */
    private boolean mHasSubtitle = false;
    /**
     * Stays 0 when the player reports no current subtitle.
     */
    private int mCurSubtPos = 0;
    /**
     * Replaced by an empty list when the source gives null, so AV and PVR dialogs never see null
     * here after construction.
     */
    private List<SubtitleComponent> mSubtitleComponentList = null;

    private Channel mCurChannel;
    private Player mAvPlayer;
    private PVRFilePlayer mPvrPlayer;
    private Context mContext;
    private LanguageMap mLanguageMap;
    private int mSubtitleDialogType;

    public SubtitleSelectorLogic(Context context, Player player, int subtitleDialogType) {
        mCurChannel = player.getCurrentChannel();
        mSubtitleDialogType = subtitleDialogType;
        mContext = context;
        // True only when the passed player's channel has a subtitle list and the current source is
        // DTV; an empty list still counts as having subtitles.
        if (mCurChannel != null && mCurChannel.getSubtitleComponents() != null
                && HalApi.isDTVSource(HalApi.getCurSourceID())) {
            mHasSubtitle = true;
        }
        // Must precede initSubtitle, which reads the player fields set here.
        initPlayer();
        initSubtitle();
        mLanguageMap = new LanguageMap(mContext);
    }

    @Override
    public boolean setPreItem(int position) {
        return setSubtitleToDtv(position);
    }

    @Override
    public boolean setNextItem(int position) {
        return setSubtitleToDtv(position);
    }

    /**
     * Returns true only when the player's selectSubtitle returns 0; pos must be a valid index into
     * the component list or get throws IndexOutOfBoundsException.
     */
    private boolean setSubtitleToDtv(int pos) {
        SubtitleComponent subtitleComp = mSubtitleComponentList.get(pos);
        switch (mSubtitleDialogType) {
            case SUBTITLE_DIALOG_TYPE_AV:
                if (0 == mAvPlayer.selectSubtitle(subtitleComp)) {
                    LogHelper.info(TAG_PLAYER, TAG, "set Subtitle Successful !");
                    return true;
                } else {
                    LogHelper.info(TAG_PLAYER, TAG, "set Subtitle Failed !");
                }
                break;
            case SUBTITLE_DIALOG_TYPE_PVR:
                if (0 == mPvrPlayer.selectSubtitle(subtitleComp)) {
                    LogHelper.info(TAG_PLAYER, TAG, "set Subtitle Successful !");
                    return true;
                } else {
                    LogHelper.info(TAG_PLAYER, TAG, "set Subtitle Failed !");
                }
                break;
            default:
                LogHelper.debug(TAG_PLAYER, TAG, "other logic of setPreSubtitle");
                break;
        }
        return false;
    }

    public boolean hasSubtitle() {
        return mHasSubtitle;
    }

    public int getCurSubtPos() {
        return mCurSubtPos;
    }

    /**
     * Index 0 is always labelled with the "off" string whatever its component holds; other entries
     * use the language name for their code. An empty list yields an empty result.
     */
    public ArrayList<String> getSubtitlesList() {
        ArrayList<String> subtitles = new ArrayList<>();
        String tempSubtitle;
        for (int i = 0; i < mSubtitleComponentList.size(); i++) {
            if (i == 0) {
                tempSubtitle = mContext.getResources().getString(R.string.subtitle_off);
            } else {
                tempSubtitle = mLanguageMap.getLanguage(mSubtitleComponentList.get(i).getLanguageCode());
            }
            // Example: a teletext component with HOH type becomes the language name followed by "
            // TTX (hoh)"; a plain subtitle with HOH gets only " (hoh)".
            if (EnSubtitleType.SUBTITLE == mSubtitleComponentList.get(i).getSubtitleType()) {
                if (EnSubtComponentType.HOH == mSubtitleComponentList.get(i).getSubtComponentType()) {
                    tempSubtitle += " (hoh)";
                }
            } else if (EnSubtitleType.TELETEXT == mSubtitleComponentList.get(i).getSubtitleType()) {
                tempSubtitle += "  TTX";
                if (EnSubtComponentType.HOH == mSubtitleComponentList.get(i).getSubtComponentType()) {
                    tempSubtitle += " (hoh)";
                }
            } else {
                // Any other type gets no suffix, only this log line.
                LogHelper.debug(TAG_PLAYER, TAG, "subtitle type is CC");
            }
            subtitles.add(tempSubtitle);
        }
        return subtitles;
    }

    private void initPlayer() {
        LogHelper.debug(TAG_PLAYER, TAG, "subtitle initPlayer");
        DTV dtv = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        if (mSubtitleDialogType == SUBTITLE_DIALOG_TYPE_AV) {
            // The AV dialog always works with the first player in the manager's list, not the
            // player passed to the constructor.
            mAvPlayer = dtv.getPlayerManager().getPlayers().get(0);
        } else if (mSubtitleDialogType == SUBTITLE_DIALOG_TYPE_PVR) {
            mPvrPlayer = dtv.getPVRFilePlayer();
        } else {
            LogHelper.debug(TAG_PLAYER, TAG, "other logic of initPlayer");
        }
    }

    private void initSubtitle() {
        if (mSubtitleDialogType == SUBTITLE_DIALOG_TYPE_AV) {
            if (mAvPlayer != null && mAvPlayer.getCurrentSubtitle() != null) {
                // Both position and channel come from this player, overwriting the channel taken
                // in the constructor.
                mCurSubtPos = mAvPlayer.getCurrentSubtitle().getPos();
                mCurChannel = mAvPlayer.getCurrentChannel();
            }
            if (mCurChannel != null) {
                mSubtitleComponentList = mCurChannel.getSubtitleComponents();
                if (mSubtitleComponentList == null) {
                    mSubtitleComponentList = new ArrayList<SubtitleComponent>();
                }
            } else {
                mSubtitleComponentList = new ArrayList<SubtitleComponent>();
            }
        } else if (mSubtitleDialogType == SUBTITLE_DIALOG_TYPE_PVR) {
            if (mPvrPlayer != null) {
                if (mPvrPlayer.getCurrentSubtitle() != null) {
                    mCurSubtPos = mPvrPlayer.getCurrentSubtitle().getPos();
                }
                // PVR components come from the recorded-file player rather than from a channel.
                mSubtitleComponentList = mPvrPlayer.getSubtitleComponents();
            }
            if (mSubtitleComponentList == null) {
                mSubtitleComponentList = new ArrayList<SubtitleComponent>();
            }
        } else {
            LogHelper.debug(TAG_PLAYER, TAG, "other logic of initView");
        }
    }
}
