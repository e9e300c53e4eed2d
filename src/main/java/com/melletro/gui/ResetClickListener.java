/*
 * Click handler that calls resetZoom on the owner's seek bar and then takes the same follow-up
 * steps as the zoom-in and zoom-out handlers.
 */
package com.melletro.gui;

import android.view.View;

final class ResetClickListener
    implements View.OnClickListener
{
    final RangeSeekBarWithButtons owner;

    ResetClickListener(RangeSeekBarWithButtons owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(View v){
        // Resets zoom and refreshes layout, zoom and scroll buttons.
        owner.seekBar.resetZoom();
        owner.scrollView.requestLayout();
        RangeSeekBarWithButtons.updateZoomOutButton(owner);
        RangeSeekBarWithButtons.updateScrollButtons(owner);
    }
}
