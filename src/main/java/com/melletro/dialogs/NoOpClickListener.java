package com.melletro.dialogs;

import android.content.DialogInterface;

/**
 * A click listener that does nothing.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	/**
	 * Clicking still closes the dialog, so Cancel needs nothing more.
	 */
	@Override
	public final void onClick(DialogInterface dialogInterface, int value) {
        // No action
    }
}
