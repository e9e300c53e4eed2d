package com.melletro.videokit;

import android.content.DialogInterface;

/**
 * Dialog listener class for the Cancel listener
 */
final class TranscodeCancelListener implements DialogInterface.OnCancelListener {
	/** The calling activity */
	final VideoTranscodeActivity activity;

	/** Constructor with calling activity */
	TranscodeCancelListener(VideoTranscodeActivity a) {
		this.activity = a;
	}

	/**
	 * Cancelling behaves like option 4 of the result dialog: both dialogs are removed and the
	 * output is deleted.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Remove the dialog and the processed file
		activity.removeDialog(100);
		activity.removeDialog(13);
		FileProcessManager.getInstance().deleteOutputFile();
	}
}
