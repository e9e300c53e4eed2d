/*
 * Selects which end of the range a ThumbDrawable controls.
 */
package com.melletro.gui;

/**
 * The thumb that sets the start of a range, and the one that sets its end.
 */
public enum ThumbType
{
    MIN, MAX
}
