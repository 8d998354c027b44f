/*
 * Shows up to four icon-and-label hints for the red, green, yellow and blue program keys and
 * routes those keys to whoever supplied the hints. setTipsText pulls labels from an
 * IHotKeyListener, fills slots in red-green-yellow-blue order and stores the listener.
 * handleKeyEvent later forwards a color key only when its slot is showing, so mTipsCount links the
 * two calls.
 */
package com.selnelor.tvui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tvui.R;

public class HotKeyTipsView extends LinearLayout {
    /**
     * Index order 0 red, 1 green, 2 yellow, 3 blue matches the thresholds in handleKeyEvent.
     */
    private ViewHolder[] mViewHolders = new ViewHolder[4];
    /**
     * Visible slot count, from 0 to 4.
     */
    private int mTipsCount = 0;
    IHotKeyListener mHotKeyListener;

    private class ViewHolder {
        TextView mTipTextView;
        ImageView mTipImageView;

        public ViewHolder(TextView tipTextView, ImageView tipImageView) {
            mTipTextView = tipTextView;
            mTipImageView = tipImageView;
        }
    }

    public HotKeyTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.hotkey_tips_view, this);
        TextView tView;
        ImageView iView;

        tView = (TextView) view.findViewById(R.id.tip_red);
        iView = (ImageView) view.findViewById(R.id.img_red);
        mViewHolders[0] = new ViewHolder(tView, iView);

        tView = (TextView) view.findViewById(R.id.tip_green);
        iView = (ImageView) view.findViewById(R.id.img_green);
        mViewHolders[1] = new ViewHolder(tView, iView);

        tView = (TextView) view.findViewById(R.id.tip_yellow);
        iView = (ImageView) view.findViewById(R.id.img_yellow);
        mViewHolders[2] = new ViewHolder(tView, iView);

        tView = (TextView) view.findViewById(R.id.tip_blue);
        iView = (ImageView) view.findViewById(R.id.img_blue);
        mViewHolders[3] = new ViewHolder(tView, iView);
    }

    public interface IHotKeyListener {
        boolean onKeyEvent(KeyEvent event);
        String[] getTipsText();
    }

    public void setTipsText(IHotKeyListener listener) {
        String[] tips = null;
        if (listener != null) {
            tips = listener.getTipsText();
        }

        // A null listener, or a null or empty array, hides the whole view and drops the listener,
        // so color keys are swallowed afterwards.
        if (tips == null || tips.length <= 0) {
            setVisibility(View.GONE);
            mTipsCount = 0;
            mHotKeyListener = null;
            return;
        }

        setVisibility(View.VISIBLE);
        mTipsCount = tips.length;
        // Six tips still show only four slots.
        if (mTipsCount > 4) {
            mTipsCount = 4;
        }

        // Hiding slots past the count clears labels left from a longer earlier set: two tips show
        // red and green and hide yellow and blue.
        for (int i = 0; i < 4; i++) {
            if (i < mTipsCount) {
                mViewHolders[i].mTipTextView.setText(tips[i]);
                mViewHolders[i].mTipTextView.setVisibility(View.VISIBLE);
                mViewHolders[i].mTipImageView.setVisibility(View.VISIBLE);
            } else {
                mViewHolders[i].mTipTextView.setVisibility(View.GONE);
                mViewHolders[i].mTipImageView.setVisibility(View.GONE);
            }
        }
        mHotKeyListener = listener;
    }

    /**
     * Every color key returns true, so it is consumed even when its slot is hidden; other keys
     * return false. With two tips, red and green return the listener's answer while yellow and
     * blue are swallowed. The listener is non-null whenever the count is positive, so it is never
     * called while null.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_PROG_RED:
                if (mTipsCount > 0) {
                    return mHotKeyListener.onKeyEvent(event);
                }
                return true;

            case KeyEvent.KEYCODE_PROG_GREEN:
                if (mTipsCount > 1) {
                    return mHotKeyListener.onKeyEvent(event);
                }
                return true;

            case KeyEvent.KEYCODE_PROG_YELLOW:
                if (mTipsCount > 2) {
                    return mHotKeyListener.onKeyEvent(event);
                }
                return true;

            case KeyEvent.KEYCODE_PROG_BLUE:
                if (mTipsCount > 3) {
                    return mHotKeyListener.onKeyEvent(event);
                }
                return true;

            default:
                break;
        }
        return false;
    }
}
