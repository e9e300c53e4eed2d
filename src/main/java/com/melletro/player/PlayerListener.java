/*
 * Implemented by the player so that a control can start, pause and resume playback and read its
 * state.
 */
package com.melletro.player;

/**
 * Playback commands that a player control (the play/pause button) gives to the player.
 */
public interface PlayerListener
{
    /**
     * Starts playback at the given ms; 0 means the start of the selected range.
     */
    public void startPlaying(int seekTime);

    public void pausePlaying();

    public void resumePlaying();

    public boolean isPlaying();

    public boolean isPaused();

    public boolean isFinished();

    public void initialize();

    public void finalize();
}
