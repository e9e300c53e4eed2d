package com.melletro.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Holds the dialog to close because the one passed to onClick may differ; dismissal errors are
 * swallowed by Utility.
 */
final class DismissClickListener implements DialogInterface.OnClickListener 
{
	private final 	AlertDialog     dialog;


	DismissClickListener(AlertDialog dialog)
	{
		this.dialog				= dialog;
	}
	
	
	/**
	 * Dismisses the dialog given at construction when a button is clicked.
	 *
	 * @param dialog the dialog whose button was clicked.
	 * @param id id of the button clicked.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) 
	{
		Utility.dismissDialog(this.dialog);
	}
}
