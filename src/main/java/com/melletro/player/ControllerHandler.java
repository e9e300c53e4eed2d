package com.melletro.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler class that handles control events posted by the SimpleMediaController class.
 */
final class ControllerHandler extends Handler {

    /**
     * Reference to parent class.
     */
    final SimpleMediaController controller;

    /**
     * Constructor.
     *
     * @param controller parent class instance
     */
    ControllerHandler(final SimpleMediaController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    /**
     * Handle control event.
     *
     * @param aMessage the event message
     */
    @Override
    public final void handleMessage(final Message aMessage) {
        int progress;

        // Message 1 hides the controller. Message 2 refreshes progress and reschedules itself.
        switch (aMessage.what) {
            case 1: // fade out
                controller.hide();
                break;
            case 2: // show progress
                // Without a mediaControl, the refresh and the rescheduling both stop.
                if (controller.mediaControl == null) {
                    break;
                }

                progress = controller.updateProgress();

                if (!controller.seeking && controller.showing && controller.mediaControl.isPlaying()) {
                    // The next refresh lands on a whole second: if updateProgress returns 3250,
                    // the delay is 1000 - 250 = 750 ms. The loop ends while dragging, when hidden,
                    // or when playback stops.
                    this.sendMessageDelayed(obtainMessage(2), 1000 - progress % 1000);
                }

                break;
            default:
                break;
        }
    }
}
