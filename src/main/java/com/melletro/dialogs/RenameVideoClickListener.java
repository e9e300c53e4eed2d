/*
 * Handles the rename dialog's positive button: builds a path in the same folder from the typed
 * name plus the old extension, refuses it with a toast if a file already exists there, otherwise
 * renames the file, updates VideoListManager and closes the dialog.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melletro.videokit.VideoInfo;
import com.melletro.videokit.VideoListManager;
import com.snod.otxw.R;

final class RenameVideoClickListener implements View.OnClickListener {
	private final VideoInfo video;
	private final EditText nameField;
	private final Activity activity;
	private final Dialog dialog;
	
	RenameVideoClickListener(VideoInfo video, EditText nameField, Activity activity, Dialog dialog) {
		this.video = video;
		this.nameField = nameField;
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		String fileExt = Utility.getFileExtension(video.path);
		String newFilePath = Utility.getParentPath(video.path) + "/" + nameField.getText() + "." + fileExt;
		// When the name is taken the dialog stays open so the user can edit it.
		if(Utility.fileExists(newFilePath)) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error_file_exists), Toast.LENGTH_SHORT).show();
		}
		else {
			Utility.renameFile(video.path, newFilePath);
			VideoListManager.getInstance(activity).renameVideo(video, newFilePath, Utility.getFileName(newFilePath));
			// Removing id 11 discards the managed dialog so the next rename starts fresh.
			activity.removeDialog(11);
			Utility.dismissDialog(dialog);
		}
	}
}
