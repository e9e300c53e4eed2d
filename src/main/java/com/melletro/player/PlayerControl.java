package com.melletro.player;

/**
 * An interface which all media player controls can implement.
 */
public interface PlayerControl {
    /**
     * Get total duration of the media stream in milliseconds.
     *
     * @return duration in milliseconds
     */
    int getDuration();

    /**
     * Get current playback position in milliseconds.
     *
     * @return current position in milliseconds
     */
    int getCurrentPosition();

    /**
     * Seeks to given time.
     *
     * @param time time value to seek, in milliseconds
     */
    void seekTo(int time);

    /**
     * Indicate if media is playing.
     *
     * @return true if playing
     */
    boolean isPlaying();

    /**
     * Get buffer percentage.
     *
     * @return integer value from 0 to 100
     */
    int getBufferPercentage();
}
