package com.melletro.videokit;

import android.content.DialogInterface;

/**
 * Dialog listener class for the Trim Done dialog Retry button
 */
final class TrimRetryClickListener implements DialogInterface.OnClickListener {
	/** The calling activity */
	final VideoTrimActivity activity;

	/** Constructor with calling activity */
	TrimRetryClickListener(VideoTrimActivity a) {
		this.activity = a;
	}

	/**
	 * Removing dialog 19 makes a later showDialog(19) build it anew rather than reuse the old one.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Remove the dialog and show the next one
		activity.removeDialog(19);
		activity.showDialog(13);
	}

}
