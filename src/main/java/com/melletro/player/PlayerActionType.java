package com.melletro.player;

/**
 * Enumeration of the MediaPlayer action types.
 */
public enum PlayerActionType {
    /**
     * Media player initialization action.
     */
    PLAYER_ACTION_INITIALIZE,

    /**
     * Media player prepare action.
     */
    PLAYER_ACTION_PREPARE,

    /**
     * Media player start action.
     */
    PLAYER_ACTION_START,

    /**
     * Media player seek action.
     */
    PLAYER_ACTION_SEEK,

    /**
     * Media player stop action.
     */
    PLAYER_ACTION_STOP,

    /**
     * Media player pause action.
     */
    PLAYER_ACTION_PAUSE,

    /**
     * Media player finalize action.
     */
    PLAYER_ACTION_FINALIZE,

    /**
     * Null State.
     */
    PLAYER_ACTION_NULL,

    /**
     * Cleanup State.
     */
    PLAYER_ACTION_CLEANUP,

    /**
     * FFMPEG file processing state.
     */
    PLAYER_ACTION_FFMPEG_FILE_PROCESS,

    /**
     * Compound file processing state.
     */
    PLAYER_ACTION_COMPOUND_FILE_PROCESS,

    /**
     * Load media video thumbnails.
     */
    PLAYER_ACTION_LOAD_THUMBNAIL,

    /**
     * Load media image thumbnails.
     */
    PLAYER_ACTION_LOAD_IMAGE_THUMBNAIL;

}
