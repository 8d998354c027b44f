/*
 * Stand-in for the TV platform SDK (not the platform's own code): the HbbTV adaptor of the
 * installed HbbTV app, loaded by class name. Each update gives a View showing what it got.
 */
package com.seraphic.hbbtv;

import android.content.Context;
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
        TextView view = new TextView(context);
        view.setText(String.valueOf(ait));
        return view;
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
        return view;
    }
}
