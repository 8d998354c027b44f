/*
 * Stand-in for the TV platform SDK (not the platform's own code): the DTV middleware's entry
 * point. One instance per data file generation; it owns the managers and the event listeners.
 */
package com.selnelor.dtv;

import android.os.Handler;
import android.os.Looper;

import com.selnelor.dtv.book.BookManager;
import com.selnelor.dtv.channel.AtvChannelManager;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.hardware.HWManager;
import com.selnelor.dtv.message.IDTVListener;
import com.selnelor.dtv.network.NetworkManager;
import com.selnelor.dtv.network.service.ClosedCaptionManager;
import com.selnelor.dtv.ota.OTA;
import com.selnelor.dtv.play.CIPlus;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.dtv.pvrfileplay.PVRFilePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTV {
    private static DTV sInstance;
    private static int sGeneration = -1;

    private final Map<Integer, List<IDTVListener>> mListeners = new HashMap<>();
    private Handler mHandler;
    private final DTVConfig mConfig = new DTVConfig();
    private final HWManager mHWManager = new HWManager();
    private final AtvChannelManager mAtvChannelManager = new AtvChannelManager();
    private final NetworkManager mNetworkManager = new NetworkManager();
    private final ChannelManager mChannelManager = new ChannelManager(mAtvChannelManager, mNetworkManager);
    private final PlayerManager mPlayerManager = new PlayerManager();
    private final PVRFilePlayer mPVRFilePlayer = new PVRFilePlayer();
    private final ClosedCaptionManager mCCManager = new ClosedCaptionManager();
    private final CIPlus mCIPlus = new CIPlus();
    private final BookManager mBookManager = new BookManager();
    private final OTA mOTA = new OTA();

    private DTV() {
    }

    /** One instance per data file generation (see DataFile.reset()). */
    public static synchronized DTV getInstance(String uri) {
        if (sInstance == null || sGeneration != DataFile.generation()) {
            sGeneration = DataFile.generation();
            sInstance = new DTV();
            sInstance.mNetworkManager.install(sInstance.mChannelManager);
        }
        return sInstance;
    }

    public HWManager getHWManager() {
        return mHWManager;
    }

    public DTVConfig getConfig() {
        return mConfig;
    }

    public ChannelManager getChannelManager() {
        return mChannelManager;
    }

    public AtvChannelManager getAtvChannelManager() {
        return mAtvChannelManager;
    }

    public NetworkManager getNetworkManager() {
        return mNetworkManager;
    }

    public PlayerManager getPlayerManager() {
        return mPlayerManager;
    }

    public PVRFilePlayer getPVRFilePlayer() {
        return mPVRFilePlayer;
    }

    public ClosedCaptionManager getCCManager() {
        return mCCManager;
    }

    public CIPlus getCIPlus() {
        return mCIPlus;
    }

    public BookManager getBookManager() {
        return mBookManager;
    }

    public OTA getOTA() {
        return mOTA;
    }

    public String getCountry() {
        return DataFile.get().optString("country", "");
    }

    public void prepareDTV() {
    }

    public void releaseDTVMem() {
    }

    public void unPrepareDTV() {
    }

    public synchronized void subScribeEvent(int eventId, IDTVListener listener, int flag) {
        List<IDTVListener> list = mListeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(eventId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unSubScribeEvent(int eventId, IDTVListener listener) {
        List<IDTVListener> list = mListeners.get(eventId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Posts an event to the listeners of messageId on the main looper: the stand-in's own
     * operations use it, and tests call it for events from the air or other hardware.
     */
    public void dispatchEvent(final int messageId, final int param1, final int param2, final Object obj) {
        Channel current = mPlayerManager.getPlayers().isEmpty() ? null
                : mPlayerManager.getPlayers().get(0).getCurrentChannel();
        if (messageId == 12517378 && current != null && !current.isAitReportEnable()) {
            // HbbTV AIT update: not reported for a current channel whose AIT reporting is off.
            return;
        }
        if (messageId == 12386309 && mChannelManager.getChannelByID(param1) != null) {
            // PU status update: service param1 now runs with status param2; obj names a replacement id.
            mChannelManager.getChannelByID(param1).setRunningStatus(param2,
                    obj instanceof Integer ? mChannelManager.getChannelByID((Integer) obj) : null);
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<IDTVListener> list;
                synchronized (DTV.this) {
                    List<IDTVListener> current = mListeners.get(messageId);
                    list = current == null ? new ArrayList<IDTVListener>() : new ArrayList<>(current);
                }
                for (IDTVListener listener : list) {
                    listener.notifyMessage(messageId, param1, param2, obj);
                }
            }
        });
    }

    /** Runs a step of the stand-in's own work (a scan) on the main looper, after earlier events. */
    public void post(Runnable runnable) {
        handler().post(runnable);
    }

    /** Drops a step posted by post() that has not run yet. */
    public void cancel(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }

    private synchronized Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
