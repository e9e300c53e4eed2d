package com.melletro.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.melletro.videokit.FileProcessManager;

/**
 * Cancelling the saving options drops dialog 19 and deletes the output file made for it.
 */
final class RemoveDialogCancelListener implements DialogInterface.OnCancelListener {
	private final Activity activity;
	
	RemoveDialogCancelListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.removeDialog(19);
		FileProcessManager.getInstance().deleteOutputFile();
	}
}
