package com.melletro.videokit;

import android.view.View;
import android.widget.AdapterView;

final class FrameItemLongClickListener
    implements AdapterView.OnItemLongClickListener
{
    final FrameGrabberActivity activity;

    FrameItemLongClickListener(FrameGrabberActivity framegrabberactivity)
    {
        activity = framegrabberactivity;
    }

    /**
     * Records the position for the menu before showing dialog 1; returning true reports the long
     * press as consumed.
     */
    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.selectedIndex = i;
        activity.showDialog(1);
        return true;
    }
}
