/*
 * Stand-in for the TV platform SDK (not the platform's own code): the audio stream of the current
 * HDMI source.
 */
package com.selnelor.android.tvapi.vo;

public class AudioStreamInfo {
    private final int mType;
    private final int mValue;

    public AudioStreamInfo(int type, int value) {
        mType = type;
        mValue = value;
    }

    public int getType() {
        return mType;
    }

    /** The channel value. */
    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "AudioStreamInfo{type=" + mType + ", value=" + mValue + "}";
    }
}
