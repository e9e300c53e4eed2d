/*
 * Base for the drawables of a compound canvas. Each holds a rectangle that setInitialPosition and
 * setBounds fill in, a hit test over that rectangle, and an optional ThumbListener that subclasses
 * call back. Subclasses paint in draw, score a touch to claim it, and then receive it in onTouch.
 */
package com.melletro.gui;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One part that a CompoundDrawing draws and hands touches to, laid out in canvas pixels between
 * topLeft and bottomRight.
 */
public abstract class DrawingPart
{
    FloatPoint topLeft = new FloatPoint();

    FloatPoint bottomRight = new FloatPoint();

    ThumbListener listener = null;

    /**
     * The context and canvas size are not used here; both corners stay at (0, 0) until the setters
     * run.
     */
    public DrawingPart(Context context, FloatSize canvasSize){
    }

    public void setInitialPosition(float x, float y){
        topLeft.x = x;
        topLeft.y = y;
    }

    public void setBounds(float right, float bottom){
        bottomRight.x = right;
        bottomRight.y = bottom;
    }

    public boolean contains(float x, float y){
        return x >= topLeft.x && x <= bottomRight.x && y >= topLeft.y && y <= bottomRight.y;
    }

    final void setThumbListener(ThumbListener listener){
        this.listener = listener;
    }

    public abstract void draw(Canvas canvas);

    public abstract void onTouch(TouchState touchState);

    /**
     * A negative score declines a touch-down; the highest score gets it.
     */
    public abstract float score(TouchState touchState);
}
