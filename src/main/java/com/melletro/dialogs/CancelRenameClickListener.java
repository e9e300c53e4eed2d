/*
 * The rename dialog's cancel button removes the activity's managed dialog with id 11, the id
 * RenameVideoClickListener also removes.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelRenameClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	
	CancelRenameClickListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int value) {
		activity.removeDialog(11);
	}
}
