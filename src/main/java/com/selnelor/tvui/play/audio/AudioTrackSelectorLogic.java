/*
 * Backs an audio-track selector dialog for either a live Player or a PVR file player, whichever
 * constructor supplied. At construction it reads the player's current track and finds its index in
 * the given track list. getAudioTracksList turns each track's language code into a display name
 * and re-finds the current index. Moving to a previous or next item asks the player to select the
 * track at that position and reports whether the switch succeeded.
 */
package com.selnelor.tvui.play.audio;

import android.content.Context;
import android.widget.Toast;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.pvrfileplay.PVRFilePlayer;
import com.selnelor.tvui.R;
import com.selnelor.tvui.util.LanguageMap;
import com.selnelor.tvui.view.MyToast;
import com.selnelor.tvui.view.SelectorDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioTrackSelectorLogic implements SelectorDialog.SelectorLogic {

    private static final String TAG = "AudioTrackSelectorLogic";

    private Context mContext;
    
    /**
     * The last track asked for; setAudioTrack replaces it before the player call, so it holds the
     * requested track even when the switch fails.
     */
    private AudioComponent mCurAudioTrackInfo;

    private List<AudioComponent> mAudioList = null;
    
    private PVRFilePlayer mPvrPlayer = null;
    private Player mAvPlayer = null;
    
    private LanguageMap mLanguageMap;
    
    /**
     * Index into mAudioList of the current track; -1 when the player or list gave nothing to
     * match.
     */
    private int mCurAudioTrackPos = 0;

    /**
     * Live-playback form; mPvrPlayer stays null, so only mAvPlayer is used to read and switch
     * tracks.
     */
    public AudioTrackSelectorLogic(Context context,
            Player avPlayer, List<AudioComponent> audioLists) {
        mContext = context;
        mAvPlayer = avPlayer;
        mAudioList = audioLists;
        mLanguageMap = new LanguageMap(mContext);
        initAudioTrack();
    }
    
    /**
     * Recorded-file form; mAvPlayer stays null, so only mPvrPlayer is used.
     */
    public AudioTrackSelectorLogic(Context context,
            PVRFilePlayer pvrfilePlayer, List<AudioComponent> audioLists) {
        mContext = context;
        mPvrPlayer = pvrfilePlayer;
        mAudioList = audioLists;
        mLanguageMap = new LanguageMap(mContext);
        initAudioTrack();
    }
    
    /**
     * The PVR player is checked first; with no player at all, the current track stays null and
     * getAudioTracksList later returns an empty list.
     */
    private void initAudioTrack() {
        if (null != mPvrPlayer) {
            mCurAudioTrackInfo = mPvrPlayer.getCurrentAudio();
            mCurAudioTrackPos = getCurAudioTrackPos(mCurAudioTrackInfo, mAudioList);
        } else if (null != mAvPlayer) {
            mCurAudioTrackInfo = mAvPlayer.getCurrentAudio();
            mCurAudioTrackPos = getCurAudioTrackPos(mCurAudioTrackInfo, mAudioList);
        } else {
            LogHelper.info("HiTvApp_Player_", TAG,"AudioTrack initialize Failed, Missing Player !");
            return;
        }
        LogHelper.info("HiTvApp_Player_", TAG,"AudioTrack Switch In !");
    }

    /**
     * Finds the first track whose language code, PID and type all equal the current one. For
     * example, with [eng/101, fra/102] and current fra/102 it returns 1. It returns -1 on null
     * input and 0 when nothing matches.
     */
    private int getCurAudioTrackPos(AudioComponent curAudioTrack, List<AudioComponent> audioTrackLists) {
        if (null == curAudioTrack || null == audioTrackLists) {
            return -1;
        }
        for (int i = 0; i < audioTrackLists.size(); i++) {
            if (curAudioTrack.getLanguageCode().
                    equals(audioTrackLists.get(i).getLanguageCode())
                    && (audioTrackLists.get(i).getPID() == curAudioTrack.getPID())
                    && (audioTrackLists.get(i).getType() == curAudioTrack.getType())) {
                return i;
            }
        }
        return 0;
    }
     
    /**
     * Names come out in mAudioList order, so the index the selector hands back maps straight onto
     * mAudioList.
     */
    public List<String> getAudioTracksList() {
        List<String> audioTrackNames = new ArrayList<String>();
        // Returns an empty list when there is no current track or no tracks. mAudioList must be
        // non-null here.
        if (null == mCurAudioTrackInfo || 0 == mAudioList.size()) {
            return Collections.emptyList();
        }
        for (int i = 0; i < mAudioList.size(); i++) {
            String trackLanguage = mLanguageMap.getLanguage(mAudioList.get(i)
                    .getLanguageCode());
            audioTrackNames.add(trackLanguage);
            // The position is recomputed by language display name, PID and type, so of two tracks
            // in the current language the one playing is found.
            String curLanguage = mLanguageMap.getLanguage(mCurAudioTrackInfo.getLanguageCode());
            if (curLanguage != null && curLanguage.equals(trackLanguage)
                    && mAudioList.get(i).getPID() == mCurAudioTrackInfo.getPID()
                    && mAudioList.get(i).getType() == mCurAudioTrackInfo.getType()) {
                mCurAudioTrackPos = i;
            }
        }
        LogHelper.info("HiTvApp_Player_", TAG, "mCurAudioTrackPos = " + mCurAudioTrackPos);
        return audioTrackNames;
    }

    public int getCurAudioTrackPos() {
        // Valid only after getAudioTracksList if that call is expected to have refreshed the
        // index.
        return mCurAudioTrackPos;
    }

    
    @Override
    public boolean setPreItem(int position) {
        return setAudioTrack(position);
    }

    @Override
    public boolean setNextItem(int position) {
        return setAudioTrack(position);
    }

    /**
     * Returns true only if the player call returned 0. A single-track list gets a toast and no
     * switch attempt, and a null list returns false without a toast.
     */
    private boolean setAudioTrack(int position) {
    
        boolean changeFlag = false;
        if (null == mAudioList) {
            return changeFlag;
        } else if (mAudioList.size() == 1) {
            MyToast.makeText(mContext,R.string.audio_justonetrack, Toast.LENGTH_LONG).show();
            return changeFlag;
        } 
        
        AudioComponent tempAudioTrack = mAudioList.get(position);
        mCurAudioTrackInfo = tempAudioTrack;
        if (null != mAvPlayer) {
            // A result of 0 from selectAudio means success; any other value shows the failure
            // toast.
            if (0 == mAvPlayer.selectAudio(tempAudioTrack)) {
                changeFlag = true;
                LogHelper.info("HiTvApp_Player_", TAG,"mAvrPlayer set AudioTrack Successful !");
            } else {
                MyToast.makeText(mContext,R.string.audiotrack_switch_failed, Toast.LENGTH_LONG).show();
                LogHelper.info("HiTvApp_Player_", TAG,"mAvrPlayer set AudioTrack Failed !");
            }
        }
        if (null != mPvrPlayer) {
            if (0 == mPvrPlayer.selectAudio(tempAudioTrack)) {
                changeFlag = true;
                LogHelper.info("HiTvApp_Player_", TAG,"mPvrPlayer set AudioTrack Successful !");
            } else {
                MyToast.makeText(mContext, R.string.audiotrack_switch_failed, Toast.LENGTH_LONG).show();
                LogHelper.info("HiTvApp_Player_", TAG,"mPvrPlayer set AudioTrack Failed !");
            }
        }
        // Logs the requested track's language code, PID and type whether or not the switch worked.
        LogHelper.debug("HiTvApp_Player_", TAG,
                mCurAudioTrackInfo.getLanguageCode() + " " +
                        mCurAudioTrackInfo.getPID() + " " +
                        mCurAudioTrackInfo.getType());
        return changeFlag;
    }
}
