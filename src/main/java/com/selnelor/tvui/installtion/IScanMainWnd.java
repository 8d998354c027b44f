package com.selnelor.tvui.installtion;

/**
 * The installation window that sub windows and hot-key listeners post their requests to.
 */
public interface IScanMainWnd {

    /**
     * post a message to the main window.
     *
     * @param messageId 101 shows the scan dialog, 103 saves the networks, 104 refreshes the
     *            highlighted satellite.
     * @param obj extra data.
     */
    <T> void sendMessage(int messageId, T obj);
}
