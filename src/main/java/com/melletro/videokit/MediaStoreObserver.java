package com.melletro.videokit;

import android.database.ContentObserver;

import com.melletro.dialogs.AndroVidLog;

final class MediaStoreObserver extends ContentObserver
{
	final TrackBrowserActivity activity;
	
	MediaStoreObserver(TrackBrowserActivity activity)
	{
		// With no Handler, onChange runs on whichever thread delivers the notification, not the UI
		// thread.
		super(null);
		
		this.activity = activity;
	}
	
	@Override
	public final void onChange(boolean selfChange)
	{
		AndroVidLog.verbose("Media content has changed: "+selfChange);
		super.onChange(selfChange);
		// The reload runs on the UI thread, through the activity's rescan handler.
		activity.handler.sendEmptyMessage(0);
	}
}
