/*
 * Holds the state that ffmpeg actions share: input and output paths, the argument list, the
 * progress message, the completion dialog id, preview and audio flags, the owning activity and
 * wake lock, and the running, canceled, succeeded and failed flags. The setters and getters here
 * are final; FfmpegAction methods not implemented here, such as execute, are left to subclasses,
 * which also write the protected fields directly. Each instance picks a random id when it is
 * constructed. Weight and progress offset are only stored for callers to read back.
 */
package com.melletro.ffmpeg;

import android.app.Activity;
import android.os.PowerManager;

import com.melletro.dialogs.AndroVidLog;

/**
 * Base state for file actions.
 */
public abstract class AbstractFileProcessAction
        implements FfmpegAction {

    /**
     * the input file
     */
    protected String inputFile = null;

    /**
     * the output file
     */
    protected String outputFile = null;

    /**
     * the ffmpeg command argment list
     */
    protected String[] commandArgv = null;

    /**
     * Progress text, set by setProgressMessage and returned by getProgressMessage.
     */
    protected String description = null;

    /**
     * Default kept until setCompletionDialogId is called.
     */
    protected int completionDialogId = 13;

    protected boolean forPreview = false;

    protected PowerManager.WakeLock wakeLock = null;
    protected boolean running = false;
    protected boolean canceled = false;
    protected boolean succeeded = false;
    protected boolean failed = false;
    protected boolean audioAction = false;

    protected Activity activity = null;

    protected int uniqueId;

    /**
     * Stays 1.0 until setWeight is called; CompoundFileProcessAction.cloneAction does not copy it.
     */
    protected double weight = 1.0;

    protected int progressOffset = 0;

    public AbstractFileProcessAction() {
        // Math.random() is in [0,1), so the id is in 0..999999. getUniqueId returns this id.
        uniqueId = (int) (Math.random() * 1000000.0);
    }

    public final void setWeight(double pWeight) {
        this.weight = pWeight;
    }

    public final void setProgressOffset(int pProgressOffset) {
        this.progressOffset = pProgressOffset;
    }

    @Override
    public final void setActivity(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setWakeLock(final PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public final void setCompletionDialogId(final int pCompletionDialogId) {
        completionDialogId = pCompletionDialogId;
    }

    @Override
    public final void setCommand(final String[] commandArgv) {
        // A null command is only logged, not rejected; it is still stored.
        if (commandArgv == null) {
            AndroVidLog.error("AbstractFileProcessAction.setCommandArgv, setting NULL command!");
        }
        this.commandArgv = commandArgv;
    }

    @Override
    public final void setProgressMessage(final String description) {
        this.description = description;
    }

    @Override
    public final void setInputFile(final String inputFile) {
        this.inputFile = inputFile;
    }

    @Override
    public final void setOutputFile(final String outputFile) {
        this.outputFile = outputFile;
    }

    @Override
    public final void setForPreview(final boolean forPreview) {
        this.forPreview = forPreview;
    }

    @Override
    public final void setAudioAction(final boolean pAudioAction) {
        // execute passes it to runFFmpeg.
        audioAction = pAudioAction;
    }

    @Override
    public final void setRunning(final boolean running) {
        // Each state setter logs the new value together with the action's toString() before
        // storing it.
        AndroVidLog.verbose("XXX setRunning: " + running + " action: " + toString());
        this.running = running;
    }

    @Override
    public final void setCompleted(final boolean completed) {
        AndroVidLog.verbose("XXX setCompleted: " + completed + " action: " + toString());
        // Writes succeeded, which isSucceeded reads.
        succeeded = completed;
    }

    @Override
    public final void setCanceled(final boolean canceled) {
        AndroVidLog.verbose("XXX setCanceled: " + canceled + " action: " + toString());
        this.canceled = canceled;
    }

    /**
     * Marks the action failed.
     */
    public final void setFailed() {
        // Only ever sets failed to true here; clearing it is left to subclasses, as
        // CompoundFileProcessAction.execute does before each run.
        failed = true;
    }

    @Override
    public final String getInputFile() {
        return inputFile;
    }

    @Override
    public final String getOutputFile() {
        return outputFile;
    }

    @Override
    public final boolean isCancelled() {
        return canceled;
    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    public final boolean isAudioAction() {
        return audioAction;
    }

    @Override
    public final boolean isFailed() {
        return failed;
    }

    public final boolean isSucceeded() {
        return succeeded;
    }

    /**
     * Returns false whatever the running, succeeded or failed flags hold; callers that need the
     * outcome read isSucceeded or isFailed.
     */
    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final boolean isForPreview() {
        return forPreview;
    }

    @Override
    public final PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    @Override
    public final int getUniqueId() {
        return uniqueId;
    }

    @Override
    public final int getCompletionDialogId() {
        return completionDialogId;
    }

    @Override
    public final String getProgressMessage() {
        return description;
    }

    public final int getProgressOffset() {
        return progressOffset;
    }

    public final double getWeight() {
        return weight;
    }

    @Override
    public final int getPriority() {
        // Final, so every subclass reports priority 0.
        return 0;
    }

}
