/*
 * The two directions a held scroll button moves the bar.
 */
package com.melletro.gui;

/**
 * Direction the scroller moves the seek bar.
 */
public enum ScrollDirection
{
    LEFT, RIGHT
}
