/*
 * Opens a chooser for picking a video and starts it for a result, with the request code chosen by
 * the tapped view's tag.
 */
package com.melletro.videokit;

import android.content.Intent;
import android.view.View;

final class PickVideoClickListener implements View.OnClickListener
{
	final VideoJoinerActivity activity;
	
	PickVideoClickListener(VideoJoinerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) 
	{
		Intent mediaPickerIntent = new Intent();	
		mediaPickerIntent.setType("video/*");
		mediaPickerIntent.setAction(Intent.ACTION_PICK);
		Integer tag = (Integer)v.getTag();
		
		// Tag 0 asks with 334 and tag 1 with 336; a missing or other tag starts nothing.
		if( tag != null && tag.intValue() == 0)
			activity.startActivityForResult( Intent.createChooser(mediaPickerIntent, "Select Video"), 334);
		else if( tag != null && tag.intValue() == 1)
			activity.startActivityForResult( Intent.createChooser(mediaPickerIntent, "Select Video"), 336);
	}
}
