/*
 * Callback run when the executor's 50 ms queue poll finds no action.
 */
package com.melletro.action;

public interface TimeoutListener {
    public void onTimeout();
}
