/*
 * Handles a choice from the result menu. Item 1 overwrites the original file and queues a toast
 * with its path, item 2 replaces dialog 19 with dialog 13, and any other ID does nothing.
 */
package com.melletro.videokit;

import android.app.Activity;

import com.melletro.gui.ItemSelectListener;

public final class ResultDialogListener implements ItemSelectListener
{
	private Activity m_Activity;
	
	@Override
	public void onItemSelected(int itemId)
	{
		switch (itemId) {
		case 1: // overwrite
			FileProcessManager.getInstance().overwriteOriginalFile();
			VideoThumbnailList.pendingToast = "Your file saved as: "+FileProcessManager.getInstance().getOriginalPath();
			m_Activity.removeDialog(19);
			break;
		case 2: // save as
			m_Activity.removeDialog(19);
			m_Activity.showDialog(13);
			break;
		}
	}
	
	public ResultDialogListener(Activity activity)
	{
		m_Activity = activity;
	}
}
