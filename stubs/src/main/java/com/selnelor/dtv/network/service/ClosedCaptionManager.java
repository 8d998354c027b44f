/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network.service;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.Channel;
import com.selnelor.dtv.play.Player;

import java.util.ArrayList;
import java.util.List;

/** DTV closed captions: shown or not, and the current channel's CC streams. */
public class ClosedCaptionManager {
    private boolean mShow;

    public boolean isCCShow() {
        return mShow;
    }

    public void showCC(boolean show) {
        mShow = show;
    }

    /** The CC streams of the playing channel, or null when it has none. */
    public List<SubtitleComponent> getUsedCCLists() {
        List<Player> players = DTV.getInstance(null).getPlayerManager().getPlayers();
        Channel channel = players.isEmpty() ? null : players.get(0).getCurrentChannel();
        List<SubtitleComponent> result = new ArrayList<>();
        for (SubtitleComponent component : channel == null || channel.getSubtitleComponents() == null
                ? new ArrayList<SubtitleComponent>() : channel.getSubtitleComponents()) {
            if (component.getSubtitleType() == EnSubtitleType.CC) {
                result.add(component);
            }
        }
        return result.isEmpty() ? null : result;
    }
}
