/*
 * Positive-button handler for the single-image delete dialog. It keeps the activity and image
 * given at construction, and on click asks ImageListManager to delete that image.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.melletro.videokit.ImageInfo;
import com.melletro.videokit.ImageListManager;

final class DeleteImageListener implements DialogInterface.OnClickListener {

	private final Activity activity;	
	private final ImageInfo mediaFile;		
	private final boolean finishOnDelete;

	DeleteImageListener(final Activity activity, final ImageInfo item) {
		this.activity = activity;
		this.mediaFile = item;
		this.finishOnDelete = false;		
	}

	// delete the image on Yes
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// The dialog and button id are ignored; the image captured at construction is the one
		// deleted.
		ImageListManager.getInstance(activity).deleteImage(mediaFile);				
		if (finishOnDelete) {
			activity.setResult(1000);
			activity.finish();
		}
	}
}
