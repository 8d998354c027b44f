/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.play;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {
    private final List<Player> mPlayers = new ArrayList<>();

    public synchronized List<Player> getPlayers() {
        return new ArrayList<>(mPlayers);
    }

    public synchronized Player createPlayer() {
        Player player = new Player();
        mPlayers.add(player);
        return player;
    }
}
