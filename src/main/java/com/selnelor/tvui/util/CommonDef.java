package com.selnelor.tvui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

/**
 * Broadcasts and activity starts for all users.
 */
public class CommonDef {
    private CommonDef() {
    }

    public static void sendBroadcastEx(Context context, Intent intent) {
        context.sendBroadcastAsUser(intent, UserHandle.ALL);
    }

    /** A context that is not an activity starts the activity in a new task. */
    public static void startActivityEx(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivityAsUser(intent, UserHandle.ALL);
    }
}
