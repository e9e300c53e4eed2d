package com.melletro.videokit;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	final TrackBrowserActivity activity;
	
	RenameCancelListener(TrackBrowserActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Must stay the same id that RenameTrackListener removes.
		activity.removeDialog(11);	
	}
	
	// Back or a touch outside closes the dialog too; it is removed as by the Cancel button.
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		activity.removeDialog(11);
	}
}
