/*
 * Mutable touch record; consume and isHandled let the caller see whether a drawable acted on the
 * event.
 */
package com.melletro.gui;

/**
 * One touch event as CompoundDrawing hands it to its drawables: the position and an action code,
 * 1 down, 2 up, 3 cancel, 4 move. A drawable that acts on the event consumes it.
 */
final class TouchState
{
    float x = 0.0f;

    float y = 0.0f;

    int action = 0;

    private boolean handled = false;

    /**
     * Clears the action and the handled flag but keeps x and y.
     */
    final void reset(){
        action = 0;
        handled = false;
    }

    final void consume(){
        handled = true;
    }

    final boolean isHandled(){
        return handled;
    }
}
