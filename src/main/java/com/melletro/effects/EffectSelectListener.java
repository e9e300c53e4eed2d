/*
 * Callback told which effect the user picked by tapping its icon.
 */
package com.melletro.effects;

public interface EffectSelectListener {

	public abstract void onEffectSelected(VideoEffect item);
}
