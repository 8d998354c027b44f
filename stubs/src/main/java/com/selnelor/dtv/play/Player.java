/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.play;

import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.DataFile;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.EnTVRadioFilter;
import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.network.service.EnStreamType;
import com.selnelor.dtv.network.service.SubtitleComponent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The DTV player: current and previous channel, status, timeshift, recording, streams, display. */
public class Player {
    private Channel mCurrent;
    private Channel mPrevious;
    private EnPlayStatus mStatus = EnPlayStatus.STOP;
    private boolean mResourceReleased;
    private AudioComponent mAudio;
    private SubtitleComponent mSubtitle;
    private boolean mSubtitleShown = true;
    private boolean mSubtitlePaused;
    private Rect mWindowRect;
    private Surface mDisplay;
    private SurfaceHolder mSubtitleSurface;
    private Channel mRecordChannel;
    private final TeletextControl mTeletextControl = new TeletextControl(this);
    private final Ginga mGinga;

    Player() {
        JSONArray apps = DataFile.get().optJSONArray("gingaApps");
        List<String> names = new ArrayList<>();
        for (int i = 0; apps != null && i < apps.length(); i++) {
            names.add(apps.optString(i));
        }
        mGinga = apps == null ? null : new Ginga(names);
    }

    public Channel getCurrentChannel() {
        return mCurrent;
    }

    /** The replacement service the air announced for the current one, or null. */
    public Channel getReplaceChannel() {
        return mCurrent == null ? null : mCurrent.getReplacement();
    }

    public Channel getPreviousChannel(EnTVRadioFilter filter) {
        return mPrevious;
    }

    /** Plays the channel; posts play success 11796483 when pictures come, then new audio 11796493. */
    public void changeChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        if (mCurrent != null && mCurrent.getChannelID() != channel.getChannelID()) {
            mPrevious = mCurrent;
        }
        mCurrent = channel;
        mStatus = EnPlayStatus.PLAY;
        mAudio = channel.getAudioComponents().isEmpty() ? null : channel.getAudioComponents().get(0);
        mSubtitle = null;
        if (getAvFramePlaying()) {
            DTV.getInstance(null).dispatchEvent(11796483, 0, 0, null);
        }
        DTV.getInstance(null).dispatchEvent(11796493, 0, 0, null);
    }

    /** Stops playing and posts the AV-stop event 11796482. */
    public void stop(EnStopType type) {
        mStatus = EnPlayStatus.STOP;
        DTV.getInstance(null).dispatchEvent(11796482, 0, 0, null);
    }

    public void releaseResource(int type) {
        mResourceReleased = true;
    }

    public void resumeResource() {
        mResourceReleased = false;
    }

    public EnPlayStatus getStatus() {
        return mStatus;
    }

    /** Starts timeshift on the playing channel; 0 on success. */
    public int startTimeShift() {
        if (mStatus != EnPlayStatus.PLAY) {
            return -1;
        }
        mStatus = EnPlayStatus.TIMESHIFTPLAY;
        return 0;
    }

    public int stopTimeShift() {
        if (mStatus != EnPlayStatus.TIMESHIFTPLAY && mStatus != EnPlayStatus.PAUSE) {
            return -1;
        }
        mStatus = EnPlayStatus.PLAY;
        return 0;
    }

    /** Starts recording a channel; it runs until stopRecord. 0 on success. */
    public int startRecord(Channel channel, int durationSeconds) {
        if (channel == null || mRecordChannel != null) {
            return -1;
        }
        mRecordChannel = channel;
        return 0;
    }

    public int stopRecord() {
        if (mRecordChannel == null) {
            return -1;
        }
        mRecordChannel = null;
        return 0;
    }

    public boolean isRecording() {
        return mRecordChannel != null;
    }

    /** Pictures come for a playing, unscrambled channel while the resources are held. */
    public boolean getAvFramePlaying() {
        return mCurrent != null && !mResourceReleased && !mCurrent.isScramble()
                && (mStatus == EnPlayStatus.PLAY || mStatus == EnPlayStatus.TIMESHIFTPLAY);
    }

    public AudioComponent getCurrentAudio() {
        return mAudio;
    }

    public int selectAudio(AudioComponent audio) {
        if (mCurrent == null || !mCurrent.getAudioComponents().contains(audio)) {
            return -1;
        }
        mAudio = audio;
        DTV.getInstance(null).dispatchEvent(11796493, 0, 0, null);
        return 0;
    }

    public SubtitleComponent getCurrentSubtitle() {
        return mSubtitle;
    }

    public int selectSubtitle(SubtitleComponent subtitle) {
        if (mCurrent == null || mCurrent.getSubtitleComponents() == null
                || !mCurrent.getSubtitleComponents().contains(subtitle)) {
            return -1;
        }
        mSubtitle = subtitle;
        return 0;
    }

    public void showSubtitle(boolean show) {
        mSubtitleShown = show;
    }

    public void resumeSubtitle() {
        mSubtitlePaused = false;
    }

    public void pauseSubtitle() {
        mSubtitlePaused = true;
    }

    public boolean isSubtitleVisible() {
        return mSubtitleShown && !mSubtitlePaused;
    }

    public TeletextControl getTeletextControl() {
        return mTeletextControl;
    }

    /** Null when the data file has no "gingaApps". */
    public Ginga getGinga() {
        return mGinga;
    }

    /** DRA channel layout index of the current audio (its "rawChannel" in the data file), -1 otherwise. */
    public int getDRARawChannel() {
        return mAudio != null && mAudio.getType() == EnStreamType.HI_PSISI_STREAM_AUDIO_DRA ? mAudio.getRawChannel() : -1;
    }

    public Rect getWindowRect() {
        return mWindowRect;
    }

    public void setWindowRect(Rect rect) {
        mWindowRect = rect;
    }

    public void setDisplay(Surface surface) {
        mDisplay = surface;
    }

    public void clearDisplay(Surface surface) {
        if (mDisplay == surface) {
            mDisplay = null;
        }
    }

    public int setSurface(SurfaceHolder holder) {
        mSubtitleSurface = holder;
        return 0;
    }
}
