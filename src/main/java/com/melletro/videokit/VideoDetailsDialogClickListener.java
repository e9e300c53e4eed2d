/*
 * Receives taps on rows of the video details dialog and does nothing with them.
 */
package com.melletro.videokit;

import android.content.DialogInterface;

final class VideoDetailsDialogClickListener implements DialogInterface.OnClickListener
{
	final VideoDetailsDialogCreator creator;
	
	VideoDetailsDialogClickListener(VideoDetailsDialogCreator creator)
	{
		this.creator = creator;
	}
	
	@Override
	public final void onClick(DialogInterface d, int id)
	{
	
	}
}
