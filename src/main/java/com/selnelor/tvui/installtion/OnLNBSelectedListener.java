package com.selnelor.tvui.installtion;

/**
 * Callback for an LNB choice, given the selected band type (0 for the C band, 1 for any other).
 */
interface OnLNBSelectedListener {
    public void onLNBSelected(int bandType);
}
