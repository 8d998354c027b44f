/*
 * Declares the operations a playback screen offers so other code can drive its overlays through
 * this interface alone. These cover messages and toasts, countdown and rescan dialogs, ATV and DTV
 * teletext and closed-caption dialogs, subtitle surfaces, audio and Dolby indicators, signal
 * status, the channel info bar and detail panel, EPG and channel list, PVR and time-shift views, a
 * Pu dialog and EAS text. It holds no state, and the is* queries let callers check a view before
 * showing or hiding it.
 */
package com.selnelor.tvui.view;

import com.selnelor.dtv.channel.Channel;

import java.util.List;

public interface IPlayView {
    public void showMsg(int msg);

    /**
     * Works on one message type, while hideAllMsg takes no type and covers them all.
     */
    public void hideMsg(boolean cleanUp, int type);

    public void hideAllMsg();

    public boolean isMsgShow(int type);

    public void makeToast(int resId, int duration);

    public void updateCountTimeDialogDelay();

    public void dismissCountTimeDialog();

    public void showDTVClosedCaptionDialog();

    public void showProgressDialog();

    public void dismissRescanProcessDialog();

    public void showATVTeletextDialog();

    public void dismissATVTeletextDialog();

    public void showDTVTeletextDialog(int teletextType);

    public void dismissDTVTeletextDialog();

    public void showATVClosedCaptionDialog();

    public void setATVSubTxtSurfaceViewVisibility(int visibility);

    public void setDTVSubTxtSurfaceViewVisibility(int visibility);

    /**
     * Takes a source id rather than a visibility value, unlike the set...Visibility methods.
     */
    public void setSurfaceVisible(int sourceId);

    public void setDRAText(int resourceId);

    public void setDRAChannelText(String channelName);

    public void setDRAViewVisibility(int visibility);

    public void setDolbyViewImageResource(int resourceId);

    public void setDolbyViewVisibility(int visibility);

    public void toggleSignalView(int sourceId);

    public void showNoSignalStatus(int signalStatus);

    public void showCurrentRate();

    public void setSignalUnSupportFlag(boolean flag);
    public void setSignalFlag(boolean flag);
    public void setRadioBgVisibility(int visibility);

    public void showChannelInfoBar(boolean canHideTwoNumber);

    public void hideChannelInfoBar();

    public boolean isChannelInfobarShow();

    public void setDTSStreamTagVisibility(int visibility);

    public void showAudioIcon(int audioType, int audioChannel);

    public void hideAllAudioIcon();

    public void showEPG();
    
    public void refreshPanelInfo();

    public void dismissAllView();
    
    /**
     * Conflicts arrive as a list of groups, each group its own List of Channel.
     */
    public void showLcnConflictDialog(List<List<Channel>> conflictList);
    
    public void showChannelListView();
    
    public boolean isPVRRecordViewShow();
	
	public boolean isTimeshiftViewShow();
	
	public void hideTimeShiftView();
	
	public void showNoStorageDeviceDialog();
	
	public void showPVRSetTimeView();
	
	public void createPuDialog();

	public void dismissPuDialog();
	
    public boolean isChannelDetailInfoShow();
    
    public void showChannelDetailInfo();
    
    public void hideChannelDetailInfo();
	
	public void showEASTextView(String word);
	
	public void hideEASTextView();
}
