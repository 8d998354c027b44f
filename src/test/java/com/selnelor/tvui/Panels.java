package com.selnelor.tvui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.selnelor.dtv.DataFile;
import com.selnelor.dtv.play.Player;
import com.selnelor.tvui.play.ChannelHistory;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/** What the panel tests share: data/panels.json with the test's own HAL values, a USB stick, the playing channel. */
final class Panels {
    private Panels() {
    }

    /** Starts MainActivity over data/panels.json, its "hal" object changed by the key/value pairs. */
    static MainActivity start(Object... hal) throws Exception {
        TvHarness.useData("data/panels.json");
        JSONObject json = DataFile.get().getJSONObject("hal");
        for (int i = 0; i < hal.length; i += 2) {
            json.put((String) hal[i], hal[i + 1]);
        }
        return TvHarness.startMain();
    }

    /** A mounted removable volume, so recording finds external storage. */
    static void plugUsb() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", new File("/mnt/usb/sda1"), "USB", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
    }

    static Player player() {
        return TvHarness.dtv().getPlayerManager().getPlayers().get(0);
    }

    static int current(int source) {
        return ChannelHistory.getInstance().getCurrentChn(source).getChannelID();
    }

    static void assertToast(int resId) {
        assertEquals(RuntimeEnvironment.getApplication().getString(resId),
                ShadowToast.getTextOfLatestToast());
    }

    /** True when the next started activities include the shutdown request. */
    static boolean shutdownRequested(MainActivity main) {
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_REQUEST_SHUTDOWN.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
