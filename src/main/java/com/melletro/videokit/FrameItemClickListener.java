package com.melletro.videokit;

import android.view.View;
import android.widget.AdapterView;

final class FrameItemClickListener
    implements AdapterView.OnItemClickListener
{
    final FrameGrabberActivity activity;

    FrameItemClickListener(FrameGrabberActivity framegrabberactivity)
    {
        activity = framegrabberactivity;
    }

    /**
     * Stores the tapped position first, because viewImage and the menu read selectedIndex.
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.selectedIndex = i;
        activity.viewImage(activity.selectedIndex);
    }
}
