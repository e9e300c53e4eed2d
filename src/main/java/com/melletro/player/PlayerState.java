package com.melletro.player;

/**
 * Enumeration of the MediaPlayer states. Used by the MediaPlayerStateMachine
 * for managing state transitions.
 */
public enum PlayerState {

    /**
     * Indicates Idle state.
     */
    PLAYER_STATE_IDLE,
    /**
     * Indicates Initialized state.
     */
    PLAYER_STATE_INITIALIZED,
    /**
     * Indicates Playing state.
     */
    PLAYER_STATE_PLAYING,
    /**
     * Indicates Paused state.
     */
    PLAYER_STATE_PAUSED,
    /**
     * Indicates Stopped state.
     */
    PLAYER_STATE_STOPPED,
    /**
     * Indicates Seeking state.
     */
    PLAYER_STATE_SEEKING,
    /**
     * Indicates Error state.
     */
    PLAYER_STATE_ERROR,
    /**
     * Indicates Completed state.
     */
    PLAYER_STATE_COMPLETED,
    /**
     * Indicates Finalized state.
     */
    PLAYER_STATE_FINALIZED
}
