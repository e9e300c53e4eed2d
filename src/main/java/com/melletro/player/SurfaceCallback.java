/*
 * Tracks the view's drawing surface. Creation stores the holder and opens the video. Each size
 * change records the new size and applies any pending seek and start once a prepared video fits
 * the surface. Destruction drops the holder, hides the controls and releases the player.
 */
package com.melletro.player;

import android.view.SurfaceHolder;

import com.melletro.dialogs.AndroVidLog;

final class SurfaceCallback implements SurfaceHolder.Callback
{
    final ZeoVideoView view;

    SurfaceCallback(ZeoVideoView parent)
    {
        view = parent;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        // Recorded on every change, because PreparedListener compares these values with the video
        // size to decide whether the surface already fits.
        view.surfaceWidth = w;
        view.surfaceHeight = h;
        
        try
        {
	        // Reached when the surface takes the video's size after preparation, as setFixedSize
	        // requests. Playback starts here only if it was asked for, as in PreparedListener.
	        if ((view.mediaPlayer != null) && view.prepared && (view.videoWidth == w) && (view.videoHeight == h))
	        {
	            if (view.pendingSeek != 0)
	            {
	                view.mediaPlayer.setOnSeekCompleteListener(view);
	                view.mediaPlayer.seekTo(view.pendingSeek);
	                view.pendingSeek = 0;
	            }

	            if (view.playWhenReady)
	            {
	                view.mediaPlayer.start();
	                view.playWhenReady = false;
	                if (view.mediaController != null)
	                {
	                    view.mediaController.show();
	                }
	            }
	        }
        }
        catch (Throwable ex)
        {
        	AndroVidLog.error("ZeoVideoView.surfaceChanged, Exception caught");
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
    	AndroVidLog.verbose("ZeoVideoView.surfaceCreated");
        view.surfaceHolder = holder;
        // openVideo does nothing until a video URI is set, so whichever of setVideoPath and this
        // call runs second actually opens the media.
        view.openVideo();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
    	AndroVidLog.verbose("ZeoVideoView.surfaceDestroyed");
    	
        // after we return from this we can't use the surface any more
        view.surfaceHolder = null;
        if (view.mediaController != null)
        {
        	view.mediaController.hide();
        }

        if (view.mediaPlayer != null)
        {
        	try
        	{
                view.mediaPlayer.reset();
	            view.mediaPlayer.release();
	            // With the reference nulled, the view's accessors return their defaults until
	            // surfaceCreated opens the video again.
	            view.mediaPlayer = null;
        	}
        	catch (Throwable ex)
        	{}
        }
    }
}
