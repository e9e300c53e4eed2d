package com.melletro.action;

/**
 * Interface for objects which want to listen for action
 * execution events.
 */
public interface ExecutionListener {
    public void onExecutionCompleted(Action action);
    /**
     * The only callback that receives no action.
     */
    public void onExecutionStarted();
    public void onExecutionFailed(Action action);
    public void onExecutionCanceled(Action action);
}
