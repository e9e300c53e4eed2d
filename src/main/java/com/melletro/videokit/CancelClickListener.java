/*
 * Handles the cancel button of SaveAsDialog. If a file path is still set, it tells the dialog's
 * cancel listener, deletes that temporary file through TempFileManager and clears the path. The
 * dialog is dismissed in every case.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;

final class CancelClickListener implements View.OnClickListener {
	
	final SaveAsDialog dialog;
		 
	CancelClickListener(SaveAsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.filePath != null) {
	        if (dialog.cancelListener != null)
	            dialog.cancelListener.onCancel(null);
	        TempFileManager.getInstance();
	        TempFileManager.deleteFile(dialog.filePath);
	        dialog.filePath = null; 
	 
	        Utility.dismissDialog(dialog);
	    }
		Utility.dismissDialog(dialog);
	}
}
