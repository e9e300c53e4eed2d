package com.melletro.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melletro.action.Action;
import com.melletro.action.ActionExecutor;
import com.melletro.action.ExecutionListener;
import com.melletro.action.TimeoutListener;
import com.melletro.dialogs.AndroVidLog;

/**
 * Media player state machine.
 * The MediaPlayerStateMachine is responsible for transitioning between states of
 * the MediaPlayer.
 */
public final class MediaPlayerStateMachine implements ExecutionListener,
        TimeoutListener, PlayerListener {


    /**
     * Reference to player context.
     */
    PlayerContext state = null;

    /**
     * Initialize player action implementation.
     */
    InitializeAction initializeAction = null;

    /**
     * Start playback action implementation.
     */
    private StartAction startAction = null;

    /**
     * Pause playback action implementation.
     */
    private PauseAction pauseAction = null;

    /**
     * Stop playback action implementation.
     */
    private StopAction stopAction = null;

    /**
     * Seek action implementation.
     */
    private SeekAction seekAction = null;

    /**
     * Finalize action implementation.
     */
    private FinalizeAction finalizeAction = null;

    /**
     * Handler for generating progress events during playback.
     */
    private Handler progressHandler = null;

    /**
     * Listener for playback progress changes.
     */
    PlaybackListener progressListener = null;

    /**
     * Last reported playback progress.
     */
    private int lastProgress = 0;

    /**
     * Flag for end of playback reached.
     */
    private boolean endReached = false;

    /**
     * Protected default constructor.
     */
    protected MediaPlayerStateMachine() {

    }

    /**
     * Constructor, creates state machine that controls MediaPlayer instance.
     *
     * @param videoView
     * @param id
     */
    public MediaPlayerStateMachine(final ZeoVideoView videoView,
                                   final int id) {
        // All actions created below share this one context, so each of them reads and writes the
        // same player state, seek target and listener.
        state = new PlayerContext();

        state.id = id;
        state.videoView = videoView;

        // create action handlers

        initializeAction = new InitializeAction(state);
        startAction = new StartAction(state);
        pauseAction = new PauseAction(state);
        stopAction = new StopAction(state);
        seekAction = new SeekAction(state);
        finalizeAction = new FinalizeAction(state);
        state.videoView.setOnCompletionListener(new StateMachineCompletionListener(this));

        // Progress is computed in onTimeout but delivered through this handler on the main looper,
        // so the progress listener is always called on the main thread.
        progressHandler = new ProgressHandler(this, Looper.getMainLooper());
    }

    @Override
    public final void onExecutionStarted() {
        // no-op

    }

    /**
     * Starts playback.
     *
     * @param aSeekTime start time
     */
    @Override
    public final void startPlaying(final int aSeekTime) {
        AndroVidLog.debug(
                "MediaPlayerStateMachine.startPlaying at time "
                        + aSeekTime + " Video Start Time: "
                        + state.videoStartTime);

        // A seek time of zero means the start of the selected range, so it maps to videoStartTime.
        // Any other value, including a negative one, is used as given.
        if (aSeekTime == 0) {
            state.seekTarget = state.videoStartTime;
        } else {
            state.seekTarget = aSeekTime;
        }

        // A playing view is paused first so that the queued StartAction finds PAUSED and really
        // calls start. From PLAYING it would return at once without starting.
        if (state.playerState == PlayerState.PLAYER_STATE_PLAYING) {
            ActionExecutor.getInstance().scheduleAction(pauseAction);
        }


        // An unprepared view gets InitializeAction queued ahead of the seek and start. Preparation
        // finishes only when onPrepared clears the executor delay.
        if (!state.videoView.isPrepared()) {
            AndroVidLog.debug("MediaPlayerStateMachine.startPlaying - Video not prepared, initializing.");
            // initialize first; seek and start follow once the media is ready
            ActionExecutor.getInstance().scheduleAction(initializeAction);
        }

        ActionExecutor.getInstance().scheduleAction(seekAction);
        ActionExecutor.getInstance().scheduleAction(startAction);
        // This starts the periodic onTimeout progress checks. pausePlaying, stopPlaying and reset
        // unregister them again.
        ActionExecutor.getInstance().registerTimeoutListener(this, false);

        // Cleared here so that a later resumePlaying continues from the current position instead
        // of restarting at the range start.
        endReached = false;
    }

    @Override
    public final void onExecutionFailed(final Action a) {
        AndroVidLog.warn("MediaPlayerStateMachine.executionFailed - "
                + a.getType());
    }

    /**
     * Sets the playback progress listener.
     *
     * @param listener the progress listener.
     */
    public final void setProgressListener(final PlaybackListener listener) {
        progressListener = listener;
    }

    /**
     * Sets player event listener.
     *
     * @param listener player event listener instance
     */
    public final void setPlayerEventListener(final PlayerEventListener listener) {
        state.listener = listener;
    }

    /**
     * Sets video path.
     *
     * @param aVideoPath the path
     */
    public final void setVideoPath(final String aVideoPath) {
        state.videoPath = aVideoPath;
    }


    /**
     * Handle progress timer.
     */
    @Override
    public final void onTimeout() {
        // Ticks are ignored while the view is not playing, so no progress is posted while paused.
        if (state.videoView.isPlaying()) {
            try {

                // Reaching videoEndTime pauses playback and stops the ticks. The endReached flag
                // makes the next resumePlaying restart from videoStartTime.
                if ((state.playerState == PlayerState.PLAYER_STATE_PLAYING)
                        && (state.videoView.getCurrentPosition() >= state.videoEndTime)) {
                    AndroVidLog.debug("AndroVid",
                            String.format("End of video reached. Current pos: %d Video End: %d",
                                    state.videoView.getCurrentPosition(),
                                    state.videoEndTime));

                    pausePlaying();
                    endReached = true;
                }

                // Example: start 2000, end 12000, position 4500 gives (4500 - 2000) / 10000 =
                // 0.25, so 25. Because the math is in double, an equal start and end yields
                // infinity or NaN, and the cast and clamps turn that into 100 or 0.
                int currProgress =
                        (int) (100 * ((state.videoView.getCurrentPosition() - state.videoStartTime)
                                / ((double) state.videoEndTime - (double) state.videoStartTime)));

                // A position before videoStartTime gives a negative value and a position past
                // videoEndTime gives more than 100, so both are clamped into 0..100.
                if (currProgress < 0) {
                    currProgress = 0;
                }

                if (currProgress > 100) {
                    currProgress = 100;
                }

                // A message is posted only when the percentage changed and the state is PLAYING.
                // arg2 carries the end flag that ProgressHandler checks.
                if ((lastProgress != currProgress) && (state.playerState == PlayerState.PLAYER_STATE_PLAYING)) {
                    Message msg = Message.obtain(progressHandler);
                    msg.arg1 = currProgress;
                    msg.arg2 = endReached ? 1 : 0;
                    msg.sendToTarget();
                }

                // This is recorded even when nothing was posted, so the same value is never sent
                // twice in a row.
                lastProgress = currProgress;
            } catch (IllegalStateException e) {
                // Position calls can throw IllegalStateException when the view is not in a valid
                // state. That tick is logged and skipped.
                e.printStackTrace();

                AndroVidLog.error("AndroVid",
                        "MediaPlayer.sleepPeriodTimeout invalid state: " + state.playerState);
            }
        }
    }

    /**
     * Sets video start time (in ms).
     *
     * @param aVideoStartTime start time in msec.
     */
    public final void setVideoStartTime(final int aVideoStartTime) {
        AndroVidLog.debug("AndroVid",
                String.format("setVideoStartTime : %d",
                        aVideoStartTime));

        state.videoStartTime = aVideoStartTime;
    }

    @Override
    public final void onExecutionCompleted(final Action a) {
        AndroVidLog.debug(
                "MediaPlayerStateMachine.executionCompleted - " + a.getType());
    }

    /**
     * Sets video end time (in ms).
     *
     * @param aVideoEndTime video end time in msec.
     */
    public final void setVideoEndTime(final int aVideoEndTime) {
        AndroVidLog.debug(
                "MediaPlayerStateMachine.setVideoEndTime: "
                        + aVideoEndTime);

        state.videoEndTime = aVideoEndTime;
    }

    @Override
    public final void onExecutionCanceled(final Action a) {
        // no-op

    }

    /**
     * Returns playing status of the MediaPlayer
     *
     * @return true when playing, false otherwise
     */
    @Override
    public final boolean isPlaying() {
        return state.videoView.isPlaying();
    }

    /**
     * Resumes playback.
     */
    @Override
    public final void resumePlaying() {
        AndroVidLog.debug("AndroVid", "resumePlaying");

        // After the end was reached, resuming restarts through startPlaying(0), which seeks to
        // videoStartTime. Otherwise only a start is queued from the current position.
        if (endReached) {
            startPlaying(0);
        } else {
            ActionExecutor.getInstance().scheduleAction(startAction);
        }

        ActionExecutor.getInstance().registerTimeoutListener(this, false);
    }

    /**
     * Pauses playback.
     */
    @Override
    public final void pausePlaying() {
        AndroVidLog.debug("AndroVid", "pausePlaying");

        // Progress ticks stop while paused; resumePlaying registers them again.
        ActionExecutor.getInstance().scheduleAction(pauseAction);
        ActionExecutor.getInstance().unregisterTimeoutListener(this, false);
    }

    /**
     * Returns flag indicating that playback is paused.
     *
     * @return the flag value
     */
    @Override
    public final boolean isPaused() {
        return state.playerState == PlayerState.PLAYER_STATE_PAUSED;
    }

    /**
     * Finalizes playback.
     */
    @Override
    public final void finalize() {
        AndroVidLog.debug("AndroVid", "finalize");

        // A stop is queued only from PLAYING; every other state goes straight to finalize. This
        // method overrides Object.finalize, so the garbage collector may call it too.
        if (state.playerState == PlayerState.PLAYER_STATE_PLAYING) {
            ActionExecutor.getInstance().scheduleAction(stopAction);
        }

        ActionExecutor.getInstance().scheduleAction(finalizeAction);
    }

    /**
     * Initializes playback.
     */
    @Override
    public final void initialize() {
        AndroVidLog.debug("AndroVid", "initialize");

        // reset sets IDLE first because ActionValidator accepts INITIALIZE only in IDLE.
        reset();

        // perform delayed prepare
        ActionExecutor.getInstance().scheduleAction(initializeAction);
    }

    /**
     * Returns playback finished flag.
     *
     * @return flag value
     */
    @Override
    public final boolean isFinished() {
        // INITIALIZED, PLAYING, PAUSED, SEEKING and FINALIZED all count as not finished.
        return (state.playerState == PlayerState.PLAYER_STATE_ERROR)
                || (state.playerState == PlayerState.PLAYER_STATE_COMPLETED)
                || (state.playerState == PlayerState.PLAYER_STATE_IDLE)
                || (state.playerState == PlayerState.PLAYER_STATE_STOPPED);
    }

    /**
     * Stops playback.
     */
    public final void stopPlaying() {
        AndroVidLog.debug(
                "MediaPlayerStateMachine.stopPlaying");
        ActionExecutor.getInstance()
                .scheduleAction(stopAction);
        ActionExecutor.getInstance().unregisterTimeoutListener(this, false);
    }

    /**
     * Resets the object to initial state.
     */
    public final void reset() {
        AndroVidLog.debug(
                "MediaPlayerStateMachine.reset");

        // Finished actions are dropped before the state is forced back to IDLE.
        ActionExecutor.getInstance().removeFinishedActions();

        // mark we are in initial state
        state.playerState = PlayerState.PLAYER_STATE_IDLE;
        ActionExecutor.getInstance().unregisterTimeoutListener(this, false);
    }

    /**
     * Returns playback video width.
     *
     * @return video width in pixels
     */
    public final int getVideoWidth() {
        return state.videoView.videoWidth;
    }

    /**
     * Returns playback video height.
     *
     * @return the video height in pixels
     */
    public final int getVideoHeight() {
        return state.videoView.videoHeight;
    }
}
