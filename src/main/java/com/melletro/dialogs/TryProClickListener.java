/*
 * Neutral "try" button of the buy-pro dialog: passes the index given at construction to the
 * TryActionListener's onSelected, then dismisses the stored AlertDialog. Utility.showBuyProDialog
 * attaches it only when a listener is supplied.
 */
package com.melletro.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melletro.videokit.TryActionListener;

final class TryProClickListener implements DialogInterface.OnClickListener 
{
	private final	TryActionListener   	clip;
	/**
	 * The beginTimeIndex handed to showBuyProDialog, forwarded unchanged to onSelected.
	 */
	private final 	int				index;
	private final 	AlertDialog     dialog;
	
	TryProClickListener(TryActionListener input, int inputIndex, AlertDialog inputDialog)
	{
		clip 	=	input;
		index	=	inputIndex;
		dialog	=	inputDialog;		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		clip.onSelected(index);
		Utility.dismissDialog(this.dialog);
	}
}
