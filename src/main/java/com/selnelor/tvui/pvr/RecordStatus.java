/*
 * Holds recording-related state in one process-wide instance so that different screens can read
 * and update it through getInstance. The state is three boolean flags, the current frequency and
 * the channel being recorded, each exposed by a plain getter and setter.
 */
package com.selnelor.tvui.pvr;

import com.selnelor.dtv.channel.Channel;

public class RecordStatus {
	private boolean isEncrypted = false;
	private boolean isReturnFromPvrActivity = false;
	private boolean isSourceActivityTop = false;
	/**
	 * Starts at -1 and stays there until setCurFrequency is called; curRecordChannel likewise
	 * stays null until it is set.
	 */
	private int curFrequency = -1;
	private Channel curRecordChannel = null;
	private RecordStatus() {
		
	}
	public static RecordStatus getInstance() {
		return RecordStatusHolder.RECORD_STATUS;
	}
	
	/**
	 * The JVM initializes this holder class only on the first getInstance call, so the single
	 * instance is created lazily and exactly once under class-initialization locking.
	 */
	private static class RecordStatusHolder {
		private static final RecordStatus RECORD_STATUS = new RecordStatus();	
	}

	public boolean isEncrypted() {
		return isEncrypted;
	}

	public void setEncrypted(boolean isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	public boolean isReturnFromPvrActivity() {
		return isReturnFromPvrActivity;
	}

	public void setReturnFromPvrActivity(boolean isReturnFromPvrActivity) {
		this.isReturnFromPvrActivity = isReturnFromPvrActivity;
	}

	public boolean isSourceActivityTop() {
		return isSourceActivityTop;
	}

	public void setSourceActivityTop(boolean isSourceActivityTop) {
		this.isSourceActivityTop = isSourceActivityTop;
	}

	public int getCurFrequency() {
		return curFrequency;
	}

	public void setCurFrequency(int curFrequency) {
		this.curFrequency = curFrequency;
	}

	public Channel getCurRecordChannel() {
		return curRecordChannel;
	}

	public void setCurRecordChannel(Channel curRecordChannel) {
		this.curRecordChannel = curRecordChannel;
	}
	
	
}
