/*
 * A Runnable that, each time it runs, logs a debug line and calls onHideMedia on the player
 * activity it was built with.
 */
package com.melletro.videokit;

import com.melletro.dialogs.AndroVidLog;

final class HideTask implements Runnable
{
	private VideoPlayerMenuActivity m_Activity;
	@Override
	public void run()
	{
		AndroVidLog.debug("VideoPlayerMenuActivity.m_HideTask.run called");
		m_Activity.onHideMedia();
	}
	
	HideTask(VideoPlayerMenuActivity activity)
	{
		m_Activity = activity;
	}
}
