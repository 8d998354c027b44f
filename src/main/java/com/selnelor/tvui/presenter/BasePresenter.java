/*
 * Shared base for the TV presenters: the constructor pulls the DTV singleton's player, channel,
 * ATV channel, network, config, closed-caption and Ginga managers into protected fields that
 * subclasses use directly. Every view-based helper casts the given IPlayView to MainActivity
 * through getMainActivity, so it throws IllegalArgumentException for any other view. The source id
 * and current channel list come from MainActivity and the shared ChannelHistory, and the default
 * key handling consumes no key.
 */
package com.selnelor.tvui.presenter;

import android.app.Application;
import android.content.ContentResolver;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.AtvChannelManager;
import com.selnelor.dtv.channel.ChannelList;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.network.NetworkManager;
import com.selnelor.dtv.network.service.ClosedCaptionManager;
import com.selnelor.dtv.play.Ginga;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.tvui.MainActivity;
import com.selnelor.tvui.base.DTVApplication;
import com.selnelor.tvui.play.ChannelHistory;
import com.selnelor.tvui.view.IPlayView;

public class BasePresenter implements IBasePresenter {
    protected DTV mDTV;
    protected ChannelManager mDtvChannelManager;
    protected AtvChannelManager mAtvChannelManager;
    protected NetworkManager mNetworkManager;
    protected Player mPlayer;
    protected ChannelHistory mChnHistory;
    protected PlayerManager mPlayerManager;
    protected DTVConfig mDtvConfig;
    protected ClosedCaptionManager ccManager;
    protected Ginga ginga;

    public BasePresenter() {
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        // mPlayerManager must be set before getPlayer runs a few lines below, and mPlayer must be
        // set before getGinga, because each later step reads the earlier field.
        mPlayerManager = mDTV.getPlayerManager();
        mDtvChannelManager = mDTV.getChannelManager();
        mAtvChannelManager = mDTV.getAtvChannelManager();
        mPlayer = getPlayer();
        mChnHistory = ChannelHistory.getInstance();
        mDtvConfig = mDTV.getConfig();
        ccManager = mDTV.getCCManager();
        mNetworkManager = mDTV.getNetworkManager();
        ginga = mPlayer.getGinga();
    }

    /**
     * Reuses the first player the manager already holds, so every presenter built after it gets
     * that same player; a new one is created only when the list is empty.
     */
    private Player getPlayer() {
        if (mPlayerManager.getPlayers().size() == 0)
            return mPlayerManager.createPlayer();
        else
            return mPlayerManager.getPlayers().get(0);
    }

    public MainActivity getMainActivity(IPlayView view) {
        if (!(view instanceof MainActivity)) {
            throw new IllegalArgumentException("getMainActivity argument must be MainActivity");
        }
        return (MainActivity) view;
    }

    protected ChannelList getCurrentList(int curSourceId) {
        return mChnHistory.getCurrentList(curSourceId);
    }

    protected ContentResolver getContentResolver(IPlayView view) {
        return getMainActivity(view).getContentResolver();
    }

    protected int getCurSourceId(IPlayView view) {
        return getMainActivity(view).curSourceId;
    }

    protected void setCurSourceId(IPlayView view, int curSourceId) {
        getMainActivity(view).curSourceId = curSourceId;
    }

    /**
     * Returns null when the activity's Application is not a DTVApplication, so callers must check
     * the result.
     */
    protected DTVApplication getDTVApplication(IPlayView view) {
        DTVApplication dtvApplication = null;
        Application application = getMainActivity(view).getApplication();
        if (application instanceof DTVApplication) {
            dtvApplication = (DTVApplication) application;
        }
        return dtvApplication;
    }

    /**
     * Same as getCurrentList(getCurSourceId(view)): the history list for the source MainActivity
     * currently holds.
     */
    protected ChannelList getCurSourceChannelList(IPlayView view) {
        return mChnHistory.getCurrentList(getCurSourceId(view));
    }

    @Override
    public boolean handleKeyDownEvent(int keyCode) {
        return false;
    }
}
