/*
 * Shared base for player actions. It stores the type, priority and cancel flag for ActionExecutor
 * and fixes the flags every player action reports. It also offers validateState, which asks
 * ActionValidator whether the type is allowed in the player state read from stateHolder.
 */
package com.melletro.player;

import com.melletro.action.Action;
import com.melletro.dialogs.AndroVidLog;

/**
 * Base class for player actions; checks whether an action may run in the player's current state.
 *
 */
public abstract class PlayerAction implements Action
{
    public PlayerActionType type;
    protected int priority;
    protected PlayerContext stateHolder = null; // holds the player's current state
    /**
     * Set only through setCanceled; starts false.
     */
    private boolean canceled = false;

    @Override
    public final int getPriority()
    {
        return priority;
    }

    @Override
    public final void setCanceled(boolean canceled)
    {
        this.canceled = canceled;
    }

    @Override
    public final PlayerActionType getType()
    {
        return type;
    }

    @Override
    public final boolean isCancelled()
    {
        return canceled;
    }

    /**
     * These are final: a player action never reports failure to the executor, it always runs on
     * the UI thread (it drives the video view), and it counts as finished, so
     * removeFinishedActions drops queued player actions.
     */
    @Override
    public final boolean isFailed()
    {
        return false;
    }

    @Override
    public final boolean runsOnUiThread()
    {
        return true;
    }

    @Override
    public final boolean isFinished()
    {
        return true;
    }

    /**
     * stateHolder must be set before calling, since it starts null. A disallowed action is logged
     * and false is returned.
     */
    protected final boolean validateState()
    {
        // The state is read at call time, so the state when validation runs decides, not the state
        // when the action was scheduled.
        boolean isAllowed = ActionValidator.isActionAllowed(type, stateHolder.playerState);

        if (! isAllowed)
        {
            // The check only logs; nothing here stops or cancels the action.
            AndroVidLog.error("AndroVid", String.format("Player action %s cannot be executed in state %s", type, stateHolder.playerState));
        }

        return isAllowed;
    }
}
