package com.melletro.player;

import android.media.MediaPlayer;

import com.melletro.action.ActionExecutor;
import com.melletro.dialogs.AndroVidLog;

/**
 * SeekCompleteListener class - implements
 * MediaPlayer.OnSeekCompleteListener interface.
 */
final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    /**
     * Reference to parent class instance.
     */
    final SeekAction seekAction;

    /**
     * Constructor.
     *
     * @param seekAction the parent class instance
     */
    SeekCompleteListener(final SeekAction seekAction) {
        this.seekAction = seekAction;
    }

    /**
     * On seek completion, we revert back from SEEKING to the previous
     * state.
     *
     * @param aPlayer MediaPlayer instance that issued the event
     */
    @Override
    public final void onSeekComplete(final MediaPlayer aPlayer) {
        // ignore this call if seek was not initiated by SeekAction
        if (!seekAction.seekPending) {
            // Seek completions from other sources change neither the state nor the executor delay.
            AndroVidLog.warn("AndroVid", "onSeekComplete - Seek not initiated");
        } else {
            // The saved state is restored only if still SEEKING. A state changed meanwhile by
            // another action is kept.
            if (seekAction.stateHolder.playerState == PlayerState.PLAYER_STATE_SEEKING) {
                seekAction.stateHolder.playerState = seekAction.stateHolder.previousState;
            } else {
                AndroVidLog.warn("AndroVid", String.format(
                        "onSeekComplete is called in invalid state %s",
                        seekAction.stateHolder.playerState));
            }

            // seek is completed - clear the timer
            ActionExecutor.getInstance().clearDelay();

            // The delay is cleared and the flag reset in both branches, so the executor continues
            // even after an unexpected state.
            seekAction.seekPending = false;
        }
    }

}
