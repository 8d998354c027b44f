/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.play;

import com.selnelor.dtv.DataFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The CI+ module: operator profiles of the data file, the entered profile, standby mode. */
public class CIPlus {
    private final List<OpInfo> mProfiles = new ArrayList<>();
    private final int mCIMode;
    private int mEnteredRowId = -1;
    private int mStandbyMode;

    public CIPlus() {
        JSONObject ci = DataFile.get().optJSONObject("ciPlus");
        JSONArray profiles = ci == null ? null : ci.optJSONArray("profiles");
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            mProfiles.add(new OpInfo(profiles.optJSONObject(i)));
        }
        mCIMode = ci == null ? 0 : ci.optInt("mode");
    }

    public synchronized List<OpInfo> getCIPlusOpInfoList(int start, int count) {
        int from = Math.min(Math.max(start, 0), mProfiles.size());
        return new ArrayList<>(mProfiles.subList(from, Math.min(mProfiles.size(), from + Math.max(count, 0))));
    }

    public synchronized int getCIPlusOpInfoNum() {
        return mProfiles.size();
    }

    public synchronized void enterCIPlusOP(int rowId) {
        for (OpInfo info : mProfiles) {
            if (info.getRowId() == rowId) {
                mEnteredRowId = rowId;
            }
        }
    }

    /** Deletes an operator profile; 0 on success. */
    public synchronized int deleteCIPlusOp(int rowId) {
        for (OpInfo info : mProfiles) {
            if (info.getRowId() == rowId) {
                mProfiles.remove(info);
                if (mEnteredRowId == rowId) {
                    mEnteredRowId = -1;
                }
                return 0;
            }
        }
        return -1;
    }

    public void setCIPlusStandbyMode(int mode) {
        mStandbyMode = mode;
    }

    public int getCIMode() {
        return mCIMode;
    }

    public void askCIPlusRelease() {
    }
}
