/*
 * One repeating tick of the scroller: while not stopped, it scrolls one step and reposts itself 75
 * ms later; otherwise it only refreshes the buttons, which ends the chain.
 */
package com.melletro.gui;

final class ScrollRunnable
    implements Runnable
{
    final RangeSeekBarScroller scroller;

    ScrollRunnable(RangeSeekBarScroller scroller){
        this.scroller = scroller;
    }

    @Override
    public final void run(){
        if (!scroller.stopped)
        {
            scroller.scrollStep();
            scroller.handler.postDelayed(this, 75L);
        }
        else
            scroller.updateButtons();
    }
}
