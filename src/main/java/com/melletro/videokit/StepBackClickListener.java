/*
 * Step-back button for FrameGrabberActivity: while the video view is not playing, a click asks the
 * activity's playerControl to seekBack; during playback clicks do nothing.
 */
package com.melletro.videokit;

import android.view.View;

final class StepBackClickListener
    implements View.OnClickListener
{
    final FrameGrabberActivity activity;

    StepBackClickListener(FrameGrabberActivity framegrabberactivity)
    {
        activity = framegrabberactivity;
    }

    /**
     * Ignored while the player view is busy, so no step back is requested mid-operation.
     */
    @Override
    public final void onClick(View view)
    {
        if(!activity.videoView.isPlaying())
            activity.playerControl.seekBack();
    }
}
