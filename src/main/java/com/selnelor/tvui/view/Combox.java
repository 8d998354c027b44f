package com.selnelor.tvui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A focusable text view showing one entry of a list. DPAD left/right step through the entries
 * (wrapping at the ends); each key step is reported to the select-change listener. The entry's
 * key is the shown text, its value the tag.
 */
public class Combox<T> extends TextView {
    private final List<String> mLabels = new ArrayList<>();
    private final List<T> mValues = new ArrayList<>();
    private int mPosition = -1;
    @SuppressWarnings("rawtypes")
    private OnComboxSelectChangeListener mListener;

    public interface OnComboxSelectChangeListener<T> {
        void onComboxSelectChange(View anchorView, String text, T tag, int position);
    }

    public Combox(Context context) {
        this(context, null);
    }

    public Combox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    /**
     * Replaces the entries, in the map's order, and selects the first.
     */
    public void setData(LinkedHashMap<String, ? extends T> map) {
        mLabels.clear();
        mValues.clear();
        for (Map.Entry<String, ? extends T> entry : map.entrySet()) {
            mLabels.add(entry.getKey());
            mValues.add(entry.getValue());
        }
        select(mLabels.isEmpty() ? -1 : 0);
    }

    /**
     * The value of the current entry, or null when there is none.
     */
    @Override
    public Object getTag() {
        return getSelectedItem();
    }

    public T getSelectedItem() {
        return mPosition < 0 ? null : mValues.get(mPosition);
    }

    /**
     * Selects the entry with that value; an unknown value leaves the selection.
     */
    public void setSelectedItem(T value) {
        int pos = mValues.indexOf(value);
        if (pos >= 0) {
            select(pos);
        }
    }

    /**
     * Selects the entry with that text; an unknown text leaves the selection.
     */
    public void setText(String text) {
        int pos = mLabels.indexOf(text);
        if (pos >= 0) {
            select(pos);
        }
    }

    @SuppressWarnings("rawtypes")
    public void setOnSelectChangeListener(OnComboxSelectChangeListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int size = mLabels.size();
        if (size > 0 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? size - 1 : 1;
            select((mPosition + step) % size);
            if (mListener != null) {
                mListener.onComboxSelectChange(this, mLabels.get(mPosition), mValues.get(mPosition), mPosition);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void select(int position) {
        mPosition = position;
        super.setText(position < 0 ? "" : mLabels.get(position), BufferType.NORMAL);
    }
}
