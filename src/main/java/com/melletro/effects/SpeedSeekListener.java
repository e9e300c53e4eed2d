/*
 * Turns seek bar progress into a SlowMotionEffect speed and shows it on the effect's label.
 */
package com.melletro.effects;

import android.widget.SeekBar;

import java.util.Locale;

final class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {

	final SlowMotionEffect effect;
	
	SpeedSeekListener(SlowMotionEffect effect) {
		this.effect = effect;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// up to 80: 0.2 upward in steps of 0.01, above: 1.0 upward in steps of 0.025
    	if(progress <= 80) {
    		// The two ranges meet at 80, where both give 1.0. Progress 30 gives 0.5, 81 gives
    		// 1.025 and 120 gives 2.0.
    		effect.speed = 0.2 + ((double)progress * 0.01);
    	}
    	else {
    		effect.speed = 1.0 + ((double)(progress - 80) * 0.025);
    	}
    	String str = String.format(Locale.US, "Speed X %.2f", effect.speed);
    	// speedLabel is set by getSettingsView, so the listener needs that call first.
    	effect.speedLabel.setText(str);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}
}
