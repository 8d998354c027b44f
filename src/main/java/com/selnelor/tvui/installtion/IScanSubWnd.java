package com.selnelor.tvui.installtion;

/**
 * A part of the installation window, such as the antenna settings, that reports to the main
 * window.
 */
public interface IScanSubWnd {

    /**
     * set the main window.
     *
     * @param mainWnd the window that receives this part's messages.
     */
    void setMainWnd(IScanMainWnd mainWnd);
}
