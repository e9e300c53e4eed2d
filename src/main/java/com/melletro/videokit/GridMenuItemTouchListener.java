/*
 * Touch listener that mirrors touch state onto a grid menu item: the item is pressed on
 * ACTION_DOWN and unpressed on every other action.
 */
package com.melletro.videokit;

import android.view.MotionEvent;
import android.view.View;

import com.melletro.dialogs.AndroVidLog;

final class GridMenuItemTouchListener implements View.OnTouchListener {

	final GridMenuItem item;
	
	GridMenuItemTouchListener(GridMenuItem item) {
		
		this.item = item;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		
		AndroVidLog.verbose("GridMenuItem.ImageView.onTouch");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			item.setPressed(true);
		} else {
			item.setPressed(false);
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
}
