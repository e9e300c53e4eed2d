package com.melletro.player;

import com.melletro.dialogs.AndroVidLog;

/**
 * Pause action in the state machine. Pauses an already started
 * media player instance.
 */
public final class PauseAction extends PlayerAction {
    /**
     * Action constructor.
     *
     * @param stateHolder the player context object
     */
    public PauseAction(final PlayerContext stateHolder) {
        this.stateHolder = stateHolder;

        this.type = PlayerActionType.PLAYER_ACTION_PAUSE;
    }

    /**
     * Pauses the MediaPlayer instance.
     *
     * @return Boolean indicating state transition successful
     * @see Action#execute()
     */
    @Override
    public final boolean execute() {
        // Only an already paused player, or a view that really stopped playing, returns true.
        boolean retVal = false;

        AndroVidLog.debug("PlayerActionPause.doAction - Entry");

        // nothing to do when already paused
        if (stateHolder.playerState.equals(PlayerState.PLAYER_STATE_PAUSED)) {
            AndroVidLog.debug("PlayerActionPause.doAction - Already in PAUSED state, do nothing");
            retVal = true;
        } else if (validateState()) {
            stateHolder.videoView.pause();

            // Polls isPlaying every 20 ms for at most 3000 ms (150 polls), blocking the executing
            // thread. An interrupted sleep skips the counter increment, so it does not count
            // toward the limit.
            int timeout = 0;
            boolean isTimedOut = false;

            // wait up to 3 seconds for playback to pause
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

            // PAUSED is set and announced even after a timeout. Only the return value shows
            // whether the view actually stopped.
            stateHolder.playerState = PlayerState.PLAYER_STATE_PAUSED;

            if (stateHolder.listener != null) {
                stateHolder.listener.onEvent(PlayerState.PLAYER_STATE_PAUSED);
            }

            if (!stateHolder.videoView.isPlaying()) {
                retVal = true;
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
