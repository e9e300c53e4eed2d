package com.melletro.videokit;

import android.view.View;

final class PauseClickListener
    implements View.OnClickListener
{
    final FrameGrabberActivity activity;

    PauseClickListener(FrameGrabberActivity framegrabberactivity)
    {
        activity = framegrabberactivity;
    }

    /**
     * Ignored while the player view is busy, so pause is not requested mid-operation.
     */
    @Override
    public final void onClick(View view)
    {
        if(!activity.videoView.isPlaying())
            activity.playerControl.seekBack();
    }
}
