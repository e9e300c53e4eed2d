/*
 * Plain mutable record shared by reference between the state machine and its actions; it starts
 * idle, with no view, path or listener.
 */
package com.melletro.player;

/**
 * The state that a MediaPlayerStateMachine shares with its actions.
 */
final class PlayerContext
{
    int id = 0;

    ZeoVideoView videoView = null;

    String videoPath = null;

    // selected range and seek target, in ms
    int videoStartTime = 0;
    int videoEndTime = 0;
    int seekTarget = 0;

    PlayerState playerState = PlayerState.PLAYER_STATE_IDLE;

    // the state a seek returns to
    PlayerState previousState = PlayerState.PLAYER_STATE_IDLE;

    PlayerEventListener listener = null;
}
