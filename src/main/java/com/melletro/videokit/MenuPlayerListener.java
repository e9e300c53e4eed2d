/*
 * Visibility listener that restarts the player activity's hide timer both when the player view is
 * shown and when it is hidden.
 */
package com.melletro.videokit;

import com.melletro.player.VisibilityListener;

final class MenuPlayerListener implements VisibilityListener
{
	private final VideoPlayerMenuActivity m_Activity;
	
	@Override
	public void onShow()
	{
		m_Activity.resetHideTimer();		
	}
	@Override
	public void onHide()
	{
		m_Activity.resetHideTimer();
	}
	MenuPlayerListener(VideoPlayerMenuActivity context)
	{
		m_Activity = context;
	}
}
