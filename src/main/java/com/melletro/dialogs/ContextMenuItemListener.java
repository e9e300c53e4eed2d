package com.melletro.dialogs;

import android.app.Activity;

import com.melletro.gui.ItemSelectListener;
import com.melletro.videokit.FileProcessManager;

/**
 * Handles the selection in the saving options menu.<br>
 */
final class ContextMenuItemListener implements ItemSelectListener {
	private final Activity activity;
	
	ContextMenuItemListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(int id) {
		// Ids match the items added in createSavingOptionsMenu. Other ids are ignored.
		switch(id) {
		case 1: // Overwrite original
			FileProcessManager.getInstance().overwriteOriginalFile();
			activity.removeDialog(19);
			break;
		case 2: // Save As new
			// Dialog 19 is removed before dialog 13 is shown.
			activity.removeDialog(19);
			activity.showDialog(13);
			break;
		}
	}
}
