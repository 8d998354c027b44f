package com.selnelor.tvui.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Sends its message code to the handler on each change of the observed setting.
 */
public class PlayerProviderObserver extends ContentObserver {
    private Handler mHandler;
    private int mWhat;

    public PlayerProviderObserver(Context context, Handler handler, int what) {
        super(handler);
        mHandler = handler;
        mWhat = what;
    }

    @Override
    public void onChange(boolean selfChange) {
        mHandler.sendEmptyMessage(mWhat);
    }
}
