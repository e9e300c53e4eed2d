package com.melletro.player;

import com.melletro.dialogs.AndroVidLog;

/**
 * FinalizeAction class - finalizes the media player.
 */
public final class FinalizeAction extends PlayerAction {
    /**
     * Action constructor.
     *
     * @param stateHolder the player context object.
     */
    public FinalizeAction(final PlayerContext stateHolder) {
        this.stateHolder = stateHolder;

        this.type = PlayerActionType.PLAYER_ACTION_FINALIZE;
    }

    /**
     * Perform the action of finalizing the MediaPlayer.
     *
     * @return Boolean indicating state transition successful
     * @see Action#execute()
     */
    @Override
    public final boolean execute() {
        boolean retVal = true;

        AndroVidLog.debug("PlayerActionFinalize.doAction - Entry");

        // nothing to do when already finalized
        if (stateHolder.playerState.equals(PlayerState.PLAYER_STATE_FINALIZED)) {
            AndroVidLog.debug("PlayerActionFinalize.doAction - Already in FINALIZED state, do nothing");
        } else {
            if (!validateState()) { // action not allowed in current state
                retVal = false;
            } else {
                // The state changes before the listener is told, so a listener that reads the
                // state sees FINALIZED.
                stateHolder.playerState = PlayerState.PLAYER_STATE_FINALIZED;

                if (stateHolder.listener != null) {
                    stateHolder.listener.onEvent(PlayerState.PLAYER_STATE_FINALIZED);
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
        // The state is final by the time execute returns, so no completion callback is awaited.
        return true;
    }
}
