/*
 * Step-forward button for FrameGrabberActivity: while the video view is not playing, a click calls
 * startSeeking on the activity's playerControl; during playback clicks do nothing.
 */
package com.melletro.videokit;

import android.view.View;

final class StepForwardClickListener
    implements View.OnClickListener
{
    final FrameGrabberActivity activity;

    StepForwardClickListener(FrameGrabberActivity framegrabberactivity)
    {
        activity = framegrabberactivity;
    }

    /**
     * Ignored while the player view is busy, so no step forward is requested mid-operation.
     */
    @Override
    public final void onClick(View view)
    {
        if(!activity.videoView.isPlaying())
            activity.playerControl.startSeeking();
    }
}
