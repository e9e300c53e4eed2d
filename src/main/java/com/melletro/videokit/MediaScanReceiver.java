/*
 * Forwards media broadcasts to the TrackBrowserActivity it was built with. It checks the action
 * itself, so whatever filter registers it, only the two actions tested below trigger a reload.
 */
package com.melletro.videokit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Media scanner and unmount broadcasts for TrackBrowserActivity: the spinner follows the scan,
 * and a finished scan or an unmount reloads the track list through the activity's handler.
 */
final class MediaScanReceiver extends BroadcastReceiver
{
	final TrackBrowserActivity activity;

	MediaScanReceiver(TrackBrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Runs before the action check, so every broadcast, a scan start included, updates the
		// spinner.
		MusicUtils.setSpinnerState(activity);
		if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
		{
			activity.handler.sendEmptyMessage(0);
		}
	}
}
