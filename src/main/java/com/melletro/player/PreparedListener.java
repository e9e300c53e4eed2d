/*
 * Runs once the media player finishes asynchronous preparation: it marks the view prepared, tells
 * the client's prepared listener, and then applies any seek and start requested before
 * preparation. When the video has a size, the surface is asked for exactly that size. A video with
 * a zero size, such as audio-only media, skips the sizing step. Each deferred request is cleared
 * once tried, so SurfaceCallback, which checks the same fields, finds nothing left to repeat.
 */
package com.melletro.player;

import android.media.MediaPlayer;

import com.melletro.dialogs.AndroVidLog;

final class PreparedListener implements MediaPlayer.OnPreparedListener
{
    final ZeoVideoView view;

    PreparedListener(ZeoVideoView parent)
    {
        view = parent;
    }

    @Override
    public final void onPrepared(MediaPlayer mp)
    {
        AndroVidLog.info("AndroVid", "ZeoVideoView::OnPrepared called");

        // Set before the client listener runs, so any seekTo, start or getDuration call it makes
        // acts on the player at once instead of being deferred.
        view.prepared = true;

        if (view.preparedListener != null)
        {
            view.preparedListener.onPrepared(view.mediaPlayer);
        }

        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        if (view.videoWidth != 0 && view.videoHeight != 0)
        {
            // !!! set the size of the holder surface!
            view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);

            // The surface already has the video's size, so the deferred requests are applied here.
            // For example, pendingSeek 5000 with playWhenReady false seeks to 5000 ms and clears
            // pendingSeek; because seekTarget is 5000, the controls are then shown while paused.
            if (view.surfaceWidth == view.videoWidth && view.surfaceHeight == view.videoHeight)
            {
                // Kept for the paused-partway check below, which runs after pendingSeek is cleared.
                int seekTarget = view.pendingSeek;
                if (view.pendingSeek != 0)
                {
                    // Re-registering before the seek makes its completion reach the view's
                    // onSeekComplete and, through it, the client's listener.
                    view.mediaPlayer.setOnSeekCompleteListener(view);

                    try
                    {
                        view.mediaPlayer.seekTo(view.pendingSeek);
                    }
                    catch (Throwable ex)
                    {
                        AndroVidLog.error("ZeoVideoView.onPrepared, seekTo Exception caught");
                    }

                    // Cleared even when seekTo throws, so SurfaceCallback never retries a failed
                    // seek.
                    view.pendingSeek = 0;
                }

                if (view.playWhenReady)
                {
                    try
                    {
                        view.mediaPlayer.start();
                    }
                    catch (Throwable ex)
                    {
                        AndroVidLog.error("ZeoVideoView.onPrepared, start Exception caught");
                    }

                    // Also cleared when start throws; playback then waits for an explicit start
                    // call.
                    view.playWhenReady = false;

                    if (view.mediaController != null)
                    {
                        view.mediaController.show();
                    }
                }
                else if (!view.isPlaying() && (seekTarget != 0 || view.getCurrentPosition() > 0) && view.mediaController != null)
                {
                    // Show the media controls when paused partway into a video
                    view.mediaController.showWithTimeout();
                }
            }
            else
            {
                // may have changed shape
                try
                {
                    // The surface size differs, yet the deferred seek and start still run now. An
                    // exception skips whatever remains in this block and leaves its flags set.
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
                catch (Throwable ex)
                {
                    AndroVidLog.error("ZeoVideoView.onPrepared, else part Robin Exception caught");
                }
            }
        }
        else
        {
            //fix, for audio
            try
            {
				// With no frame size there is nothing to fit the surface to, so the deferred
				// requests are applied without calling setFixedSize.
				if (view.pendingSeek != 0)
				{
				    view.mediaPlayer.setOnSeekCompleteListener(view);
				    view.mediaPlayer.seekTo(view.pendingSeek);
				    view.pendingSeek = 0;
                }

                if (view.playWhenReady)
	            {
	            	view.mediaPlayer.start();

	            	if (view.mediaController != null)
                    {
	            		view.mediaController.show();
                    }

	                view.playWhenReady = false;
	            }
            }
            catch (Throwable ex)
            {
            	AndroVidLog.error("ZeoVideoView.onPrepared, else part Exception caught");
            }
        }
    }
}
