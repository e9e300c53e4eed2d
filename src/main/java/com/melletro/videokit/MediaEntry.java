/*
 * Holds a media path and its index in public fields.
 */
package com.melletro.videokit;

public final class MediaEntry
{
    public int index;
    public String path;

    public MediaEntry()
    {
    }
}
