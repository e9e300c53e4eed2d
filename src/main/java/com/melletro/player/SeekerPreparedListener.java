package com.melletro.player;

import android.media.MediaPlayer;

/**
 * OnPreparedListener class for handling Prepared event. This class is used
 * by the VideoSeeker class.
 */
final class SeekerPreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * Reference to parent class instance.
     */
    final VideoSeeker seeker;

    /**
     * Constructor.
     *
     * @param seeker parent class instance
     */
    SeekerPreparedListener(final VideoSeeker seeker) {
        // The reference is stored, but onPrepared does nothing, so preparing the view triggers no
        // seek step.
        this.seeker = seeker;
    }

    /**
     * Called when the media file is ready for playback.
     */
    @Override
    public final void onPrepared(final MediaPlayer mp) {
    }
}
