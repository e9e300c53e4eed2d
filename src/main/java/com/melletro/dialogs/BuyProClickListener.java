/*
 * Positive-button handler of the buy-pro dialog: a click opens the pro version's store page
 * through Utility.buyProVersion, then dismisses the AlertDialog stored at construction, and any
 * dismiss failure is swallowed.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

final class BuyProClickListener implements DialogInterface.OnClickListener 
{
	private final	Activity			activity;
	private final 	AlertDialog     	dialog;
	
	BuyProClickListener(Activity inputActivity, AlertDialog inputDialog)
	{
		activity 	=	inputActivity;
		dialog		=	inputDialog;		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		Utility.buyProVersion(activity);
		Utility.dismissDialog(this.dialog);
	}
}
