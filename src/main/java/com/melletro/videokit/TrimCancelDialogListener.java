package com.melletro.videokit;

import android.content.DialogInterface;

/**
 * Dialog listener class for the Trim Done dialog Cancel button
 */
final class TrimCancelDialogListener implements
		DialogInterface.OnCancelListener {
	/** The calling activity */
	final VideoTrimActivity activity;

	/** Constructor with calling activity */
	TrimCancelDialogListener(VideoTrimActivity a) {
		this.activity = a;
	}

	/**
	 * Back-cancelling leads to dialog 13 just as Retry does, instead of simply closing.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Remove the dialog and show the next one
		activity.removeDialog(19);
		activity.showDialog(13);
	}
}
