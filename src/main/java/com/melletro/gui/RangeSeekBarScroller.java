/*
 * Repeats a scroll of the seek bar in one direction on the main thread until it is stopped or the
 * bar can scroll no further. startScrolling resets the step count, runs one step at once and posts
 * ScrollRunnable, which keeps stepping every 75 ms while stopped is false. stopScrolling only sets
 * that flag, so the next pending run ends the chain and refreshes the buttons. After each step,
 * each button is enabled only while its direction can still scroll.
 */
package com.melletro.gui;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;

import com.melletro.dialogs.AndroVidLog;

public final class RangeSeekBarScroller
{
    private RangeSeekBar seekBar = null;

    private Runnable scrollRunnable = null;

    /**
     * Bound to the main looper, so scroll steps and button updates run on the UI thread.
     */
    Handler handler = null;

    private ScrollDirection direction = ScrollDirection.LEFT;

    private ImageButton leftButton = null;

    private ImageButton rightButton = null;

    /**
     * ScrollRunnable reads this before each step to decide whether to post another.
     */
    boolean stopped = false;

    /**
     * Counts the steps since the last start; it sets the size of each step.
     */
    private int step = 0;

    public RangeSeekBarScroller(RangeSeekBar seekBar){
        this.seekBar = seekBar;

        handler = new Handler(Looper.getMainLooper());
        scrollRunnable = new ScrollRunnable(this);
    }

    // the scroll amount grows every 12 steps
    final void scrollStep(){
        AndroVidLog.verbose("ZZZ RangeSeekBArScroller.scroll");

        if (seekBar != null)
        {
            if (direction == ScrollDirection.LEFT)
                if (seekBar.canScrollLeft())
                {
                    // Integer division picks the multiplier: steps 0 to 11 scroll 0.025, steps 12
                    // to 23 scroll 0.05, and so on.
                    seekBar.scrollLeft((0.025f * ((step / 12) + 1)));
                    step++;
                }
                else
                    stopScrolling();
            else if (seekBar.canScrollRight())
            {
                seekBar.scrollRight((0.025f * ((step / 12) + 1)));
                step++;
            }
            else
                stopScrolling();

            updateButtons();
        }
    }

    final void updateButtons(){
        if (seekBar != null)
            if ((leftButton != null) && (rightButton != null))
            {
                if (seekBar.canScrollLeft())
                    leftButton.setEnabled(true);
                else
                    leftButton.setEnabled(false);

                if (seekBar.canScrollRight())
                    rightButton.setEnabled(true);
                else
                    rightButton.setEnabled(false);
            }
    }

    public final void stopScrolling(){
        AndroVidLog.verbose("ZZZ RangeSeekBArScroller.stopScrolling");
        stopped = true;
    }

    public final void setButtons(ImageButton leftButton, ImageButton rightButton){
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    public final void startScrolling(ScrollDirection direction){
        AndroVidLog.verbose("ZZZ RangeSeekBArScroller.startScrolling");

        step = 0;

        stopScrolling();

        this.direction = direction;
        stopped = false;

        // The first step runs at once. Later steps come from ScrollRunnable every 75 ms; a run
        // still pending from the last press is dropped, so only one chain repeats.
        scrollStep();
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 75L);
    }
}
