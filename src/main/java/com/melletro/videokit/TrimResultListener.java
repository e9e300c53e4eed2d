package com.melletro.videokit;

import com.melletro.dialogs.Utility;
import com.melletro.gui.ItemSelectListener;

/**
 * Dialog listener class for the Trim Done dialog
 */
final class TrimResultListener implements ItemSelectListener {
	/** The calling activity */
	final VideoTrimActivity activity;

	/** Constructor with calling activity */
	TrimResultListener(VideoTrimActivity a) {
		this.activity = a;
	}

	/**
	 * The code to execute when the item is selected
	 * 
	 * @param id
	 *            The id of the selected option.
	 */
	@Override
	public void onItemSelected(int id) {
		// pendingAction is set first in every branch, before any dialog is shown or removed.
		switch (id) {
		case 1:
			// Save the trimmed video to a specified folder.
			activity.pendingAction = 1;
			// Dialog 19 stays in place here, unlike options 2 and 3.
			activity.showDialog(10);
			break;
		case 2:
			// Remove the dialog and show the next one
			activity.pendingAction = 2;
			activity.removeDialog(19);
			activity.showDialog(13);
			break;
		case 3:
			// Show the playback for the trimmed video.
			activity.pendingAction = 3;
			Utility.scanAndShareVideo(activity, FileProcessManager.getInstance()
					.getOutputPath());
			activity.removeDialog(19);
			activity.onBackPressed();
			break;
		}
	}
}
