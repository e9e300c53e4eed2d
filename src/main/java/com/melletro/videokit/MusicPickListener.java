/*
 * Click handler that starts music picking: each click builds a new AudioMixHandler for the held
 * activity and calls pickMusic on it.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.view.View;

/**
 * Opens the audio picker; the chosen track returns to the activity's onActivityResult with
 * request code 342.
 */
final class MusicPickListener implements View.OnClickListener
{
	final Activity activity;

	MusicPickListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		new AudioMixHandler(activity).pickMusic();
	}
}
