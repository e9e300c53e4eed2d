package com.melletro.gui;

/**
 * Float min and max pair. Both start at 0, and nothing here keeps min below max.
 */
public final class FloatBounds
{
    public float minValue = 0.0f;

    public float maxValue = 0.0f;
}
