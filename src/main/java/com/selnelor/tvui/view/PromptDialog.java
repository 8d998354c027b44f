package com.selnelor.tvui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selnelor.tvui.R;

/**
 * Define a dialog interface for showing a warning information dialog.
 */
public class PromptDialog extends Dialog {

    private String mTitle;
    private String mMessage;
    private String mSetup;
    private String mMethod;

    private TextView mTextTitle;
    private TextView mTextMessage;
    private TextView mTextSetup;
    private TextView mTextMethod;
    private Button mOKButton;

    /**
     * Constructor to initialize the widgets on the dialog.
     *
     * @param context
     *            The context of the activity.
     * @param theme
     *            The theme of the dialog.
     * @param alpha
     *            The alpha value of the background, modify it to make the
     *            background transparent.
     */
    public PromptDialog(Context context, int theme, float alpha) {
        // The alpha goes on the window attributes before the dialog is shown, so the whole window
        // is drawn with it.
        super(context, theme);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);

        // The text is always the PVR "USB not supported" set, whatever the caller passes. It is
        // read here, but it can only be bound in onCreate, once the content view exists.
        mTitle = context.getResources().getString(
                R.string.str_pvr_not_support_usb_title);
        mMessage = context.getResources().getString(
                R.string.str_pvr_not_support_usb_message);
        mSetup = context.getResources().getString(
                R.string.str_pvr_not_support_usb_setup);
        mMethod = context.getResources().getString(
                R.string.str_pvr_not_support_usb_method);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prompt_dialog);
        initView();
    }

    /**
     * Must run after setContentView, since findViewById returns views only from the inflated
     * prompt_dialog layout.
     */
    private void initView() {

        // initialize TextView
        mTextTitle = (TextView) findViewById(R.id.prompt_title);
        mTextMessage = (TextView) findViewById(R.id.prompt_message);
        mTextSetup = (TextView) findViewById(R.id.prompt_setup);
        mTextMethod = (TextView) findViewById(R.id.prompt_method);
        mOKButton = (Button) findViewById(R.id.prompt_yes);

        // set words to textView
        mTextTitle.setText(mTitle);
        mTextMessage.setText(mMessage);
        mTextSetup.setText(mSetup);
        mTextMethod.setText(mMethod);

        // set button onclick
        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.this.dismiss();
            }
        });
    }
}
