/*
 * Draws the seek bar's track, the selected range between the two thumbs, and a loading bar that
 * fills that range by a 0 to 100 progress. It also turns drags on the track into progress reports.
 * The thumb listeners set the left and right limits, setOffsets shifts them, and either
 * setProgress or a drag sets the progress. A press inside the bounds starts a drag, and moves
 * report a 0..1 fraction through onProgress. score claims a touch only for a press inside the
 * bounds.
 */
package com.melletro.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

import com.melletro.dialogs.AndroVidLog;
import com.snod.otxw.R;

public final class ProgressLineDrawing
    extends DrawingPart
{
    private float leftOffset = 0.0f;
    private float rightOffset = 0.0f;
    /**
     * Percent from 0 to 100 of the way from the shifted left limit to the shifted right limit.
     */
    private float progress = 0.0f;

    /**
     * True from a press inside the bounds until the next action 2 or 3.
     */
    private boolean dragging = false;

    private boolean selectedHidden = false;

    private Drawable progressBackground = null;

    private ShapeDrawable selectedRangeShape = null;

    private Drawable progressLoading = null;

    private ShapeDrawable thumbShape = null;

    // the left x of the min thumb and of the max thumb, as they were last laid out, pressed or released
    private final FloatPoint leftLimit = new FloatPoint();
    private final FloatPoint rightLimit = new FloatPoint();

    public ProgressLineDrawing(Context context, FloatSize canvasSize){
        super(context, canvasSize);

        progressBackground = context.getResources().getDrawable(R.drawable.seek_bar_progress_background);
        selectedRangeShape = new ShapeDrawable(new RectShape());
        progressLoading = context.getResources().getDrawable(R.drawable.seek_bar_progress_loading);

        thumbShape = new ShapeDrawable(new OvalShape());
    }

    // maps an x coordinate to a progress percentage between the two limits
    private void updateProgress(float x){
        // Example: limits 100 and 300 with zero offsets put x = 150 at (150 - 100) / 200 * 100 =
        // 25 percent. Any x at or beyond either end clamps to 0 or 100.
        float min = leftLimit.x + leftOffset;
        float max = rightLimit.x + rightOffset;

        if (x <= min)
            progress = 0.0f;
        else if (x >= max)
            progress = 100.0f;
        else
            progress = (x - min) / (max - min) * 100.0f;
    }

    @Override
    public final void draw(Canvas canvas){
        progressBackground.setBounds(Math.round(topLeft.x), Math.round(topLeft.y), Math.round(bottomRight.x), Math.round(bottomRight.y));
        progressBackground.draw(canvas);
        AndroVidLog.verbose("m_ProgressBackgroundRectShape: " + progressBackground.getBounds().toShortString());

        // The range and loading bars are inset top and bottom by half the height difference;
        // heights of 40 and 20 give 10 pixels each side.
        float inset = (LayoutDimens.seekBarHeight - LayoutDimens.thumbHeight) / 2.0f;
        float y0 = topLeft.y + inset;
        float y1 = bottomRight.y - inset;

        if (!selectedHidden)
        {
            // The left edge is leftLimit.x + 1.75 * leftOffset and the right edge is rightLimit.x
            // + rightOffset / 4. For example, limits 100 and 300 with offsets of 8 give 114 to
            // 302.
            selectedRangeShape.setBounds(Math.round(leftLimit.x + leftOffset + 0.75f * leftOffset), Math.round(y0), Math.round(rightLimit.x + (rightOffset / 4)),
                Math.round(y1));
            // The paint is set again on every draw: light grey at alpha 220.
            selectedRangeShape.getPaint().setColor(Color.rgb(175, 175, 175));
            selectedRangeShape.getPaint().setAntiAlias(true);
            selectedRangeShape.getPaint().setDither(true);
            selectedRangeShape.getPaint().setAlpha(220);
            selectedRangeShape.draw(canvas);
            AndroVidLog.verbose("m_ProgressSelectedRangeRectShape: " + selectedRangeShape.getBounds().toShortString());
        }

        float minRange = leftLimit.x + leftOffset;

        // Example: a range from 100 to 300 at progress 25 ends the loading bar at 100 + 200 * 0.25
        // = 150.
        float xx = minRange + (rightLimit.x + rightOffset - minRange) * (progress / 100.0f);
        progressLoading.setBounds(Math.round(minRange), Math.round(y0), Math.round(xx), Math.round(y1));
        progressLoading.draw(canvas);
        AndroVidLog.verbose("m_ProgressLoadRectShape: " + progressLoading.getBounds().toShortString());
    }

    @Override
    public final void onTouch(TouchState touchState){
        switch (touchState.action)
        {
            case 1:
                // grab the thumb
                if (contains(touchState.x, touchState.y))
                {
                    dragging = true;
                    // The event is consumed only when this part takes it, so a press outside the
                    // bounds is left for other parts.
                    touchState.consume();
                }
                break;
            // While dragging, action 4 updates progress and reports it as a 0..1 fraction.
            case 4:
                if (dragging)
                {
                    updateProgress(touchState.x);
                    // notify in real time
                    if (listener != null)
                        listener.onProgress(progress / 100.0f);
                    touchState.consume();
                }
                break;
            // Actions 2 and 3 end the drag and report its end through onStart.
            case 2:
            case 3:
                if (dragging)
                {
                    updateProgress(touchState.x);
                    // notify the listener
                    if (listener != null)
                        listener.onStart();
                    touchState.consume();
                }
                // The drag flag is cleared on every release, even one that did not belong to a
                // drag.
                dragging = false;
                break;
        }
    }

    public final void setSelectedHidden(boolean isSelectedHidden){
        selectedHidden = isSelectedHidden;
    }

    @Override
    public final float score(TouchState touchState){
        // Only a press inside the bounds scores 0.001. Any other action, or a press outside, logs
        // a warning and keeps -1.
        float score = -1.0f;

        if (touchState.action != 1)
            AndroVidLog.warn("ProgressLineDrawing, SCORE WRONG EVENT : " + touchState.action);
        else if (touchState.action == 1 && !contains(touchState.x, touchState.y))
            AndroVidLog.warn("ProgressLineDrawing, SCORE NOT INSIDE!!!, getX: " + touchState.x + " LEFT: " + leftLimit.x + " RIGHT: " + rightLimit.x);
        else
            score = 0.001f;

        return score;
    }

    /**
     * Taken as a percent and not clamped; draw divides it by 100, so 50 fills half the range.
     */
    public final void setProgress(float progress){
        this.progress = progress;
    }

    /**
     * Only x is used; the thumb listeners pass -1 for y.
     */
    public final void onLeftThumbMoved(float x, float y){
        leftLimit.x = x;
    }

    /**
     * As with the left limit, only x is stored.
     */
    public final void onRightThumbMoved(float x, float y){
        rightLimit.x = x;
    }

    /**
     * Both offsets are added to the limits in the progress mapping and in drawing.
     */
    public final void setOffsets(float left, float right){
        leftOffset = left;
        rightOffset = right;
    }
}
