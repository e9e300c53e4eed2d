/*
 * Cancels whichever dialog was clicked; it keeps no state, so one instance can serve any dialog.
 */
package com.melletro.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener 
{
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
