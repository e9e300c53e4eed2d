/*
 * Neutral-button handler of the free about dialog: opens the user manual through
 * ActivityUtils.openManual, then dismisses the AlertDialog stored at construction, and
 * Utility.dismissDialog swallows any failure of that step.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

final class ManualNeutralClickListener implements DialogInterface.OnClickListener 
{
	private final	Activity			activity;
	private final 	AlertDialog     	dialog;
	
	ManualNeutralClickListener(Activity inputActivity, AlertDialog inputDialog)
	{
		activity 	=	inputActivity;
		dialog		=	inputDialog;		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		ActivityUtils.openManual(activity);
		Utility.dismissDialog(this.dialog);
	}
}
