/*
 * Stand-in for the HbbTV app's adaptor (not that app's own code, nor part of the TV platform SDK),
 * loaded by class name from the installed HbbTV app. Each update gives a View showing what it got;
 * the HbbTV application's view takes focus and the keys.
 */
package com.seraphic.hbbtv;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class SrafAdaptor {
    private Context mContext;

    /** A new AIT: the HbbTV application's view (null without an AIT). */
    public Object updateAit(Context context, Object ait) {
        if (ait == null) {
            return null;
        }
        mContext = context;
        return show(ait);
    }

    /** A DSM-CC file arrived: a view showing its path (null if nothing changes). */
    public Object updateDsmccFilePath(Object path, View current) {
        return show(path);
    }

    /** A DSM-CC stream event arrived: a view showing it (null if nothing changes). */
    public Object updateStreamEvent(Object event, View current) {
        return show(event);
    }

    private Object show(Object content) {
        if (content == null || mContext == null) {
            return null;
        }
        TextView view = new TextView(mContext);
        view.setText(String.valueOf(content));
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        return view;
    }
}
