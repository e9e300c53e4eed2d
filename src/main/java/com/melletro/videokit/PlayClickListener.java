package com.melletro.videokit;

import android.view.View;

final class PlayClickListener
    implements View.OnClickListener
{
    final FrameGrabberActivity activity;

    PlayClickListener(FrameGrabberActivity framegrabberactivity)
    {
        activity = framegrabberactivity;
    }

    /**
     * Ignored while the player view is busy, so play is not requested mid-operation.
     */
    @Override
    public final void onClick(View view)
    {
        if(!activity.videoView.isPlaying())
            activity.playerControl.startSeeking();
    }
}
