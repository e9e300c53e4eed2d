package com.melletro.player;

import com.melletro.dialogs.AndroVidLog;

/**
 * StopAction class implements "Stop" action for the MediaPlayer.
 */
public final class StopAction extends PlayerAction {
    /**
     * Action constructor.
     *
     * @param stateHolder the player context object.
     */
    public StopAction(final PlayerContext stateHolder) {
        this.stateHolder = stateHolder;

        this.type = PlayerActionType.PLAYER_ACTION_STOP;
    }

    /**
     * Stops the MediaPlayer instance.
     *
     * @return Boolean indicating state transition successful
     * @see Action#execute()
     */
    @Override
    public final boolean execute() {
        boolean retVal = false;

        AndroVidLog.debug("PlayerActionStop.doAction - Entry");

        // check if we already in stopped state - ignore this action
        if (stateHolder.playerState.equals(PlayerState.PLAYER_STATE_STOPPED)) {
            AndroVidLog.debug("PlayerActionInitialize.doAction - Already in STOPPED state, do nothing");
            // An already STOPPED player counts as success without touching the view.
            retVal = true;
        } else {
            // check for state
            if (validateState()) {
                // Validation lets INITIALIZED, PLAYING, PAUSED, STOPPED and COMPLETED reach this.
                try {
                    stateHolder.videoView.stopPlayback();
                } catch (Throwable t) {
                    // Any Throwable from stopPlayback returns false, with the state unchanged and
                    // no event sent.
                    return retVal;
                }

                // sleep until playback is stopped, at most 3 seconds
                int timeout = 0;
                boolean isTimedOut = false;

                // Polls every 20 ms for at most 3000 ms (150 polls), blocking the executing
                // thread.
                while (stateHolder.videoView.isPlaying() && !isTimedOut) {
                    try {
                        Thread.sleep(20L);

                        timeout += 20;

                        if (timeout >= 3000) {
                            isTimedOut = true;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                // make sure we changed to stopped
                stateHolder.playerState = PlayerState.PLAYER_STATE_STOPPED;

                if (stateHolder.listener != null) {
                    stateHolder.listener.onEvent(PlayerState.PLAYER_STATE_STOPPED);
                }

                // STOPPED is set and announced even after a timeout. true is returned only if the
                // view really stopped.
                if (!stateHolder.videoView.isPlaying()) {
                    retVal = true;
                }
            }
        }

        return retVal;
    }

    /**
     * @see Action#requiresDelayReset()
     */
    @Override
    public final boolean requiresDelayReset() {
        return true;
    }
}
