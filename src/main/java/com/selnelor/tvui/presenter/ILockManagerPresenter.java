/*
 * Declares two boolean lock checks for a channel on a given source, plus subscribe and unsubscribe
 * calls for lock messages.
 */
package com.selnelor.tvui.presenter;

import com.selnelor.dtv.channel.Channel;

public interface ILockManagerPresenter extends IBasePresenter {
    boolean processLock(int curSourceId, Channel channel);

    boolean checkProgramLocked(int curSourceId, Channel chn);

    void subscribeLockMessage();

    void unsubscribeLockMessage();
}
