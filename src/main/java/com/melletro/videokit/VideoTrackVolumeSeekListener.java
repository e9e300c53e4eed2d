/*
 * Maps the video-track bar's position through VideoAddMusicActivity.volumeSteps and passes the
 * result to the activity's musicMixer on every change, whether the user or code moved the bar.
 */
package com.melletro.videokit;

import android.widget.SeekBar;

final class VideoTrackVolumeSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final VideoAddMusicActivity activity;
	
	VideoTrackVolumeSeekListener(VideoAddMusicActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The bar's maximum must stay below the length of volumeSteps, since progress is used as an
	 * index.
	 */
	@Override
	public final void onProgressChanged(SeekBar sb, int progress,  boolean fromUser) 
	{				
		// Same volumeSteps table as the music bar, but this one sets the video track volume.
		activity.musicMixer.setVideoVolume(activity.volumeSteps[progress]);	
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
