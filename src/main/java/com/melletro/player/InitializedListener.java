package com.melletro.player;

import android.media.MediaPlayer;

import com.melletro.action.ActionExecutor;
import com.melletro.dialogs.AndroVidLog;

/**
 * Prepared callback for InitializeAction, which ends the asynchronous initialize step.
 */
final class InitializedListener implements MediaPlayer.OnPreparedListener {

    final InitializeAction initializeAction;


    InitializedListener(InitializeAction action) {
        this.initializeAction = action;
    }

    /**
     * called by MediaPlayer.
     */
    @Override
    public final void onPrepared(final MediaPlayer player) {
        // Sets INITIALIZED and clears the 10000 ms delay started in InitializeAction.execute, so
        // the queued seek and start can run.
        AndroVidLog.debug("AndroVid", "PlayerActionInitialize::onPrepared called");

        // change the state indicator
        initializeAction.stateHolder.playerState = PlayerState.PLAYER_STATE_INITIALIZED;

        // action completed - clear the delay
        ActionExecutor.getInstance().clearDelay();
    }
}
