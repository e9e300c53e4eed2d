/*
 * Copies the low-threshold seek bar position into the Canny effect as it moves, and signals the
 * change listener once the drag ends.
 */
package com.melletro.effects;

import android.widget.SeekBar;

final class CannyLowListener implements SeekBar.OnSeekBarChangeListener {
	final CannyEffect owner;

	CannyLowListener(CannyEffect effect) {
		owner = effect;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		owner.lowValue = progress;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// A missing change listener is skipped, so the slider still updates the field.
		if (owner.changeListener != null)
			owner.changeListener.onChanged();
	}	
}
