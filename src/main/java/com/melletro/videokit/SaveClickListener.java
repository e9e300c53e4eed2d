/*
 * Handles the save button. It copies the play checkbox state into playAfterSave, which onScanned
 * reads later, and then starts the save with onSaveClicked.
 */
package com.melletro.videokit;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    
	final SaveAsDialog dialog;
	
	SaveClickListener(SaveAsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
        if (dialog.playCheckBox.isChecked() ){
            dialog.playAfterSave = true;
        } else {
            dialog.playAfterSave = false;
        }
        dialog.onSaveClicked();
    }
}
