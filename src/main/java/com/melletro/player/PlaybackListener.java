package com.melletro.player;

/**
 * Takes volume changes and a request to release playback resources.
 */
public interface PlaybackListener
{
    void setVolume(float level);
    void release();
}
