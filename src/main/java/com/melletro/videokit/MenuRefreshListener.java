/*
 * Refresh callback that restarts the player activity's hide timer on every action.
 */
package com.melletro.videokit;

final class MenuRefreshListener implements RefreshCallback
{
	private VideoPlayerMenuActivity m_Activity;
	
	@Override
	public void onAction() 
	{
		m_Activity.resetHideTimer();
	}
	
	MenuRefreshListener(VideoPlayerMenuActivity activity)
	{
		m_Activity = activity;
	}
}
