/*
 * Click listener that forwards a press on the music button to the activity's music mixer.
 */
package com.melletro.videokit;

import android.view.View;

final class AddMusicPickListener implements View.OnClickListener
{
	final VideoAddMusicActivity activity;
	
	AddMusicPickListener(VideoAddMusicActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		// Opens the audio picker; the choice returns as request 342.
		activity.musicMixer.pickMusic();
	}
}
