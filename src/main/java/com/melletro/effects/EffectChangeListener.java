/*
 * Callback fired when a user finishes adjusting an effect's setting.
 */
package com.melletro.effects;

public interface EffectChangeListener {
	
	public abstract void onChanged();
}
