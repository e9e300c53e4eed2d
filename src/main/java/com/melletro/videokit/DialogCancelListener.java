package com.melletro.videokit;

import android.content.DialogInterface;

/**
 * Cancelling the result dialog removes it and deletes the output file.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	private VideoPlayerMenuActivity m_Activity;
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		m_Activity.removeDialog(19);
		FileProcessManager.getInstance().deleteOutputFile();
	}
	
	DialogCancelListener(VideoPlayerMenuActivity activity)
	{
		m_Activity = activity;
	}
}
