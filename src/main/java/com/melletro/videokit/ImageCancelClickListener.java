package com.melletro.videokit;

import android.content.DialogInterface;

/** Click listener of the NegativeButton for AlertDialogBuilder */
final class ImageCancelClickListener implements
		DialogInterface.OnClickListener {
	/** The calling activity */
	final ViewImageActivity activity;

	/** Constructor with calling activity */
	ImageCancelClickListener(ViewImageActivity a) {
		this.activity = a;
	}

	/** The code that will execute when the NegativeButton is clicked */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel, unlike dismiss, also triggers the dialog's OnCancelListener.
		dialog.cancel();
	}
}
