/*
 * Runs one polling tick. It scales native progress and adds the offset, shows the result when it
 * is between 0 and 100, and reposts itself after 500 ms.
 */
package com.melletro.ffmpeg;

import com.melletro.dialogs.AndroVidLog;

/**
 * Runnable executed on the progress dialog
 *
 */
final class ProgressRunnable implements Runnable 
{		
	final ProgressManager progressManager;
	ProgressRunnable(ProgressManager progressManager)
	{
		this.progressManager = progressManager;
	}
	
	@Override
	public void run() 
	{
		AndroVidLog.verbose("FFMPEGProgressManager.run");

		// Without an activity or a dialog, the tick does nothing and ends the polling chain.
		if(progressManager.activity != null && progressManager.progressDialog != null)
		{
			// Add the offset after scaling
			int totalProgress = (int) Math.round (
					NativeWrapper.getInstance().getProgress() * NativeWrapper.getInstance().getProgressScale() )
				 + NativeWrapper.getInstance().getProgressOffset();
			
			if (totalProgress >= 0 && totalProgress <= 100)
			{
				progressManager.progressDialog.setProgress(totalProgress);
				AndroVidLog.verbose("FFMPEGProgressManager PROGRESS= " + NativeWrapper.getInstance().getProgress());				
            }
		
			// At 99 or above, reposting stops. For example, a total of 99 leaves the bar at 99
			// until the dialog is dismissed.
			if ( progressManager.finished == false && totalProgress < 99 )
			{
				progressManager.handler.postDelayed(this, 500);
			}		
		}
	}
}
