/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network.service;

import org.json.JSONObject;

/** A subtitle (DVB, teletext or CC) stream of a service; pos is its index in the service's list. */
public class SubtitleComponent {
    private final String mLanguageCode;
    private final EnSubtitleType mSubtitleType;
    private final EnSubtComponentType mComponentType;
    private final int mPos;

    /** Stand-in plumbing: from a "subtitles" entry of the data file. */
    public SubtitleComponent(JSONObject json, int pos) {
        mLanguageCode = json.optString("language");
        mSubtitleType = EnSubtitleType.valueOf(json.optString("type", "SUBTITLE"));
        mComponentType = EnSubtComponentType.valueOf(json.optString("componentType", "NORMAL"));
        mPos = pos;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public EnSubtitleType getSubtitleType() {
        return mSubtitleType;
    }

    public EnSubtComponentType getSubtComponentType() {
        return mComponentType;
    }

    public int getPos() {
        return mPos;
    }
}
