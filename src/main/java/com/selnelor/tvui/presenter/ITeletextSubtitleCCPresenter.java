/*
 * Declares teletext, subtitle and closed-caption handling: binding the ATV teletext surface and
 * the DTV subtitle/teletext surface, checking teletext support per source, and showing or closing
 * captions, subtitles and teletext.
 */
package com.selnelor.tvui.presenter;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public interface ITeletextSubtitleCCPresenter extends IBasePresenter {
    void initAtvTtxSurfaceView(SurfaceView surfaceView);

    boolean isTTXSupportSource(int sourceId);

    boolean isSubtitleArea();

    void closeCCAndSubtitle();

    void showCCAndSubtitle();

    void closeCC();

    void closeTeletext();

    SurfaceHolder getDTVSubtxtSurfaceHolder();

    void initDtvSubTxtSurfaceView(SurfaceView surfaceView);
}
