package com.melletro.videokit;

import com.melletro.gui.ItemSelectListener;

/**
 * Dialog listener class for the save or discard options
 */
final class TrimDialogListener implements ItemSelectListener {
	/** The calling activity */
	final VideoTrimActivity activity;

	/** Constructor with calling activity */
	TrimDialogListener(VideoTrimActivity a) {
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
		// Ids 100 and 101 both go through startTrim, differing only in the flag; other ids
		// are ignored.
		switch (id) {
		case 100:// Save
			VideoTrimActivity.startTrim(activity, true);
			break;
		case 101:// Discard
			VideoTrimActivity.startTrim(activity, false);
			break;
		}
	}
}
