/*
 * Single callback for screens that show the audio list.
 */
package com.melletro.videokit;

/**
 * Notified through onAudioListUpdate() after each AudioListManager query.
 */
public interface AudioListUpdateListener 
{

    abstract void onAudioListUpdate();
}
