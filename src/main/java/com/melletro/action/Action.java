/*
 * Contract for the items ActionExecutor queues and runs one at a time, lowest priority value
 * first. After execute, the executor reads the cancel, failure and finish flags. runsOnUiThread
 * and requiresDelayReset choose the thread and whether the executor's delay is cleared.
 */
package com.melletro.action;

import com.melletro.player.PlayerActionType;

/**
 * One unit of work for the single worker of ActionExecutor. Thumbnail loads, player actions
 * and ffmpeg file actions implement it.
 */
public interface Action {
    /**
     * Lower values run first (ActionPriorityComparator).
     */
    public int getPriority();
    public void setCanceled(boolean canceled);
    public PlayerActionType getType();
    /**
     * Runs the action, on the worker thread, or on the UI thread when runsOnUiThread is true.
     */
    public boolean execute();
    /**
     * Checked first after execute: true reports the action canceled.
     */
    public boolean isCancelled();
    public boolean isFailed();
    /**
     * True lets removeFinishedActions drop the action from the queue.
     */
    public boolean isFinished();
    public boolean runsOnUiThread();
    /**
     * True clears the executor's delay as soon as a UI-thread execute returns.
     */
    public boolean requiresDelayReset();
}
