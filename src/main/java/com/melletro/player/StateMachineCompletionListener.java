/*
 * Handles the end of playback by marking the shared state completed, resetting the state machine
 * and scheduling its initializeAction on the ActionExecutor, so the player is ready to start
 * again. The listener reads and writes the state machine's package-level fields directly.
 */
package com.melletro.player;

import android.media.MediaPlayer;

import com.melletro.action.ActionExecutor;
import com.melletro.dialogs.AndroVidLog;

/**
 * Video player completion listener.
 */
final class StateMachineCompletionListener implements
        MediaPlayer.OnCompletionListener {

    /**
     * Reference to parent class instance.
     */
    final MediaPlayerStateMachine stateMachine;

    /**
     * Constructor.
     *
     * @param stateMachine the parent class instance.
     */
    StateMachineCompletionListener(final MediaPlayerStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    /**
     * Invoked when play back of a media source has completed.
     *
     * @see MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public final void onCompletion(final MediaPlayer aPlayer) {
        AndroVidLog.debug("AndroVid", "onCompletion");

        // COMPLETED is overwritten with IDLE by reset() on the next line. reset() also stops the
        // progress ticks.
        stateMachine.state.playerState =
                PlayerState.PLAYER_STATE_COMPLETED;

        // reset player to initial state
        stateMachine.reset();

        // The player is prepared again so the next start works. InitializeAction passes validation
        // only because reset() just set IDLE.
        ActionExecutor.getInstance()
                .scheduleAction(stateMachine.initializeAction);
    }
}
