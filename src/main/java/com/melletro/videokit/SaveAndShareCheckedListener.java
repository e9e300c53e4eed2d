/*
 * Keeps SaveAsDialog's play and share checkboxes exclusive. Checking share unchecks play if it is
 * checked, and unchecking share changes nothing.
 */
package com.melletro.videokit;

import android.widget.CompoundButton;

final class SaveAndShareCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final SaveAsDialog dialog;

	SaveAndShareCheckedListener(SaveAsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		if (checked && dialog.playCheckBox.isChecked()) {
            dialog.playCheckBox.setChecked(false);
        }
	}

}
