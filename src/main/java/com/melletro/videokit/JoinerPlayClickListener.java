package com.melletro.videokit;

import android.view.View;

final class JoinerPlayClickListener implements View.OnClickListener
{
	final VideoJoinerActivity activity;
	
	JoinerPlayClickListener(VideoJoinerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) 
	{
		// Play or pause is decided by joinPreview's current state.
		activity.joinPreview.togglePlay();
	}
}
