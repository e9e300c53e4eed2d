package com.melletro.videokit;

import android.widget.SeekBar;

final class MusicVolumeSeekListener implements SeekBar.OnSeekBarChangeListener 
{
	final VideoAddMusicActivity activity;
	
	MusicVolumeSeekListener(VideoAddMusicActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar sb, int progress,  boolean fromUser) 
	{
		// Progress is used as an index, so the SeekBar maximum must not exceed volumeSteps.length
		// - 1.
		activity.musicMixer.setMusicVolume(activity.volumeSteps[progress]);		
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar sb) 
	{		
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar sb) 
	{
		
	}
}
