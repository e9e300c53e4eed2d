/*
 * Callback pair that SimpleMediaController stores through setVisibilityListener.
 */
package com.melletro.player;

public interface VisibilityListener
{
    public abstract void onShow();
    public abstract void onHide();
}
