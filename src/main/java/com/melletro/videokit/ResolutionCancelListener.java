/*
 * Cancel button handler: dismisses the resolution dialog without telling its listener, then
 * removes dialog 23 from the owning activity when one is set.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.Utility;

final class ResolutionCancelListener implements android.view.View.OnClickListener
{
	private ResolutionDialog dialog;
	
	@Override
	public void onClick(View v) 
	{
		Utility.dismissDialog(this.dialog);
		if (this.dialog.activity!=null)
			this.dialog.activity.removeDialog(23);
	}
	
	ResolutionCancelListener(ResolutionDialog dialog)
	{
		this.dialog = dialog;
	}
}
