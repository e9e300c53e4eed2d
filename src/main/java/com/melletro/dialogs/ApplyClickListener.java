package com.melletro.dialogs;

import android.content.DialogInterface;

/**
 * Gives the rename dialog a positive button. RenameVideoClickListener handles its clicks.
 */
final class ApplyClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialogInterface, int value) { /* the positive button's click listener is replaced after the dialog is shown */ }
}
