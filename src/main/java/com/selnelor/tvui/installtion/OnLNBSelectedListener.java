package com.selnelor.tvui.installtion;

/**
 * Callback for an LNB choice, given the selected takepartPosition.
 */
interface OnLNBSelectedListener {
    public void onLNBSelected(int takepartPosition);
}
