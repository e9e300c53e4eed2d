/*
 * Closes the unassign-ringtone dialog without changing any contact.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.Utility;

final class UnassignCancelClickListener implements View.OnClickListener
{
	final UnassignRingtoneDialog dialog;
	
	UnassignCancelClickListener(UnassignRingtoneDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view)
	{
		Utility.dismissDialog(dialog);
	}
}
