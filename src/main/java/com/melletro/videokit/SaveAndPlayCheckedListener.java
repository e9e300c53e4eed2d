/*
 * Keeps SaveAsDialog's play and share checkboxes exclusive. Checking play unchecks share if it is
 * checked, and unchecking play changes nothing.
 */
package com.melletro.videokit;

import android.widget.CompoundButton;

final class SaveAndPlayCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final SaveAsDialog dialog;

	SaveAndPlayCheckedListener(SaveAsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		if (checked && dialog.shareCheckBox.isChecked()) {
            dialog.shareCheckBox.setChecked(false);
        }
	}

}
