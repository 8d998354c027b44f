package com.selnelor.tvui.installtion;

import com.selnelor.tvui.view.HotKeyTipsView;

/**
 * Lets callers refresh the qs tips after a delay and swap the hotkey listener that the tips
 * report to.
 */
public interface IQsTipsRefreshable {

    /**
     * update the qstips after a delay.
     * 
     * @param delayMillis how long to wait, in milliseconds, before the update.
     */
    void refreshQs(int delayMillis);

    /**
     * change the qs tips listener.
     * 
     * @param listener the listener.
     */
    void changeTipsListener(HotKeyTipsView.IHotKeyListener listener);
}
