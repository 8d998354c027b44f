package com.selnelor.tvui.base;

import android.app.Activity;
import android.os.Bundle;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.config.DTVConfig;
import com.selnelor.dtv.network.NetworkManager;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.tvui.play.ChannelHistory;

/**
 * Base of the app's activities. It looks up the DTV objects in onCreate, as BasePresenter does,
 * so the activity shares the presenters' player.
 */
public class BaseActivity extends Activity {
    protected DTV mDTV;
    protected Player mPlayer;
    protected DTVConfig mDtvConfig;
    protected ChannelHistory mChnHistory;
    protected NetworkManager networkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDTV = DTV.getInstance("dtv-live://plugin.libhi_dtvplg");
        mPlayer = getPlayer(mDTV.getPlayerManager());
        mDtvConfig = mDTV.getConfig();
        mChnHistory = ChannelHistory.getInstance();
        networkManager = mDTV.getNetworkManager();
    }

    /**
     * The first existing player, or a new one when there is none.
     */
    private Player getPlayer(PlayerManager playerManager) {
        if (playerManager.getPlayers().size() == 0) {
            return playerManager.createPlayer();
        }
        return playerManager.getPlayers().get(0);
    }
}
