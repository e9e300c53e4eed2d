package com.melletro.videokit;

import android.content.DialogInterface;

/** Click listener of the PositiveButton for AlertDialogBuilder */
final class ImageConfirmClickListener implements
		DialogInterface.OnClickListener {
	/** The calling activity */
	final ViewImageActivity activity;

	/** Constructor with calling activity */
	ImageConfirmClickListener(ViewImageActivity a) {
		this.activity = a;
	}

	/** The code that will execute when the PositiveButton is clicked */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The image is removed by both id and path before the result is set.
		ImageListManager.getInstance(activity).deleteImageById(activity.imageId,
				activity.filePath);
		// The result must be set before finish for the caller to receive it.
		activity.setResult(1000);
		activity.finish();
	}
}
