/*
 * Positive-button handler for the delete-all dialog: on click it asks the ImageListManager
 * obtained for the stored activity to delete the checked images.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.melletro.videokit.ImageListManager;

final class DeleteAllListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	
	DeleteAllListener(final Activity activity) {
		this.activity = activity;
	}
	
	// delete the checked images on Yes
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		ImageListManager.getInstance(activity).deleteCheckedImages();
	}
}
