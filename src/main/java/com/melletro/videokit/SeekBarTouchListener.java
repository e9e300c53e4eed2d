package com.melletro.videokit;

import android.view.MotionEvent;
import android.view.View;

import com.melletro.dialogs.AndroVidLog;

/**
 * Forwards touches to the seek bar in scrolled content coordinates. For a touch at x=50 with a
 * scroll of 200, the bar receives 250.
 */
final class SeekBarTouchListener implements View.OnTouchListener {

	final SeekBarScrollView scrollView;

	SeekBarTouchListener(SeekBarScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent lEvent) {
        AndroVidLog.verbose("ZZZ SeekBarScrollView.onTouch");
        if (scrollView.seekBar != null) {
            // The event itself is shifted, not a copy, so the shifted location is also seen by
            // the caller.
            lEvent.setLocation(lEvent.getX() + scrollView.getScrollX(), lEvent.getY());
            scrollView.seekBar.onTouchEvent(lEvent);
        }
        // The touch is always consumed, even when there is no seek bar.
        return true;
    }

}
