package com.melletro.videokit;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener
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
}
