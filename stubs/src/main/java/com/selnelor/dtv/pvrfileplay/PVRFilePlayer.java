/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.pvrfileplay;

import com.selnelor.dtv.network.service.AudioComponent;
import com.selnelor.dtv.network.service.SubtitleComponent;

import java.util.ArrayList;
import java.util.List;

/** Plays recorded files; with no file open it has no streams. */
public class PVRFilePlayer {
    private final List<AudioComponent> mAudios = new ArrayList<>();
    private final List<SubtitleComponent> mSubtitles = new ArrayList<>();
    private AudioComponent mAudio;
    private SubtitleComponent mSubtitle;

    public AudioComponent getCurrentAudio() {
        return mAudio;
    }

    public int selectAudio(AudioComponent audio) {
        if (!mAudios.contains(audio)) {
            return -1;
        }
        mAudio = audio;
        return 0;
    }

    public SubtitleComponent getCurrentSubtitle() {
        return mSubtitle;
    }

    public int selectSubtitle(SubtitleComponent subtitle) {
        if (!mSubtitles.contains(subtitle)) {
            return -1;
        }
        mSubtitle = subtitle;
        return 0;
    }

    public List<SubtitleComponent> getSubtitleComponents() {
        return new ArrayList<>(mSubtitles);
    }
}
