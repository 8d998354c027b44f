/*
 * Collects settings for SelectorDialog through chained setters that each return this. create()
 * then passes the builder to the dialog constructor, which reads every value once through the
 * getters. Items have no default and must be set before create(); title, listener key and first
 * position default to null, 0 and 0.
 */
package com.selnelor.tvui.view;

import android.content.Context;

import com.selnelor.tvui.view.SelectorDialog.OnSelectorKeyListener;
import com.selnelor.tvui.view.SelectorDialog.SelectorLogic;

import java.util.List;

public class SelectorDialogBuilder {
	private Context mContext;
	private OnSelectorKeyListener mListener;
	private String mTitle;
	private int mListenerKey;
	private List<String> mItems;
	private SelectorLogic mSelectorLogic;
	private int mFirstShowPos = 0;

	public SelectorDialogBuilder(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * When no listener is set, a fresh no-op listener is returned on each call, so the dialog can
	 * call it without null checks.
	 */
	public OnSelectorKeyListener getListener() {
		if(mListener == null) {
			return new OnSelectorKeyListener() {
				@Override
				public void onLeftKeyClickListener() {
				}
				@Override
				public void onRightKeyClickListener() {
				}
				@Override
				public void onBackKeyClickListener() {
				}
			};
		}
		return mListener;
	}

	public List<String> getItems() {
		return mItems;
	}

	public int getListenerKey() {
		return mListenerKey;
	}

	public int getFirstShowPos() {
		return mFirstShowPos;
	}

	public SelectorLogic getSelectorLogic() {
		// The default logic rejects every step, so without setSelectorLogic the picker never
		// leaves its first position.
		if(mSelectorLogic == null) {
			return new SelectorLogic() {
				
				@Override
				public boolean setPreItem(int position) {
					return false;
				}
				
				@Override
				public boolean setNextItem(int position) {
					return false;
				}
			};
		}
		return mSelectorLogic;
	}

	public SelectorDialogBuilder setOnSelectorKeyListener(
			OnSelectorKeyListener listener) {
		mListener = listener;
		return this;
	}

	public SelectorDialogBuilder setTitle(String title) {
		mTitle = title;
		return this;
	}

	public SelectorDialogBuilder setSelectorLogic(
			SelectorLogic selectorLogic) {
		mSelectorLogic = selectorLogic;
		return this;
	}

	public SelectorDialogBuilder setData(List<String> items) {
		mItems = items;
		return this;
	}

	/**
	 * The dialog closes on this key code; it stays 0 if never set.
	 */
	public SelectorDialogBuilder setListenerKey(int listenerKey) {
		mListenerKey = listenerKey;
		return this;
	}

	public SelectorDialogBuilder setFirstShowPos(int firstShowPos) {
		mFirstShowPos = firstShowPos;
		return this;
	}

	public SelectorDialog create() {
		return new SelectorDialog(this);
	}

}
