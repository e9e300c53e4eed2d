/*
 * Handles the cancel button of the effects progress dialog: it stops the native job and the
 * progress tracker, then closes the progress dialog.
 */
package com.melletro.videokit;

import android.content.DialogInterface;

import com.melletro.dialogs.Utility;
import com.melletro.ffmpeg.NativeWrapper;

final class EffectsCancelListener implements DialogInterface.OnClickListener 
{
	final VideoEffectsActivity activity;
	
	EffectsCancelListener(VideoEffectsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// The native action is cancelled before ffmpegProgress is stopped.
		NativeWrapper.getInstance().cancelAction();
		activity.ffmpegProgress.stopProgress();
		
		// The progress dialog may be null or already closed.
		if(activity.progressDialog != null && activity.progressDialog.isShowing())
			Utility.dismissDialog(activity.progressDialog);
	}
}
