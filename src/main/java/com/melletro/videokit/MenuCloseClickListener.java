/*
 * Click handler that passes every click on its view to the player activity's onCloseClicked
 * method.
 */
package com.melletro.videokit;

import android.view.View;

final class MenuCloseClickListener implements View.OnClickListener
{
	private VideoPlayerMenuActivity m_Activity;
	
	@Override
	public void onClick(View view)
	{
		m_Activity.onCloseClicked();
	}
	
	MenuCloseClickListener(VideoPlayerMenuActivity activity)
	{
		m_Activity = activity;
	}
}
