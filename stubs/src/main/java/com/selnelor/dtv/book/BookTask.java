/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.book;

import org.json.JSONObject;

import java.util.Calendar;

public class BookTask {
    private final int mId;
    private final int mChannelId;
    private final String mName;
    private final EnTaskCycle mCycle;
    private final boolean mEnable;
    private final int mDuration;
    private final Calendar mStart = Calendar.getInstance();

    BookTask(JSONObject json, long baseTime) {
        mId = json.optInt("id");
        mChannelId = json.optInt("channelId");
        mName = json.optString("name");
        mCycle = EnTaskCycle.valueOf(json.optString("cycle", "ONCE"));
        mEnable = json.optBoolean("enable", true);
        mDuration = json.optInt("duration");
        mStart.setTimeInMillis(baseTime + json.optLong("start") * 1000L);
    }

    int getID() {
        return mId;
    }

    public Calendar getStartDateCalendar() {
        return mStart;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getName() {
        return mName;
    }

    public EnTaskCycle getCycle() {
        return mCycle;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /** Seconds. */
    public int getDuration() {
        return mDuration;
    }
}
