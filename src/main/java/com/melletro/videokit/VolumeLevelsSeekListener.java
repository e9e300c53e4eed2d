/*
 * Serves both bars of AudioMixVolumeLevelsDialog: a change on either bar sends the pair (video,
 * music), each looked up in the dialog's volumeSteps, to the dialog's listener.
 */
package com.melletro.videokit;

import android.widget.SeekBar;

final class VolumeLevelsSeekListener implements SeekBar.OnSeekBarChangeListener {

	private final AudioMixVolumeLevelsDialog dialog;

	VolumeLevelsSeekListener(AudioMixVolumeLevelsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Both bars' progress must stay below the length of volumeSteps. With a null listener, changes
	 * do nothing.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Both bars are read, not just the moved one, so the listener always gets a matching pair;
		// programmatic changes fire this too.
		if (dialog.listener != null)
			dialog.listener.setVolumes(
					dialog.volumeSteps[dialog.videoVolumeBar.getProgress()],
					dialog.volumeSteps[dialog.musicVolumeBar.getProgress()]);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
