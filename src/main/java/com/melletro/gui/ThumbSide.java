package com.melletro.gui;

/**
 * Direction the scroller moves the seek bar.
 */
public enum ThumbSide
{
    LEFT, RIGHT
}
