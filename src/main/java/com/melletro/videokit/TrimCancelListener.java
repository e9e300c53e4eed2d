package com.melletro.videokit;

import android.content.DialogInterface;

/**
 * Dialog listener class for the Cancel listener
 */
final class TrimCancelListener implements DialogInterface.OnCancelListener {
	/** The calling activity */
	final VideoTrimActivity activity;

	/** Constructor with calling activity */
	TrimCancelListener(VideoTrimActivity a) {
		this.activity = a;
	}

	/**
	 * Cancelling removes dialog 19 and deletes the output, leaving dialog 13 untouched.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Remove the dialog and the processed file
		activity.removeDialog(19);
		FileProcessManager.getInstance().deleteOutputFile();
	}
}
