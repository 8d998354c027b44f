package com.selnelor.tvui.installtion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvui.R;

/**
 * A dialog that swallows a given set of keys.
 */
public class InterceptKeyDialog extends Dialog {
    private static final String TAG = "InterceptKeyDialog";
    /**
     * By default the four colour keys are swallowed: red, green, yellow and blue.
     */
    private static final int[] DEFAULT_INTERCEPT_KEYS = new int[] {KeyEvent.KEYCODE_PROG_RED,
            KeyEvent.KEYCODE_PROG_GREEN, KeyEvent.KEYCODE_PROG_YELLOW, KeyEvent.KEYCODE_PROG_BLUE};

    private int[] mKeysNeedIntercept;

    public InterceptKeyDialog(Context context) {
        // Theme 0 makes Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public InterceptKeyDialog(Context context, int theme) {
        this(context, theme, DEFAULT_INTERCEPT_KEYS);
    }

    public InterceptKeyDialog(Context context, int theme, int[] keysNeedIntercept) {
        super(context, theme);
        // A null array intercepts nothing. A non-null array is copied, so later changes to the
        // caller's array leave this dialog unchanged.
        if (keysNeedIntercept == null) {
            this.mKeysNeedIntercept = new int[0];
        } else {
            this.mKeysNeedIntercept = new int[keysNeedIntercept.length];
            System.arraycopy(keysNeedIntercept, 0, mKeysNeedIntercept, 0,
                    keysNeedIntercept.length);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An intercepted key returns true before super runs, so the default key handling never
        // sees it.
        return isInterceptKey(mKeysNeedIntercept, keyCode) || super.onKeyDown(keyCode, event);
    }

    /**
     * Judge if the keyEvent is the intercepted key or not.
     * 
     * @param keysNeedIntercept which is keys intercepted, see {@link KeyEvent}.
     * @param keyCode the key to be judged.
     */
    private static boolean isInterceptKey(int[] keysNeedIntercept, int keyCode) {
        // This is a linear scan. An empty array always yields false, and duplicate codes change
        // nothing.
        for (int interceptKey : keysNeedIntercept) {
            if (keyCode == interceptKey) {
                // handle it by ourself.
                LogHelper.info("HiTvApp_Player_", TAG, "abort key " + interceptKey + " by dialog.");
                return true;
            }
        }
        return false;
    }

    /**
     * create a default dialog.
     * 
     * @param context the host context.
     * @return the dialog created.
     */
    public static Dialog createDefaultDialog(Context context) {
        return new InterceptKeyDialog(context, R.style.DIM_STYLE, DEFAULT_INTERCEPT_KEYS);
    }

    /**
     * create a dialog, here we use the alertdialog instead of dialog.
     * 
     * @param context the host context.
     * @param keysNeedIntercept the keys you want to intercept.
     * @return the alertdialog created.
     */
    public static AlertDialog createAlertDialog(Context context, final int[] keysNeedIntercept) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // This listener gets both down and up events. The array is read on each event, not copied,
        // so later changes to it take effect.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return isInterceptKey(keysNeedIntercept, keyCode);
            }
        });
        return builder.create();
    }

    /**
     * use the default keys, create the alertdialog {@link DialogInterface.OnKeyListener}, see
     * alert dialog.
     * 
     * @param context the host content.
     * @return the alert dialog.
     */
    public static AlertDialog createDefaultAlertDialog(Context context) {
        // Passes the shared default array, which the listener reads directly.
        return createAlertDialog(context, DEFAULT_INTERCEPT_KEYS);
    }

}
