/*
 * Stand-in for the TV platform SDK (not the platform's own code): the source manager's
 * implementation, the same object that HitvManager.getSourceManager() gives.
 */
package com.selnelor.android.tvapi.impl;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SourceManager;

import org.json.JSONObject;

public class SourceManagerImpl extends SourceManager {

    public SourceManagerImpl(JSONObject hal) {
        super(hal);
    }

    public static SourceManagerImpl getInstance() {
        return HitvManager.getInstance().getSourceManager();
    }
}
