/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.play;

import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.network.service.TeletextComponent;

/** DTV teletext of a player's channel. */
public class TeletextControl {
    private final Player mPlayer;
    private boolean mVisible;

    TeletextControl(Player player) {
        mPlayer = player;
    }

    public boolean isTTXVisible() {
        return mVisible;
    }

    public void showTTX(boolean show) {
        mVisible = show && getCurrentTTX() != null;
    }

    /** The playing channel's first teletext stream, or null. */
    public TeletextComponent getCurrentTTX() {
        Channel channel = mPlayer.getCurrentChannel();
        return channel == null || channel.getTeletextComponents().isEmpty() ? null
                : channel.getTeletextComponents().get(0);
    }
}
