package com.melletro.videokit;

import android.content.DialogInterface;

/**
 * Dialog dismiss listener class for the Trim Done dialog
 */
final class TrimDismissListener implements DialogInterface.OnDismissListener {

	/** The calling activity*/
	final VideoTrimActivity activity;

	TrimDismissListener(VideoTrimActivity a) {
		this.activity = a;
	}

	/**
	 * Dismissing does nothing; cleanup is left to the cancel and click listeners.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
	
	}

}
