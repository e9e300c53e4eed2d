/*
 * When the dialog is cancelled, removes dialog 19 from the activity and has the shared
 * FileProcessManager delete its output file.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	private Activity m_Activity;
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		m_Activity.removeDialog(19);
		FileProcessManager.getInstance().deleteOutputFile();
	}
	
	public DialogCancelListener(Activity activity)
	{
		m_Activity = activity;
	}
}
