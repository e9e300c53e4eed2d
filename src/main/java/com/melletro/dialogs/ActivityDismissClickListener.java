/*
 * Button listener that first calls Utility.buyProVersion with the stored activity and then closes
 * the stored dialog through Utility.dismissDialog.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

final class ActivityDismissClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final AlertDialog dialog;
	
	ActivityDismissClickListener(Activity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int value) {
		Utility.buyProVersion(activity);
		Utility.dismissDialog(dialog);
	}
}
