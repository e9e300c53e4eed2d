/*
 * Zoom-out button handler that acts only when the seek bar reports it is zoomable. It then zooms
 * out, requests a new layout of the scroll view and refreshes the zoom-out and scroll buttons.
 */
package com.melletro.gui;

import android.view.View;

final class ZoomOutClickListener
    implements View.OnClickListener
{
    final RangeSeekBarWithButtons owner;

    ZoomOutClickListener(RangeSeekBarWithButtons owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(View v){
        if (owner.seekBar.isZoomable())
        {
            owner.seekBar.zoomOut();
            owner.scrollView.requestLayout();
            RangeSeekBarWithButtons.updateZoomOutButton(owner);
            RangeSeekBarWithButtons.updateScrollButtons(owner);
        }
    }
}
