package com.melletro.player;

import com.melletro.action.ActionExecutor;
import com.melletro.dialogs.AndroVidLog;

/**
 * SeekAction - implements action for perform MediaPlayer seek.
 * After successful seek - MediaPlayer returns to previous state.
 */
public final class SeekAction extends PlayerAction {

    /**
     * Flag indicating seek request is pending execution.
     */
    boolean seekPending = false;

    /**
     * Action constructor.
     *
     * @param stateHolder the player context object.
     */
    public SeekAction(final PlayerContext stateHolder) {
        this.stateHolder = stateHolder;

        this.type = PlayerActionType.PLAYER_ACTION_SEEK;

        // set seek completion listener
        this.stateHolder.videoView
                .setOnSeekCompleteListener(new SeekCompleteListener(this));
    }

    /**
     * Perform seek action on initialized/prepared MediaPlayer instance.
     * A seek to position 0 in "initialized" state is considered done without seeking.
     *
     * @return Boolean indicating state transition successful
     * @see Action#execute()
     */
    @Override
    public final boolean execute() {
        boolean retVal = false;

        AndroVidLog.debug("PlayerActionSeek.doAction - Entry");

        // Seeking is allowed in INITIALIZED, PLAYING, PAUSED, SEEKING, ERROR and COMPLETED.
        if (validateState()) {
            // seek to the start in "initialized" state is not needed
            if ((stateHolder.playerState == PlayerState.PLAYER_STATE_INITIALIZED)
                    && (stateHolder.seekTarget == 0)) {
                // consider the seek action done
                retVal = true;
            } else if (!stateHolder.videoView.isPrepared()) {
                // An unprepared view leaves retVal false, so the action fails.
                AndroVidLog.warn("PlayerActionSeek.doAction - Video is not prepared");
            } else {
                // save previous state
                stateHolder.previousState = stateHolder.playerState;
                // previousState lets SeekCompleteListener restore the state. A seek issued while
                // already SEEKING saves SEEKING itself as the previous state.
                stateHolder.playerState = PlayerState.PLAYER_STATE_SEEKING;

                // seekPending lets the completion listener ignore seeks not issued by this action.
                seekPending = true;

                // The executor then waits at most 1000 ms for onSeekComplete to clear the delay.
                stateHolder.videoView.seekTo(stateHolder.seekTarget);

                // set a delay, so that we don't sit forever waiting for a listener
                // to be invoked
                ActionExecutor.getInstance().setDelay(1000);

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
        // Returns false because completion comes from SeekCompleteListener, not from execute
        // returning.
        return false;
    }
}
