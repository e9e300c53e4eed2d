/*
 * Touch handler that restarts the player activity's hide timer on each touch event. It returns
 * false, so the event is not consumed and the view still handles it.
 */
package com.melletro.videokit;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener
{
	private VideoPlayerMenuActivity m_Activity;
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		m_Activity.resetHideTimer();
		return false;
	}
	
	MenuTouchListener(VideoPlayerMenuActivity activity)
	{
		m_Activity = activity;
	}
}
