/*
 * Stores each buffering percentage the media player reports on the owning view, where
 * getBufferPercentage returns it to the controller.
 */
package com.melletro.player;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
    final ZeoVideoView view;

    BufferingListener(ZeoVideoView parent)
    {
        view = parent;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent)
    {
    	view.bufferPercent = percent;
    }
}
