/*
 * Click handler whose every click restarts the player activity's media player through
 * restartMediaPlayer.
 */
package com.melletro.videokit;

import android.view.View;

final class MenuPlayClickListener implements View.OnClickListener
{
	private VideoPlayerMenuActivity m_Activity;
	
	@Override
	public void onClick(View view)
	{
		m_Activity.restartMediaPlayer();
	}
	
	MenuPlayClickListener(VideoPlayerMenuActivity activity)
	{
		m_Activity = activity;
	}
}
