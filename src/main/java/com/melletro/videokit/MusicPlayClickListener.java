package com.melletro.videokit;

import android.view.View;

final class MusicPlayClickListener implements View.OnClickListener
{
	final VideoAddMusicActivity activity;
	
	MusicPlayClickListener(VideoAddMusicActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		// Whether playback starts or stops depends on audioPreview's current state.
		activity.audioPreview.togglePlay();
	}
}
