package com.melletro.videokit;

import android.view.MotionEvent;

/**
 * Callback notified on touch events.
 * 
 */
public interface TouchEventListener {
	/**
	 * VideoTrimActivity implements this to toggle between pausing and resuming playback.
	 */
	public void onMotionEvent(MotionEvent ev);
}
