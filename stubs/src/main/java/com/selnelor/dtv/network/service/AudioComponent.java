/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network.service;

import org.json.JSONObject;

/** An audio stream of a service. */
public class AudioComponent {
    private final String mLanguageCode;
    private final int mPid;
    private final EnStreamType mType;
    private final int mRawChannel;

    /** Stand-in plumbing: from an "audio" entry of the data file. */
    public AudioComponent(JSONObject json) {
        mLanguageCode = json.optString("language");
        mPid = json.optInt("pid");
        mType = EnStreamType.valueOf(json.optString("type", "HI_PSISI_STREAM_AUDIO_MPEG"));
        mRawChannel = json.optInt("rawChannel", -1);
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public int getPID() {
        return mPid;
    }

    public EnStreamType getType() {
        return mType;
    }

    /** The DRA channel layout index, -1 when the data file gives none. */
    public int getRawChannel() {
        return mRawChannel;
    }
}
