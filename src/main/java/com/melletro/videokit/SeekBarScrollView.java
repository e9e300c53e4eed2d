/*
 * A scroll view that claims every touch from its children and routes it to a SeekBarTouchListener
 * built around this view, which can reach the bar through the seekBar field.
 */
package com.melletro.videokit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.melletro.gui.RangeSeekBar;

/**
 * The horizontal scroll view that holds a RangeSeekBar. Its touches go to the seek bar, in the
 * seek bar's own coordinates (SeekBarTouchListener).
 */
public final class SeekBarScrollView extends HorizontalScrollView {

	RangeSeekBar seekBar = null;

	public SeekBarScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes every touch, so that the bar gets the whole gesture through SeekBarTouchListener.
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	public final void setSeekBar(RangeSeekBar seekBar) {
		this.seekBar = seekBar;
		// Until this runs no touch listener is set, so intercepted touches get the scroll view's
		// own handling.
		setOnTouchListener(new SeekBarTouchListener(this));
	}
}
