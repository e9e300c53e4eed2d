/*
 * Handles the volume dialog's confirm button: it reports the chosen resolution if the dialog shows
 * one, hands both volume factors to the listener, closes the dialog, signals completion and then
 * drops dialog 22 from the activity.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.Utility;

final class AudioMixOkListener implements View.OnClickListener {

	private final AudioMixVolumeLevelsDialog dialog;

	AudioMixOkListener(AudioMixVolumeLevelsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		// First pass the resolution selected by the user to the callback.
		if (dialog.showResolution && dialog.callback != null
				&& dialog.resolutionSpinner != null) {
			// Get the selected Item position and index in order to store the
			// label

			final int selectedPosition = (dialog.resolutionSpinner)
					.getSelectedItemPosition();

			// The spinner position indexes both the sizes and presets arrays, so both must match
			// the spinner labels in order and length.
			String resolution = ActivityUtils
					.getResolutionSizes(dialog.video)[selectedPosition];

			int width = Utility.getWidthFromResolution(resolution);
			int height = Utility.getHeightFromResolution(resolution);

			final String label = ActivityUtils
					.getResolutionPresets(dialog.video)[selectedPosition];

			dialog.callback.onResolutionChosen(label, width, height);
		}
		if (dialog.listener != null) {
			// Seek bar progress is an index into volumeSteps; progress 5 gives 1.0, and progress
			// 10 gives 3.5.
			dialog.listener.setVolumes(
					dialog.volumeSteps[dialog.videoVolumeBar.getProgress()],
					dialog.volumeSteps[dialog.musicVolumeBar.getProgress()]);
		}
		Utility.dismissDialog(dialog);
		if (dialog.listener != null)
			dialog.listener.onDone();
		if (dialog.activity != null)
			dialog.activity.removeDialog(22);

	}
}
