package com.melletro.ffmpeg;

import android.content.DialogInterface;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;

/**
 * Listen for cancel event on the progress dialog
 *
 */
final class ProgressCancelListener implements DialogInterface.OnClickListener 
{
	final FfmpegActionProcessor owner;
	ProgressCancelListener(FfmpegActionProcessor owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Marks the shared action canceled before stopping the native run. It then stops polling,
	 * closes the dialog and deletes the incomplete output file. Requires owner.action and
	 * owner.progressManager to be set.
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) 
	{
		owner.action.setCanceled(true);
		
		AndroVidLog.debug("ProgressDialog.onClick CANCEL");

		// Cancel the native code
		NativeWrapper.getInstance().cancelAction();
		
		// Stop the progress timer
		owner.progressManager.stopProgress();
		
		Utility.dismissDialog(dialog);
				
		//delete temporary incomplete file
		Utility.deleteFile(owner.action.getOutputFile());
	}   
}
