package com.melletro.videokit;

import android.view.View;

/**
 * Long click listener of the Image.<br>
 * Shows the ImageDialog.
 */
final class ImageLongClickListener implements View.OnLongClickListener {

	/** The calling activity */
	final ViewImageActivity activity;

	ImageLongClickListener(ViewImageActivity a) {
		this.activity = a;
	}

	/**
	 * Returning true consumes the long press, so no ordinary click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		activity.showDialog(1);
		return true;
	}

}
