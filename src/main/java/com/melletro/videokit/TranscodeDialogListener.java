package com.melletro.videokit;

import com.melletro.dialogs.Utility;
import com.melletro.gui.ItemSelectListener;

/**
 * Dialog listener class for the transcode result options
 */
final class TranscodeDialogListener implements ItemSelectListener {
	/** The calling activity */
	final VideoTranscodeActivity activity;

	/** Constructor with calling activity */
	TranscodeDialogListener(VideoTranscodeActivity a) {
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
		// Option ids 1 to 4 are handled; any other id does nothing.
		switch (id) {
		case 1:
			// Overwrite the original file with the processed one.
			FileProcessManager.getInstance().overwriteOriginalFile();
			// The message is built from the original path because the output has just replaced
			// that file; the static field outlives this activity.
			VideoThumbnailList.pendingToast = "Your file saved as: "
					+ Utility.getFileName(FileProcessManager.getInstance()
							.getOriginalPath());
			// Dialog 100 is removed before leaving, so a later showDialog builds it anew.
			activity.removeDialog(100);
			activity.onBackPressed();
			break;
		case 2:
			// Remove the dialog and show a fresh, new one
			activity.removeDialog(100);
			// Dialog 100 is dropped first so it is recreated fresh next time, then dialog 13
			// opens.
			activity.showDialog(13);
			break;
		case 3:
			// Show the processed video.
			Utility.scanAndShareVideo(activity, FileProcessManager.getInstance()
					.getOutputPath());
			activity.removeDialog(100);
			activity.onBackPressed();
			break;
		case 4:
			// Remove the dialog and the processed file
			activity.removeDialog(100);
			activity.removeDialog(13);
			// Both dialogs are gone before the output file is deleted.
			FileProcessManager.getInstance().deleteOutputFile();
			break;
		}
	}
}
