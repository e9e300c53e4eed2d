package com.melletro.player;

import android.app.Activity;

import com.melletro.action.ActionExecutor;
import com.melletro.action.TimeoutListener;
import com.melletro.dialogs.AndroVidLog;

/**
 * VideoSeeker utility class - encapsulates implementation of video seek. This class
 * provides backward video seek.
 */
public final class VideoSeeker implements TimeoutListener {

    /**
     * Reference to video view instance.
     */
    private ZeoVideoView videoView = null;

    /**
     * Parent activity.
     */
    private Activity activity = null;

    /**
     * Active flag.
     */
    private boolean active = false;

    /**
     * Seek requested flag.
     */
    boolean seekRequested = false;

    /**
     * Seeking flag.
     */
    boolean seeking = false;

    /**
     * Started flag.
     */
    private boolean started = false;

    /**
     * Delay milliseconds.
     */
    private int delayMs = 0;

    /**
     * Elapsed ms.
     */
    private int elapsedMs = 0;

    /**
     * Saved position.
     */
    private int savedPosition = -1;

    /**
     * Constructor.
     *
     * @param videoView the ZeoVideoView instance.
     * @param activity  the parent activity instance.
     */
    public VideoSeeker(final ZeoVideoView videoView, final Activity activity) {
        this.videoView = videoView;
        this.activity = activity;

        videoView.setOnSeekCompleteListener(new SeekerCompleteListener(this));
        videoView.setOnPreparedListener(new SeekerPreparedListener(this));
    }

    /**
     * Starts in-place seek operation. Must be invoked to prepare VideoSeeker for seek action.
     */
    public final void startSeeking() {
        seeking = true;
        started = false;
        elapsedMs = 0;
        delayMs = 0;

        // This starts the onTimeout ticks; with delayMs at 0, the first tick starts playback.
        ActionExecutor.getInstance().registerTimeoutListener(this, true);

        seeking = true;
    }

    /**
     * Called when in-place seek timeout occurs.
     */
    @Override
    public final void onTimeout() {
        AndroVidLog.verbose("VideoSeeker.sleepPeriodTimeout");

        // Each tick counts as 50 ms toward delayMs.
        elapsedMs += 50;

        if ((seeking) && (elapsedMs >= delayMs)) {
            AndroVidLog.verbose("VideoSeeker.sleepPeriodTimeout - start");

            // Playback is paused on the first later tick that finds the position past this saved
            // value, so the view advances only briefly.
            savedPosition = videoView.getCurrentPosition();

            videoView.start();

            seeking = false;
            started = true;
        } else if ((started)
                && (videoView.getCurrentPosition() > savedPosition)) {
            AndroVidLog.verbose("VideoSeeker.sleepPeriodTimeout - pause");

            videoView.pause();

            started = false;

            // Ticks stay off until a seek started by seekBack completes and SeekerCompleteListener
            // registers them again.
            ActionExecutor.getInstance().unregisterTimeoutListener(this, true);
        }
    }

    /**
     * Seek 200 ms back. This method could be called only after startSeeking() method has
     * been invoked.
     */
    public final void seekBack() {
        // Ticks stop before the seek. SeekerCompleteListener restarts them once the seek
        // completes.
        ActionExecutor.getInstance().removeFinishedActions();
        ActionExecutor.getInstance().unregisterTimeoutListener(this, true);

        // Example: position 1500 gives a seek to 1300. A position of 200 or less makes no seek and
        // leaves the flags unchanged.
        int seekPosition = videoView.getCurrentPosition() - 200;

        if (seekPosition > 0) {
            seeking = true;
            started = false;
            seekRequested = true;

            delayMs = 0;
            elapsedMs = 0;
            seekRequested = true;

            videoView.seekTo(seekPosition);
        }
    }

    /**
     * Stops video playback and waits up to 3 seconds for it to stop.
     */
    public final void stopPlayback() {
        // We want this call to be synchronous
        videoView.stopPlayback();

        // sleep until playback is stopped
        int timeout = 0;
        boolean isTimedOut = false;

        // Polls every 20 ms for at most 3000 ms (150 polls) after stopPlayback.
        while (videoView.isPlaying() && !isTimedOut) {
            try {
                Thread.sleep(20L);

                timeout += 20;

                if (timeout >= 3000) {
                    isTimedOut = true;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finalizes the VideoSeeker instance. Must be invoked in the end of seek sequence.
     */
    @Override
    public final void finalize() {
        // make sure all actions are removed
        ActionExecutor.getInstance().removeFinishedActions();

        // With the flags cleared, a late onSeekComplete no longer registers ticks. This overrides
        // Object.finalize, so the garbage collector may call it too.
        ActionExecutor.getInstance().unregisterTimeoutListener(this, true);

        active = false;
        seekRequested = false;
        seeking = false;
        started = false;
    }
}
