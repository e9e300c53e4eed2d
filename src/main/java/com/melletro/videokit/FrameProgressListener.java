/*
 * Grabs a frame when the player's controls are hidden while the video is paused: it saves the
 * current position as the grab position, stops playback, registers the activity as timeout
 * listener, then starts grabFrame.
 */
package com.melletro.videokit;

import com.melletro.action.ActionExecutor;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.player.VisibilityListener;

final class FrameProgressListener
    implements VisibilityListener
{    
	final FrameGrabberActivity activity;
	
    FrameProgressListener(FrameGrabberActivity framegrabberactivity)
    {
        activity = framegrabberactivity;
    }

    /**
     * Nothing happens when the controls appear.
     */
    @Override
    public final void onShow()
    {
    }

    @Override
    public final void onHide()
    {
        if(!activity.videoView.isPlaying())
        {
            AndroVidLog.debug("FrameGrabberActivity.onProgressChanged");
            activity.grabPosition = activity.videoView.getCurrentPosition();            
            activity.videoView.stopPlayback();            
            ActionExecutor.getInstance().registerTimeoutListener(activity, true);
            activity.grabFrame();
        }
    }
}
