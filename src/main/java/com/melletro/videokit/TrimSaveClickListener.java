/*
 * Confirms saving a trim: it replaces the original file with the processed output and shows a long
 * toast naming the saved file.
 */
package com.melletro.videokit;

import android.content.DialogInterface;
import android.widget.Toast;

import com.melletro.dialogs.Utility;

/**
 * Dialog listener class for the Trim Done dialog OK button
 */
final class TrimSaveClickListener implements DialogInterface.OnClickListener {

	/** The calling activity */
	final VideoTrimActivity activity;

	TrimSaveClickListener(VideoTrimActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Registering the activity first makes it the callback in place while the overwrite runs.
		FileProcessManager.getInstance().setCallback(activity);
		
		FileProcessManager.getInstance().overwriteOriginalFile();

		String msg = "Your file saved as: "
				+ Utility.getFileName(FileProcessManager.getInstance()
						.getOriginalPath());
		Toast.makeText(activity.getApplicationContext(), msg,
				Toast.LENGTH_LONG).show();
	}

}
