/*
 * Rebuilds the seek bar's tick list from the screen width, the bar width and the duration.
 */
package com.melletro.gui;

import java.util.Vector;

/**
 * The ticks along the seek bar, one per whole step of seconds. The step grows with the duration
 * shown per screen width, so that about 20 ticks fit on a screen, and every tick about a fifth of
 * a screen apart carries a label.
 */
final class Timeline
{
    // tick steps in seconds
    private static final int[] steps = {1, 2, 5, 10, 15, 30, 60, 120, 300, 600, 900, 1800, 3600};

    private final Vector ticks = new Vector();

    /**
     * @param displayWidth	Screen width in pixels
     * @param canvasWidth	Width of the whole bar in pixels
     * @param duration		Duration in ms that the bar spans; no ticks while it is not above 0
     */
    final void update(int displayWidth, float canvasWidth, int duration){
        ticks.clear();
        if (duration <= 0 || displayWidth <= 0 || canvasWidth <= 0.0f)
            return;

        float pxPerSecond = canvasWidth * 1000.0f / duration;

        // When no step reaches the spacing, the largest step, 3600 s, is used.
        int step = steps[steps.length - 1];
        for (int i = 0; i < steps.length; i++)
            if (steps[i] * pxPerSecond >= displayWidth / 20.0f)
            {
                step = steps[i];
                break;
            }

        // Example: display 1000 px, canvas 3000 px and duration 60000 ms give 50 px per second;
        // step 1 already spans 50 px (1000 / 20), and labelEvery is ceil(200 / 50) = 4.
        int labelEvery = (int) Math.ceil((displayWidth / 5.0f) / (step * pxPerSecond));

        // The long product avoids int overflow; the example yields ticks from 0 to 60 s, 61 in
        // all, labeled at 0, 4, 8 s and so on.
        for (int n = 0; n * step * 1000L <= duration; n++)
        {
            Tick t = new Tick();
            t.seconds = n * step;
            t.x = t.seconds * pxPerSecond;
            t.labeled = (n % labelEvery == 0);
            ticks.add(t);
        }
    }

    final Vector getTicks(){
        return ticks;
    }
}
