package com.melletro.player;

import com.melletro.action.Action;
import com.melletro.dialogs.AndroVidLog;

/**
 * Base class for player actions; checks whether an action may run in the player's current state.
 *
 */
public abstract class AbstractPlayer implements Action
{
    public PlayerActionType state; // type of this action
    protected int mode;
    protected PlayerContext stateHolder = null; // holds the player's current state
    private boolean active = false;

    @Override
    public final int getMode()
    {
        return mode;
    }

    @Override
    public final void setActive(boolean active)
    {
        this.active = active;
    }

    @Override
    public final PlayerActionType getState()
    {
        return state;
    }

    @Override
    public final boolean isActive()
    {
        return active;
    }

    /**
     * These capabilities are final: backward seek is never allowed, while pause and forward seek
     * always are.
     */
    @Override
    public final boolean canSeekBackward()
    {
        return false;
    }

    @Override
    public final boolean canPause()
    {
        return true;
    }

    @Override
    public final boolean canSeekForward()
    {
        return true;
    }

    /**
     * stateHolder must be set before calling, since it starts null. A disallowed action is logged
     * and false is returned.
     */
    protected final boolean validateState()
    {
        boolean isAllowed = ActionValidator.isActionAllowed(state, stateHolder.state);

        if (! isAllowed)
        {
            AndroVidLog.error("AndroVid", String.format("Player action %s cannot be executed in state %s", state, stateHolder.state));
        }

        return isAllowed;
    }
}
