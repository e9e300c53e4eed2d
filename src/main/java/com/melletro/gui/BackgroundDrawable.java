/*
 * Fills the whole part rectangle with dark gray. Its constant touch score of 0 lets it take any
 * touch-down that every thumb declines with a negative score, so stray presses land here and are
 * dropped.
 */
package com.melletro.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Paints the bar background. It takes the touches that no other part scores higher, and does
 * nothing with them.
 */
final class BackgroundDrawable
    extends DrawingPart
{
    private final Paint paint = new Paint();

    BackgroundDrawable(Context context, FloatSize canvasSize){
        super(context, canvasSize);
        paint.setColor(Color.rgb(40, 40, 40));
    }

    @Override
    public final void draw(Canvas canvas){
        canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, paint);
    }

    @Override
    public final void onTouch(TouchState touchState){
    }

    @Override
    public final float score(TouchState touchState){
        return 0.0f;
    }
}
