/*
 * Declares playback control: binding the video surface, play message subscription, audio stream
 * setup, a channel change with play and program-list flags, and stopping A/V play.
 */
package com.selnelor.tvui.presenter;

import android.view.SurfaceView;

import com.selnelor.dtv.channel.Channel;

public interface IPlayPresenter extends IBasePresenter {
    void initPlaySurfaceView(SurfaceView surfaceView);

    void subscribePlayMessage();

    void unsubscribePlayMessage();

    void setupAudioStream();

    void changeChannel(Channel channel, boolean isPlay, boolean isProgList);

    void stopAvplay();
}
