package com.melletro.player;

import com.melletro.action.ActionExecutor;
import com.melletro.dialogs.AndroVidLog;

/**
 * InitializeAction - implements action for preparing the MediaPlayer.
 * Once the MediaPlayer enters prepared state, it is ready to start playing
 */
public final class InitializeAction extends PlayerAction {
    /**
     * Action constructor.
     *
     * @param stateHolder the player context object
     */
    public InitializeAction(final PlayerContext stateHolder) {
        this.stateHolder = stateHolder;

        // The prepared callback is registered once, when the action is built. That callback, not
        // execute, moves the state to INITIALIZED.
        type = PlayerActionType.PLAYER_ACTION_INITIALIZE;

        // set initialized listener
        this.stateHolder.videoView
                .setOnPreparedListener(new InitializedListener(this));
    }

    /**
     * Initializes the MediaPlayer with media file.
     *
     * @return Boolean indicating state transition successful
     * @see Action#execute()
     */
    @Override
    public final boolean execute() {
        boolean retVal = true;

        AndroVidLog.debug("PlayerActionInitialize.doAction - Entry");

        // check if we already in prepared state - ignore this action
        if (stateHolder.playerState.equals(PlayerState.PLAYER_STATE_INITIALIZED)) {
            // An INITIALIZED player reports success without loading the path again.
            AndroVidLog.debug("PlayerActionInitialize.doAction - Already in INITIALIZED state, do nothing");
        } else if (!validateState()) { // action not allowed in current state
            // Outside INITIALIZED, only IDLE passes validation.
            retVal = false;
        } else {
            try {
                    // Exceptions thrown while setting the path make the action fail without
                    // setting a delay.
                    stateHolder.videoView.setVideoPath(stateHolder.videoPath);

                    // set a delay, so that we don't sit forever in initializing
                    ActionExecutor.getInstance().setDelay(10000);
            } catch (IllegalArgumentException e) {
                AndroVidLog.error("AndroVid", "PlayerActionInitialize - IllegalArgumentException");

                e.printStackTrace();

                retVal = false;
            } catch (IllegalStateException e) {
                AndroVidLog.error("AndroVid", "PlayerActionInitialize - IllegalStateException");

                e.printStackTrace();

                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * @see Action#requiresDelayReset()
     */
    @Override
    public final boolean requiresDelayReset() {
        // Returns false because completion is signalled later by onPrepared clearing the 10000 ms
        // executor delay.
        return false;
    }
}
