/*
 * Closes the volume dialog without passing any volumes on, then drops managed dialog 22 from the
 * activity so it is rebuilt when next shown.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.Utility;

final class AudioMixCancelListener implements View.OnClickListener {

	private final AudioMixVolumeLevelsDialog dialog;

	AudioMixCancelListener(AudioMixVolumeLevelsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		Utility.dismissDialog(dialog);
		if (dialog.activity != null)
			dialog.activity.removeDialog(22);
	}
}
