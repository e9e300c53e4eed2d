package com.melletro.player;

/**
 * Takes the playback progress, in percent of the selected range, and the end of that range.
 */
public interface PlaybackListener
{
    void setProgress(float progress);
    void onEndReached();
}
