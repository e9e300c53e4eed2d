/*
 * On click deletes the stored file path and then finishes the activity; the only constructor sets
 * finishOnClick to true, so every click does both.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
	private final String filePath;
	private final boolean finishOnClick;
	private final Activity activity;
	
	FinishActivityClickListener(String filePath, Activity activity) {
		this.filePath = filePath;
		finishOnClick = true;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int value) {
		Utility.deleteFile(filePath);
		if(finishOnClick) {
			activity.finish();
		}
	}
}
