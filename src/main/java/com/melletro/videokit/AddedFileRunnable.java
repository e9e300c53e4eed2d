/*
 * Shows a short toast naming a newly saved file, picking the music or the video message from a
 * flag. SaveAsDialog posts it with runOnUiThread, so the toast is made on the UI thread.
 */
package com.melletro.videokit;

import android.widget.Toast;

import com.snod.otxw.R;

final class AddedFileRunnable implements Runnable {
    
	final SaveAsDialog dialog;
	private final boolean isAudio;
	private final String fileName;
	
	AddedFileRunnable(SaveAsDialog dialog, final boolean isAudio, final String fileName) {
		this.dialog = dialog;
		this.isAudio = isAudio;
		this.fileName = fileName;
	}
	
	@Override
	public final void run() {
        // The localized prefix is joined directly to the file name, with no separator added here.
        if (isAudio) {
            Toast.makeText(dialog.activity, dialog.activity.getString(R.string.added_new_music) + fileName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(dialog.activity, dialog.activity.getString(R.string.added_new_video) + fileName, Toast.LENGTH_SHORT).show();
        }
    }
}
