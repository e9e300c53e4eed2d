/*
 * Turns press and release of the left scroll button into start and stop calls on the owner's
 * scroll controller, so the bar scrolls left for as long as the button is held.
 */
package com.melletro.gui;

import android.view.MotionEvent;
import android.view.View;

final class LeftScrollTouchListener
    implements View.OnTouchListener
{
    final RangeSeekBarWithButtons owner;

    LeftScrollTouchListener(RangeSeekBarWithButtons owner){
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event){
        // Scrolling runs from press until release or cancel. Returning true keeps the rest of the
        // gesture coming to this view.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                owner.scrollButtonController.startScrolling(ScrollDirection.LEFT);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                owner.scrollButtonController.stopScrolling();
                break;
        }

        // Other actions, such as moves, are ignored but still consumed.
        return true;
    }
}
