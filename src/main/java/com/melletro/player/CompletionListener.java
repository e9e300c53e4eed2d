/*
 * Passes the media player's end-of-media callback to the listener the client set on the owning
 * view, handing over the view's current player; with no listener set it only logs.
 */
package com.melletro.player;

import android.media.MediaPlayer;

import com.melletro.dialogs.AndroVidLog;

final class CompletionListener implements MediaPlayer.OnCompletionListener
{
    final ZeoVideoView view;

    CompletionListener(ZeoVideoView parent)
    {
        view = parent;
    }

    @Override
    public final void onCompletion(MediaPlayer mp)
    {
    	AndroVidLog.debug("ZeoVideoView.onCompletion");
    	if (view.completionListener != null)
        {
            view.completionListener.onCompletion(view.mediaPlayer);
        }
    }
}
