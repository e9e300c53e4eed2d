/*
 * Turns the fade-out seek bar position into seconds on the Fade effect and shows the value in its
 * label.
 */
package com.melletro.effects;

import android.widget.SeekBar;

import java.util.Locale;

final class FadeOutListener implements SeekBar.OnSeekBarChangeListener {
	
	final FadeEffect owner;

	FadeOutListener(FadeEffect effect) {
		owner = effect;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		double minValue = 0f;
		double maxValue = 10f;

		// Progress maps linearly onto 0 to 10 seconds, so 40 gives 4.0 s, which is used at the
		// next buildCommand.
		owner.fadeOutSeconds = minValue + (maxValue * progress / 100.f);
		
		String valueStr = String.format(Locale.US, "Fade Out : %.1f secs", owner.fadeOutSeconds); 
		owner.fadeOutLabel.setText(valueStr);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
