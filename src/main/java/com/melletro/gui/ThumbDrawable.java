/*
 * Draws and drags one handle of the range seek bar. The travel comes from setInitialPosition,
 * setBounds and setTravelEnd. setValue followed by updateLayout places the handle, while a drag
 * moves position directly and derives the value back from it. Each handle keeps a reference to the
 * other's position point, so the pair stays ordered without further calls, and it reports press,
 * start, release and final value through its ThumbListener.
 */
package com.melletro.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One range thumb. Its value is a 0..1 fraction of the bar: position.x runs from topLeft.x at 0
 * to bottomRight.x at 1. The thumb cannot pass the other thumb, whose position setOtherThumb gives.
 */
final class ThumbDrawable
    extends DrawingPart
{
    final FloatPoint position = new FloatPoint();

    // the last touch state this thumb saw
    TouchState touchState = null;

    private final ThumbType type;

    private final FloatPoint size = new FloatPoint();

    private float value = 0.0f;

    private FloatPoint otherThumb = null;

    private boolean dragging = false;

    // distance from the thumb's left edge to the finger
    private float grabOffset = 0.0f;

    private final Paint paint = new Paint();

    private final RectF rect = new RectF();

    ThumbDrawable(Context context, FloatSize canvasSize, ThumbType type){
        super(context, canvasSize);
        this.type = type;
        // The thumb is half as wide as it is tall; thumbHeight / 2 is integer division, so at 60
        // px the thumb is 30 by 60.
        size.x = LayoutDimens.thumbHeight / 2;
        size.y = LayoutDimens.thumbHeight;
        paint.setAntiAlias(true);
    }

    final FloatPoint getSize(){
        return size;
    }

    /**
     * Sets the value, 0..1. updateLayout then moves the thumb there.
     */
    final void setValue(float value){
        this.value = value;
    }

    final float getValue(){
        return value;
    }

    final void updateLayout(){
        // Example: travel from 0 to 300 with value 0.25 puts the left edge at 75.
        position.x = topLeft.x + value * (bottomRight.x - topLeft.x);
        position.y = topLeft.y;
    }

    /**
     * The value is a fraction of the duration, so a new duration leaves the thumb where it is.
     */
    final void setDuration(int duration){
    }

    /**
     * Sets the outer end of the travel: the left end for the min thumb, the right edge of the
     * thumb for the max thumb. y is not used.
     */
    final void setTravelEnd(float x, float y){
        // MIN moves the start of travel; for MAX the stored end is x minus the thumb width, so at
        // value 1 the thumb's right edge sits at x.
        if (type == ThumbType.MIN)
            topLeft.x = x;
        else
            bottomRight.x = x - size.x;
    }

    /**
     * The other thumb's position, which this thumb cannot pass.
     */
    final void setOtherThumb(FloatPoint otherPosition){
        otherThumb = otherPosition;
    }

    private void dragTo(float x){
        float low = topLeft.x;
        float high = bottomRight.x;
        if (otherThumb != null)
        {
            // Both limits compare left edges: MIN cannot go right of the other thumb's left edge,
            // and MAX cannot go left of it.
            if (type == ThumbType.MIN)
                high = Math.min(high, otherThumb.x);
            else
                low = Math.max(low, otherThumb.x);
        }
        position.x = Math.max(low, Math.min(high, x));
        // With zero or negative travel the value keeps its old number. Example: travel 0 to 300
        // with x at 350 clamps to 300 and gives value 1.
        if (bottomRight.x > topLeft.x)
            value = (position.x - topLeft.x) / (bottomRight.x - topLeft.x);
    }

    @Override
    public final boolean contains(float x, float y){
        // Hit test on the thumb itself rather than the whole travel area, so presses beside it are
        // not taken.
        return x >= position.x && x <= position.x + size.x && y >= position.y && y <= position.y + size.y;
    }

    @Override
    public final void draw(Canvas canvas){
        rect.set(position.x, position.y, position.x + size.x, position.y + size.y);
        paint.setStyle(Paint.Style.FILL);
        // Lighter green while dragged; corners are rounded by a quarter of the width, and the
        // white center line spans the middle half of the height.
        paint.setColor(dragging ? Color.rgb(153, 204, 0) : Color.rgb(102, 153, 0));
        canvas.drawRoundRect(rect, size.x / 4, size.x / 4, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, size.x / 4, size.x / 4, paint);
        canvas.drawLine(rect.centerX(), rect.top + size.y / 4, rect.centerX(), rect.bottom - size.y / 4, paint);
    }

    @Override
    public final void onTouch(TouchState touchState){
        this.touchState = touchState;
        switch (touchState.action)
        {
            case 1:
                if (contains(touchState.x, touchState.y))
                {
                    dragging = true;
                    // Keeping the finger's offset from the left edge stops the thumb from jumping
                    // under the finger on the first move.
                    grabOffset = touchState.x - position.x;
                    touchState.consume();
                    if (listener != null)
                    {
                        // The listener hears the press position before onStart; moves send no
                        // callbacks, and the value is reported only on release.
                        listener.onTouchDown(position.x);
                        listener.onStart();
                    }
                }
                break;
            case 4:
                if (dragging)
                {
                    dragTo(touchState.x - grabOffset);
                    touchState.consume();
                }
                break;
            case 2:
            case 3:
                // the drag ends before the listener runs, as the listener hands this state on to
                // the other thumb
                if (dragging)
                {
                    dragging = false;
                    touchState.consume();
                    if (listener != null)
                    {
                        listener.onTouchUp(position.x);
                        listener.onProgress(value);
                    }
                }
                break;
        }
    }

    @Override
    public final float score(TouchState touchState){
        // Only a touch-down on the thumb scores; 1 beats the background's 0, and every other case
        // declines with -1.
        if (touchState.action == 1 && contains(touchState.x, touchState.y))
            return 1.0f;
        return -1.0f;
    }
}
