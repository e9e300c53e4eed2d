package com.melletro.ffmpeg;

/**
 * Callback on events of a single ffmpeg action
 *
 */
public interface ActionCallback 
{	
	/**
	 * Receives the processor's kept copy of the finished action.
	 */
	void onActionComplete(FfmpegAction action);
	void onActionFailed();
}
