package com.melletro.player;

import com.melletro.dialogs.AndroVidLog;

/**
 * StartAction implements action for starting the MediaPlayer
 * from initialized or paused state.
 */
public final class StartAction extends PlayerAction {
    /**
     * Action constructor.
     *
     * @param stateHolder the player context object
     */
    public StartAction(final PlayerContext stateHolder) {
        this.stateHolder = stateHolder;

        this.type = PlayerActionType.PLAYER_ACTION_START;
    }

    /**
     * Starts the MediaPlayer.
     *
     * @return Boolean indicating state transition successful
     * @see Action#execute()
     */
    @Override
    public final boolean execute() {
        boolean retVal = false;

        AndroVidLog.debug("PlayerActionStart.doAction - Entry");

        // check if we already in playing state - ignore this action
        if (stateHolder.playerState.equals(PlayerState.PLAYER_STATE_PLAYING)) {
            // An already PLAYING player counts as success without calling start again.
            AndroVidLog.debug("PlayerActionStart.doAction - Already in PLAYING state, do nothing");
            retVal = true;
        } else if (validateState()) { // action is allowed in current state
            // Validation lets only INITIALIZED and PAUSED reach this call.
            stateHolder.videoView.start();

            // Polls every 20 ms for at most 5000 ms (250 polls), blocking the executing thread
            // until the view reports playing.
            int timeout = 0;
            boolean isTimedOut = false;

            // wait up to 5 seconds for playback to start
            while (!stateHolder.videoView.isPlaying() && !isTimedOut) {
                try {
                    Thread.sleep(20L);

                    timeout += 20;

                    if (timeout >= 5000) {
                        isTimedOut = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // PLAYING is set and announced even if the view never started. Only the return value
            // reflects the real outcome.
            stateHolder.playerState = PlayerState.PLAYER_STATE_PLAYING;

            if (stateHolder.listener != null) {
                stateHolder.listener.onEvent(PlayerState.PLAYER_STATE_PLAYING);
            }

            // then check state for validity
            if (stateHolder.videoView.isPlaying()) {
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
