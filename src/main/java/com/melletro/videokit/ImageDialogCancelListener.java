package com.melletro.videokit;

import android.content.DialogInterface;

final class ImageDialogCancelListener implements
		DialogInterface.OnClickListener {
	/** The calling activity */
	final ViewImageActivity activity;

	ImageDialogCancelListener(ViewImageActivity a) {
		this.activity = a;
	}

	/** The code that will execute when the NegativeButton is clicked */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// cancel also triggers the dialog's OnCancelListener.
		dialog.cancel();
	}
}
