/*
 * Runnable that shows a short toast with the added-video string followed by a file name, using the
 * dialog's activity on the UI thread.
 */
package com.melletro.videokit;

import android.widget.Toast;

import com.snod.otxw.R;

final class AddedVideoRunnable implements Runnable {
	
	final SaveAsDialog dialog;
	private final String fileName;
	
	AddedVideoRunnable(SaveAsDialog dialog, final String fileName) {
		this.dialog = dialog;
		this.fileName = fileName;
	}
	
	@Override
	public final void run() {
        Toast.makeText(dialog.activity, dialog.activity.getString(R.string.added_new_video) + fileName, Toast.LENGTH_SHORT).show();
    }
}
