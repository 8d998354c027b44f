/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.channel;

import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.dtv.network.Multiplex;
import com.selnelor.dtv.network.Network;
import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.network.service.EnServiceType;
import com.selnelor.dtv.network.service.SubtitleComponent;
import com.selnelor.dtv.network.service.TeletextComponent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** A service of the channel database. */
public class Channel {
    private final Network mNetwork;
    private final Multiplex mMultiplex;
    private final int mId;
    private final String mName;
    private final int mNo;
    private final int mLcn;
    private final EnServiceType mServiceType;
    private final boolean mScramble;
    private final int mVideoPid;
    private final int mAudioPid;
    private int mRunningStatus;
    private Channel mReplacement;
    private final int mOpRowId;
    private final Set<EnTagType> mTags = EnumSet.noneOf(EnTagType.class);
    private final List<AudioComponent> mAudios = new ArrayList<>();
    private final List<SubtitleComponent> mSubtitles = new ArrayList<>();
    private final List<TeletextComponent> mTeletexts = new ArrayList<>();
    private final List<EPGEvent> mEvents = new ArrayList<>();
    private int mSortTag;
    private boolean mAitReportEnable;

    Channel(Network network, Multiplex multiplex, JSONObject json, int defaultNo, long baseTime) {
        mNetwork = network;
        mMultiplex = multiplex;
        mId = json.optInt("id");
        mName = json.optString("name");
        mNo = json.optInt("no", defaultNo);
        mLcn = json.optInt("lcn", mNo);
        mServiceType = EnServiceType.valueOf(json.optString("type", "TV"));
        mScramble = json.optBoolean("scrambled");
        mVideoPid = json.optInt("videoPid", 8191);
        mAudioPid = json.optInt("audioPid", 8191);
        mRunningStatus = json.optInt("runningStatus", 4);
        mOpRowId = json.optInt("opRowId", -1);
        JSONArray tags = json.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            mTags.add(EnTagType.valueOf(tags.optString(i)));
        }
        JSONArray audios = json.optJSONArray("audio");
        for (int i = 0; audios != null && i < audios.length(); i++) {
            mAudios.add(new AudioComponent(audios.optJSONObject(i)));
        }
        JSONArray subtitles = json.optJSONArray("subtitles");
        if (subtitles != null && subtitles.length() > 0) {
            // The off entry comes first: selecting it shows no subtitle.
            mSubtitles.add(new SubtitleComponent(new JSONObject(), 0));
        }
        for (int i = 0; subtitles != null && i < subtitles.length(); i++) {
            mSubtitles.add(new SubtitleComponent(subtitles.optJSONObject(i), i + 1));
        }
        JSONArray teletexts = json.optJSONArray("teletext");
        for (int i = 0; teletexts != null && i < teletexts.length(); i++) {
            mTeletexts.add(new TeletextComponent(teletexts.optJSONObject(i)));
        }
        JSONArray events = json.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            mEvents.add(new EPGEvent(events.optJSONObject(i), baseTime));
        }
    }

    boolean inGroup(EnTVRadioFilter group) {
        switch (group) {
            case TV:
                return EnServiceType.getTVServiceTypes().contains(mServiceType);
            case RADIO:
                return EnServiceType.getRadioServiceTypes().contains(mServiceType);
            case DATA:
                return EnServiceType.getDATAServiceTypes().contains(mServiceType);
            default:
                return true;
        }
    }

    boolean onMultiplex(Multiplex multiplex) {
        return mMultiplex != null && mMultiplex.sameAs(multiplex);
    }

    public Network getBelongNetwork() {
        return mNetwork;
    }

    public Multiplex getBelongMultiplexe() {
        return mMultiplex;
    }

    public int getChannelNo() {
        return mNo;
    }

    public String getChannelName() {
        return mName;
    }

    public int getChannelID() {
        return mId;
    }

    /** The subtitle components, the off entry first, or null when the service has none. */
    public List<SubtitleComponent> getSubtitleComponents() {
        return mSubtitles.isEmpty() ? null : mSubtitles;
    }

    /** The audio components, the first being the default. */
    public List<AudioComponent> getAudioComponents() {
        return mAudios;
    }

    /** The teletext components. */
    public List<TeletextComponent> getTeletextComponents() {
        return mTeletexts;
    }

    /** The EPG events, in the data file's order (present first). */
    public List<EPGEvent> getEvents() {
        return mEvents;
    }

    /** The row id of the CI+ operator profile that delivers the channel, -1 for none. */
    public int getOpRowId() {
        return mOpRowId;
    }

    public boolean isScramble() {
        return mScramble;
    }

    public int getRunningStatus() {
        return mRunningStatus;
    }

    /** The air's running status update (DTV.dispatchEvent 12386309), with the announced replacement or null. */
    public void setRunningStatus(int runningStatus, Channel replacement) {
        mRunningStatus = runningStatus;
        mReplacement = replacement;
    }

    public Channel getReplacement() {
        return mReplacement;
    }

    public EnServiceType getServiceType() {
        return mServiceType;
    }

    public int getLCN() {
        return mLcn;
    }

    public boolean getTag(EnTagType tag) {
        return mTags.contains(tag);
    }

    public EnNetworkType getNetworkType() {
        return mNetwork.getNetworkType();
    }

    public void setAitReportEnable(boolean enable) {
        mAitReportEnable = enable;
    }

    public boolean isAitReportEnable() {
        return mAitReportEnable;
    }

    public int getVideoPID() {
        return mVideoPid;
    }

    public int getAudioPID() {
        return mAudioPid;
    }

    public int getSortTag() {
        return mSortTag;
    }

    public void setSortTag(int sortTag) {
        mSortTag = sortTag;
    }
}
