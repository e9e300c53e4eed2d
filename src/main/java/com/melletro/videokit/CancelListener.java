/*
 * Runs when SaveAsDialog is cancelled. If the dialog still holds a file path, the outer cancel
 * listener is told with a null dialog, the file is deleted through TempFileManager and the path is
 * cleared before dismissal. With no path it does nothing.
 */
package com.melletro.videokit;

import android.content.DialogInterface;

import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;

final class CancelListener implements android.content.DialogInterface.OnCancelListener {
	
	final SaveAsDialog dialog;
		
	CancelListener(SaveAsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.dialog.filePath != null) {
	        if (this.dialog.cancelListener != null)
	            this.dialog.cancelListener.onCancel(null);
	        TempFileManager.getInstance();
	        TempFileManager.deleteFile(this.dialog.filePath);
	        this.dialog.filePath = null; 
	 
	        Utility.dismissDialog(this.dialog);
	    }
	}
}
