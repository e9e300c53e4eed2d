/*
 * Callbacks a dragged thumb makes to its owner on press, drag start, release and final value.
 */
package com.melletro.gui;

/**
 * Callbacks of a drawable that the user drags: the drag starts, the value changes (a 0..1
 * fraction), and the thumb is pressed or released at the given x in pixels.
 */
interface ThumbListener
{
    public void onStart();

    public void onProgress(double progress);

    public void onTouchDown(float mPositionThumbPX);

    public void onTouchUp(float mPositionThumbPX);
}
