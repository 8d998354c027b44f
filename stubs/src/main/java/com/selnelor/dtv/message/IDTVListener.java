/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.message;

public interface IDTVListener {
    void notifyMessage(int messageId, int param1, int param2, Object obj);
}
