package com.melletro.videokit;

/**
 * A callback with no arguments and no result, run through onAudioListUpdate().
 */
public interface SimpleCallback 
{

    abstract void onAudioListUpdate();
}
