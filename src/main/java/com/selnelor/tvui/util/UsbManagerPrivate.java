/*
 * Answers whether removable storage is mounted by asking the platform StorageManager on every
 * call, with nothing cached, so each answer reflects drives plugged in or pulled out since.
 */
package com.selnelor.tvui.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

/**
 * External storage for recording.
 */
public class UsbManagerPrivate {
    private Context mContext;

    public UsbManagerPrivate(Context context) {
        mContext = context;
    }

    /** True when a removable storage volume is mounted. */
    public boolean hasExternalStorgeDevice() {
        StorageManager storageManager = mContext.getSystemService(StorageManager.class);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            // A removable volume counts only while mounted, so an ejected or unmounted drive is
            // skipped.
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                return true;
            }
        }
        return false;
    }
}
