/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.channel;

import org.json.JSONObject;

/** One EPG event of a channel (present, following or later). */
public class EPGEvent {
    private final String mName;
    private final long mStartTime;
    private final int mDuration;
    private final int mParentalRating;

    EPGEvent(JSONObject json, long baseTime) {
        mName = json.optString("name");
        mStartTime = baseTime + json.optLong("start") * 1000L;
        mDuration = json.optInt("duration");
        mParentalRating = json.optInt("rating");
    }

    public String getName() {
        return mName;
    }

    /** Start time in ms since the epoch. */
    public long getStartTime() {
        return mStartTime;
    }

    /** Duration in seconds. */
    public int getDuration() {
        return mDuration;
    }

    /** Minimum age, 0 for none. */
    public int getParentalRating() {
        return mParentalRating;
    }
}
