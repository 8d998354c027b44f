/*
 * Stand-in for the TV platform SDK (not the platform's own code): the TV framework's source
 * manager, over the HAL's source manager.
 */
package com.selnelor.android.tv;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SourceManager;

public class TvSourceManager {
    private static final TvSourceManager INSTANCE = new TvSourceManager();

    private TvSourceManager() {
    }

    public static TvSourceManager getInstance() {
        return INSTANCE;
    }

    private SourceManager source() {
        return HitvManager.getInstance().getSourceManager();
    }

    public boolean isFullWindow() {
        return source().isFullWindow();
    }

    public void setSourceHolder(String holder) {
        source().setSourceHolder(holder);
    }

    /** The current source of the given window (0 main). */
    public int getCurSourceId(int window) {
        return source().getCurSourceId();
    }

    /** Releases the source; the flag asks for the video to be muted while it goes. */
    public void deselectSource(int sourceId, boolean mute) {
        source().deselectSource(sourceId);
    }
}
