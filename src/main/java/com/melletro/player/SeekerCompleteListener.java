package com.melletro.player;

import android.media.MediaPlayer;

import com.melletro.action.ActionExecutor;
import com.melletro.dialogs.AndroVidLog;

/**
 * OnSeekCompleteListener class for handling Seek completion. This class is used
 * by the VideoSeeker class.
 */
final class SeekerCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    /**
     * Reference to parent class instance.
     */
    final VideoSeeker seeker;

    /**
     * Constructor.
     *
     * @param seeker parent class instance
     */
    SeekerCompleteListener(final VideoSeeker seeker) {
        this.seeker = seeker;
    }

    /**
     * Called to indicate the completion of a seek operation.
     */
    @Override
    public final void onSeekComplete(final MediaPlayer player) {
        AndroVidLog.debug("VideoSeeker.onSeekComplete");

        // Only seeks issued by seekBack, while still seeking, restart the ticks. onTimeout then
        // restarts playback and pauses it once the position advances.
        if ((seeker.seekRequested) && (seeker.seeking)) {
            ActionExecutor.getInstance().registerTimeoutListener(seeker, true);
        }
    }
}
