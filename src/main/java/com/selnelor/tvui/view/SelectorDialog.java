/*
 * Shows a one-line picker as an overlay in an Activity's content view rather than in a separate
 * window. Left and right keys step through a string list with wraparound, and a SelectorLogic
 * accepts or rejects each step. Settings come from SelectorDialogBuilder, and show() attaches the
 * overlay. The overlay is removed after five seconds without a left or right press, or at once by
 * back or the configured listener key.
 */
package com.selnelor.tvui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvui.R;

import java.util.List;

public class SelectorDialog implements View.OnKeyListener {
	private static final String TAG = "SelectorDialog";
	private static final int MSG_HIDE_DIALOG = 0;

	public static interface OnSelectorKeyListener {
		void onLeftKeyClickListener();
		void onRightKeyClickListener();
		void onBackKeyClickListener();
	}
	
	public static interface SelectorLogic {
		boolean setPreItem(int pos);
		boolean setNextItem(int pos);
	}

	private ViewGroup mContentView;
	private ViewGroup mDialogRootView;
	private OnSelectorKeyListener mListener;
	private List<String> mItems;
	private int mCurPosition = 0;
	private SelectorLogic mLogic;
	private int mListenerKey;
	private Button mMenuItemBtn;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_DIALOG: {
				mContentView.removeView(mDialogRootView);
				break;
			}
			}
		}
	};

	public SelectorDialog(SelectorDialogBuilder builder) {
		LogHelper.debug("HiTvApp_Player_", TAG, "create the Selector Dialog");
		if (builder == null) {
			return;
		}
		Context context = builder.getContext();
		// Only an Activity gives a window to attach to; for any other context, or a null builder,
		// the constructor returns with no views set.
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		mContentView = (ViewGroup) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		mDialogRootView = (ViewGroup) inflater.inflate(
				R.layout.selector_layout, mContentView, false);
		ViewGroup dialogContentView = (ViewGroup) mDialogRootView
				.findViewById(R.id.selector_content_container);
		TextView titleText = (TextView) dialogContentView
				.findViewById(R.id.selector_name_txt);
		titleText.setText(builder.getTitle());
		mListenerKey = builder.getListenerKey();
		mListener = builder.getListener();
		mItems = builder.getItems();
		mLogic = builder.getSelectorLogic();
		mCurPosition = builder.getFirstShowPos();
		mMenuItemBtn = (Button) dialogContentView.findViewById(R.id.menu_btn);
		mMenuItemBtn.setTextColor(Color.parseColor("#ff9900"));
		mMenuItemBtn.setOnKeyListener(this);
		// Items must be set and the first position in range, or get throws here.
		mMenuItemBtn.setText(mItems.get(mCurPosition));
	}

	public void show() {
		if (isShowing()) {
			return;
		}
		attachToActivity(mDialogRootView);
	}

	private void attachToActivity(View view) {
		mContentView.addView(view);
		// Focus is requested so key presses reach the button whose listener drives the picker.
		mDialogRootView.requestFocus();
		scheduleHideDialog();
	}

	private boolean isShowing() {
		// Shown state comes from the view tree, not a flag: the overlay counts as shown while this
		// id is found under the content view.
		View view = mContentView.findViewById(R.id.selector_outer_container);
		return view != null;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Only key-down events act, yet true is returned for every event, so the button consumes
		// all keys while focused.
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			int position = mCurPosition;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				mContentView.removeView(mDialogRootView);
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				mListener.onLeftKeyClickListener();
				mCurPosition--;
				if (mCurPosition < 0) {
					// Left from position 0 wraps to the last item: with three items, 0 becomes 2.
					mCurPosition = mItems.size() - 1;
				}
				boolean isPreModify = mLogic.setPreItem(mCurPosition);
				if (isPreModify) {
					mMenuItemBtn.setText(mItems.get(mCurPosition));
				} else {
					// A rejected step restores the old position and leaves the label unchanged;
					// the builder's default logic rejects every step.
					mCurPosition = position;
				}
				scheduleHideDialog();
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				mListener.onRightKeyClickListener();
				mCurPosition++;
				if (mCurPosition > (mItems.size() - 1)) {
					mCurPosition = 0;
				}
				boolean isNextModify = mLogic.setNextItem(mCurPosition);
				if (isNextModify) {
					mMenuItemBtn.setText(mItems.get(mCurPosition));
				} else {
					mCurPosition = position;
				}
				scheduleHideDialog();
				return true;
			}
			default: {
				LogHelper.debug("HiTvApp_Player_", TAG, "keycode " + keyCode + " mCurPosition" + mCurPosition);
				if(keyCode == mListenerKey) {
					LogHelper.debug("HiTvApp_Player_", TAG, "remove the dialog");
					mContentView.removeView(mDialogRootView);
					return true;
				}
				break;
			}
			}
		}

		return true;
	}

	private void scheduleHideDialog() {
		Message hideMsg = Message.obtain();
		hideMsg.what = MSG_HIDE_DIALOG;
		mHandler.removeMessages(MSG_HIDE_DIALOG);
		// Any pending hide is dropped first, so each left or right press restarts the five-second
		// countdown.
		mHandler.sendMessageDelayed(hideMsg, 5000);
	}

}
