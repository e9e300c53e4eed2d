/*
 * Mutable size holder passed to drawing parts at construction.
 */
package com.melletro.gui;

/**
 * Float width and height pair. Both start at 0.
 */
public final class FloatSize
{
    public float width = 0.0f;

    public float height = 0.0f;
}
