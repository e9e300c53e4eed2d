package com.melletro.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that posts progress (as integer) to the progress listener, or notifies it
 * when the end of the video has been reached.
 */
final class ProgressHandler extends Handler {
    /**
     * Reference to parent class.
     */
    final MediaPlayerStateMachine stateMachine;

    /**
     * Handler class constructor.
     *
     * @param stateMachine parent class reference
     */
    ProgressHandler(final MediaPlayerStateMachine stateMachine, Looper looper) {
        super(looper);
        this.stateMachine = stateMachine;
    }

    /**
     * Handles posted message
     *
     * @param aMessage the message to handle
     */
    @Override
    public final void handleMessage(final Message aMessage) {
        // arg1 is a percentage from 0 to 100. arg2 is 1 once the end of the range was reached,
        // otherwise 0.
        int progress = aMessage.arg1;
        int endOfVideo = aMessage.arg2;

        // The listener is checked on every message, so it may be set or cleared at any time.
        if (stateMachine.progressListener != null) {
            if (endOfVideo == 0) {
                stateMachine.progressListener.setProgress(progress);
            } else {
                // At the end, onEndReached is called instead of passing a final progress value.
                stateMachine.progressListener.onEndReached();
            }
        }
    }
}
