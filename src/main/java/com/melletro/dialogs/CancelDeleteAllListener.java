/*
 * Negative-button handler for the delete-all confirmation; it only cancels the dialog.
 */
package com.melletro.dialogs;

import android.content.DialogInterface;

final class CancelDeleteAllListener implements DialogInterface.OnClickListener {
	// cancel action on No
	@Override
	public final void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
}
