package com.melletro.videokit;

import com.melletro.dialogs.Utility;
import com.melletro.gui.ItemSelectListener;

/**
 * Standard OnItemListener for the ViewImageActivity's DialogBuilder to
 * perform the options selected from the dialog
 */
final class ImageDialogListener implements ItemSelectListener {
	final ViewImageActivity activity;

	ImageDialogListener(ViewImageActivity a) {
		this.activity = a;
	}

	/**
	 * Code to execute on selection of item.
	 * 
	 * @param id
	 *            The selected item id
	 */
	@Override
	public void onItemSelected(int id) {
		// Only ids 2 and 3 act; every other id does nothing.
		switch (id) {
		case 2:// Share
			Utility.shareImage(activity, activity.filePath);
			break;
		case 3:// Set as wallpaper
			activity.showSetWallpaperDialog();
			break;

		}
	}
}
