/*
 * Negative-button handler for the single-image delete dialog, cancelling without deleting.
 */
package com.melletro.dialogs;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
		// cancel action on No
	@Override
	public final void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
}
