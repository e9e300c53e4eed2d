/*
 * Declares what the processor needs from an ffmpeg operation: input and output files and the
 * command, preview and audio flags, running and completed state, the progress text, a completion
 * dialog id, a wake lock, and Bundle save and restore. cloneAction returns an FfmpegAction, so the
 * processor can schedule one copy and keep another.
 */
package com.melletro.ffmpeg;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;

import com.melletro.action.Action;

/**
 * Represents a request to run an ffmpeg media operation.
 * 
 */
public interface FfmpegAction extends Action
{	
	void setForPreview(boolean b);
	void setOutputFile(String outputFile);
	void saveState(Bundle outstate);
	void setInputFile(String inputFile);
	void restoreState(Bundle instate);
	void setCommand(String[] command);	
	void setActivity(Activity activity);
	void setRunning(boolean b);
	boolean isRunning();
	void setCompleted(boolean b);
	//need to be cloned and clone needs to return FFMPEGAction!!!
	FfmpegAction cloneAction();
	/**
	 * The processor shows this dialog after a non-preview success unless the id is -1.
	 */
	int getCompletionDialogId();
	void setCompletionDialogId(int dialogId);
	String getOutputFile();   
    String getProgressMessage();
    void setProgressMessage(String text);
    void setAudioAction(boolean isAudioAction);
    boolean isForPreview();
    public PowerManager.WakeLock getWakeLock();
    public void setWakeLock(PowerManager.WakeLock wakeLock);
	public int getUniqueId();
	public String getInputFile();
}
