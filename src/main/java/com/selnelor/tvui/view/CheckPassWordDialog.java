package com.selnelor.tvui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.tvui.R;

/**
 * The password dialog. ENTER or OK on the password field checks the typed text against the
 * HAL's password; only the right password dismisses the dialog.
 */
public class CheckPassWordDialog {
    private static final String TAG = "CheckPassWordDialog";

    private CheckPassWordDialog() {
    }

    /**
     * Told the result of each check: which is 0 for the right password, 1 otherwise.
     */
    public interface OnCheckPassWordsListener {
        void onCheckPassWords(int which, String passWord);
    }

    /**
     * Builds the dialog. The title and the listener may be set before or after create().
     */
    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private View.OnKeyListener mKeyListener;
        private OnCheckPassWordsListener mListener;
        private String mTitle;
        private boolean mPasswordRight;
        private Dialog mDialog;
        private TextView mTitleView;
        private EditText mPasswordEdit;

        public Builder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        /**
         * Keys on the password field go to this listener first.
         */
        public Builder setOnKeyListener(View.OnKeyListener listener) {
            mKeyListener = listener;
            return this;
        }

        public Builder setPasswordTitle(String title) {
            mTitle = title;
            if (mTitleView != null) {
                mTitleView.setText(title);
            }
            return this;
        }

        public Builder setCheckPassWordsListener(OnCheckPassWordsListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * True once the right password has been typed.
         */
        public boolean getPasswordisRight() {
            return mPasswordRight;
        }

        public Dialog create() {
            mDialog = new Dialog(mContext, mTheme);
            mDialog.setContentView(R.layout.check_password_dialog);
            mTitleView = (TextView) mDialog.findViewById(R.id.check_password_title);
            mPasswordEdit = (EditText) mDialog.findViewById(R.id.check_password_edit);
            mTitleView.setText(mTitle);
            mPasswordEdit.setOnKeyListener((v, keyCode, event) -> {
                if (mKeyListener != null && mKeyListener.onKey(v, keyCode, event)) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        checkPassword();
                    }
                    return true;
                }
                return false;
            });
            return mDialog;
        }

        private void checkPassword() {
            String passWord = mPasswordEdit.getText().toString();
            mPasswordRight = passWord.equals(HitvManager.getInstance().getSystemSetting().getPassword());
            LogHelper.debug("HiTvApp_Player_", TAG, "password right: " + mPasswordRight);
            if (mListener != null) {
                mListener.onCheckPassWords(mPasswordRight ? 0 : 1, passWord);
            }
            if (mPasswordRight) {
                mDialog.dismiss();
            } else {
                mPasswordEdit.setText("");
                mPasswordEdit.setError(mContext.getString(R.string.check_password_wrong));
            }
        }
    }
}
