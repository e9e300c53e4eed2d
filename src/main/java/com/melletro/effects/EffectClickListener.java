/*
 * Forwards a click on an effect's icon to that effect's select listener, passing the effect
 * itself.
 */
package com.melletro.effects;

import android.view.View;

final class EffectClickListener implements View.OnClickListener {
	final BaseVideoEffect owner;

	EffectClickListener(BaseVideoEffect effect) {
		owner = effect;
	}

	@Override
	public final void onClick(View view) {
		if (owner.selectListener != null)
			owner.selectListener.onEffectSelected(owner);
	}
}
