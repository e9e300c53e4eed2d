package com.melletro.player;

import android.media.MediaPlayer;

import com.melletro.dialogs.AndroVidLog;

final class ErrorListener implements MediaPlayer.OnErrorListener
{
    final ZeoVideoView view;

    ErrorListener(ZeoVideoView parent)
    {
        view = parent;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int framework_err, int impl_err)
    {
        // check for a media kill error to see if we need to restore state and reload the video
        if (framework_err == MediaPlayer.MEDIA_ERROR_SERVER_DIED && (view.mediaPlayer != null && view.prepared))
        {
            try
            {
                view.mediaPlayer.reset();
                view.mediaPlayer.release();
                // Does nothing without both a URI and a surface.
                view.openVideo();
            }
            catch (Throwable ex)
            {
                // ignored
            }
        }

        AndroVidLog.debug("MediaPlayer Error: " + framework_err + "," + impl_err);

        if (view.mediaController != null)
        {
        	view.mediaController.hide();
        }

        if ( (view.errorListener != null) && view.errorListener.onError(view.mediaPlayer, framework_err, impl_err))
        {
        	// handled by the listener
        }
        else
        {
            if (view.getWindowToken() != null)
            {
        	    ; // no error is shown to the user
            }
        }
        
        // Always true, so MediaPlayer does not go on to call the completion listener.
        return true;
    }
}
