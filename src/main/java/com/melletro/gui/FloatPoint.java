/*
 * Mutable pair of float coordinates; copyFrom overwrites both fields from another point.
 */
package com.melletro.gui;

public final class FloatPoint
{
    public float x = 0.0f;

    public float y = 0.0f;

    public final void copyFrom(FloatPoint other){
        x = other.x;
        y = other.y;
    }
}
