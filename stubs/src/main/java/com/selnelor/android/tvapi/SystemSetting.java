/*
 * Stand-in for the TV platform SDK (not the platform's own code): the HAL's system setting. It
 * keeps the locks, the password, the TV system, the area and the power-on panel, starting from
 * the data file's "hal" object.
 */
package com.selnelor.android.tvapi;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemSetting {
    /** The area code of America. */
    public static final int AREA_AMERICA = 1;

    private final Set<Integer> mLockEnable;
    private final Set<Integer> mPwdStatus;
    private final Set<Integer> mSrcLock;
    private final Set<Integer> mDtvLock = new HashSet<>();
    private final List<Integer> mAtvLock;
    private final String mPassword;
    private final int mTvSystem;
    private final int mTvSystemType;
    private final int mArea;
    private int mLockStatus;
    private boolean mPowerOnPanel;

    protected SystemSetting(JSONObject hal) {
        mLockEnable = new HashSet<>(HitvManager.ints(hal, "lockEnable"));
        mPwdStatus = new HashSet<>(HitvManager.ints(hal, "pwdStatus"));
        mSrcLock = new HashSet<>(HitvManager.ints(hal, "srcLock"));
        mAtvLock = HitvManager.ints(hal, "atvLock");
        while (mAtvLock.size() < 3) {
            mAtvLock.add(0);
        }
        mPassword = hal.optString("password", "");
        mTvSystem = hal.optInt("tvSystem", 0);
        mTvSystemType = hal.optInt("tvSystemType", 0);
        mArea = hal.optInt("area", 0);
        mPowerOnPanel = hal.optBoolean("powerOnPanel", true);
    }

    /** Whether the lock of the given type is switched on (1 source lock, 3 parental control). */
    public synchronized boolean getLockEnable(int type) {
        return mLockEnable.contains(type);
    }

    /** Whether the password of the given lock index has been entered. */
    public synchronized boolean getPwdStatus(int index) {
        return mPwdStatus.contains(index);
    }

    public synchronized void setPwdStatus(int index, boolean entered) {
        if (entered) {
            mPwdStatus.add(index);
        } else {
            mPwdStatus.remove(index);
        }
    }

    public synchronized boolean getSrcLockEnable(int sourceId) {
        return mSrcLock.contains(sourceId);
    }

    /** DTV lock per index (1 program lock, 2 parental rating). */
    public synchronized void setDtvLockEnable(int index, boolean enable) {
        if (enable) {
            mDtvLock.add(index);
        } else {
            mDtvLock.remove(index);
        }
    }

    /** True while any DTV lock is on. */
    public synchronized boolean getDtvLockEnable() {
        return !mDtvLock.isEmpty();
    }

    public synchronized void setLockStatus(int status) {
        mLockStatus = status;
    }

    /** The ATV lock list; index 2 is the rating lock (1 locked). */
    public synchronized List<Integer> isCurrentLocked() {
        return new ArrayList<>(mAtvLock);
    }

    public synchronized String getPassword() {
        return mPassword;
    }

    /** 1 means China. */
    public synchronized int getTvSystem() {
        return mTvSystem;
    }

    public synchronized int getTvSystemType() {
        return mTvSystemType;
    }

    public synchronized int getArea() {
        return mArea;
    }

    public synchronized void enablePowerOnPanel(boolean enable) {
        mPowerOnPanel = enable;
    }

    public synchronized boolean isPowerOnPanelEnable() {
        return mPowerOnPanel;
    }
}
