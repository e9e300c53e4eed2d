/*
 * Zoom-in button handler: it zooms the owner's seek bar, requests a new layout of the scroll view,
 * then refreshes the zoom-out and scroll buttons.
 */
package com.melletro.gui;

import android.view.View;

final class ZoomInClickListener
    implements View.OnClickListener
{
    final RangeSeekBarWithButtons owner;

    ZoomInClickListener(RangeSeekBarWithButtons owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(View v){
        owner.seekBar.zoomIn();
        owner.scrollView.requestLayout();
        RangeSeekBarWithButtons.updateZoomOutButton(owner);
        RangeSeekBarWithButtons.updateScrollButtons(owner);
    }
}
