package com.selnelor.tvui.installtion;

import com.selnelor.tvui.view.HotKeyTipsView;

/**
 * Lets callers redraw one qs tip by index and swap the hotkey listener that the tips report to.
 */
public interface IQsTipsRefreshable {

    /**
     * update the qstips by the index.
     * 
     * @param refreshIndex which index should be updated.
     */
    void refreshQs(int refreshIndex);

    /**
     * change the qs tips listener.
     * 
     * @param listener the listener.
     */
    void changeTipsListener(HotKeyTipsView.IHotKeyListener listener);
}
