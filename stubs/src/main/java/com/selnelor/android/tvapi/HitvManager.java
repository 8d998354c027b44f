/*
 * Stand-in for the TV platform SDK (not the platform's own code): the TV HAL's entry point. Its
 * managers keep the HAL state in memory, starting from the "hal" object of the data file; the
 * singleton starts again when DataFile.generation() changes.
 */
package com.selnelor.android.tvapi;

import android.os.Handler;
import android.os.Looper;

import com.selnelor.android.tvapi.impl.SourceManagerImpl;
import com.selnelor.android.tvapi.impl.SystemSettingImpl;
import com.selnelor.dtv.DataFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HitvManager {
    private static HitvManager sInstance;
    private static int sGeneration;

    /** Hears the HAL's TV events. */
    public interface TvEventListener {
        void onSignalStatus(int status);
    }

    private final SourceManagerImpl mSourceManager;
    private final SystemSettingImpl mSystemSetting;
    private final AtvChannel mAtvChannel;
    private final Picture mPicture;
    private final HdmiCEC mHdmiCEC;
    private final List<TvEventListener> mListeners = new ArrayList<>();

    private HitvManager(JSONObject hal) {
        mSourceManager = new SourceManagerImpl(hal);
        mSystemSetting = new SystemSettingImpl(hal);
        mAtvChannel = new AtvChannel(hal);
        mPicture = new Picture(hal);
        mHdmiCEC = new HdmiCEC(hal);
    }

    public static synchronized HitvManager getInstance() {
        if (sInstance == null || sGeneration != DataFile.generation()) {
            sGeneration = DataFile.generation();
            JSONObject hal = DataFile.get().optJSONObject("hal");
            sInstance = new HitvManager(hal != null ? hal : new JSONObject());
        }
        return sInstance;
    }

    public SourceManagerImpl getSourceManager() {
        return mSourceManager;
    }

    public SystemSettingImpl getSystemSetting() {
        return mSystemSetting;
    }

    public AtvChannel getAtvChannel() {
        return mAtvChannel;
    }

    public Picture getPicture() {
        return mPicture;
    }

    public HdmiCEC getHdmiCEC() {
        return mHdmiCEC;
    }

    public synchronized void registerTvEventListener(TvEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregisterTvEventListener(TvEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The signal of the current source changed (an event from the hardware; tests and the start
     * example call this): the status is kept and posted to the listeners on the main looper.
     * 0 signal present, 1 no signal, 2 unsupported signal.
     */
    public void dispatchSignalStatus(final int status) {
        ((SourceManager) mSourceManager).setSignalStatus(status);
        final List<TvEventListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TvEventListener listener : listeners) {
                listener.onSignalStatus(status);
            }
        });
    }

    /** The ints of a JSON array, for the managers' starting values. */
    static List<Integer> ints(JSONObject hal, String key) {
        List<Integer> list = new ArrayList<>();
        JSONArray array = hal.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }
}
