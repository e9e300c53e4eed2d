/*
 * Seek bar callbacks: start and end events, min and max thumb progress, and seek positions within
 * the range.
 */
package com.melletro.gui;

public interface RangeListener
{
    public void onStart();

    public void onProgress(double position);

    public void onEnd();

    public void onSecondProgress(double position);

    public void onSeek(double position);
}
