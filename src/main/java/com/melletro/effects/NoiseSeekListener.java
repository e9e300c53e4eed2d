/*
 * Keeps the Noise effect's strength in step with its seek bar, shows the value in the label, and
 * signals the change listener when a drag ends.
 */
package com.melletro.effects;

import android.widget.SeekBar;

import java.util.Locale;

final class NoiseSeekListener implements SeekBar.OnSeekBarChangeListener {
	final NoiseEffect owner;

	NoiseSeekListener(NoiseEffect effect) {
		owner = effect;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		owner.noiseStrength = progress; 
		// %2d pads single digits to two characters, so 5 is shown with a leading space.
		String textVal = String.format(Locale.US, "%2d", progress);
		owner.noiseLabel.setText(textVal);

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (owner.changeListener != null)
			owner.changeListener.onChanged();
	}	
}
