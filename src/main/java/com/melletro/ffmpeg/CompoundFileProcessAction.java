/*
 * Runs a queue of commands as one action: addCommand appends ffmpeg argument lists, and execute
 * runs the queued commands in order through NativeWrapper, stopping at the first failure or cancel
 * and reporting each finished index to an optional ProgressListener. A list of output files
 * travels with the action through saveState and restoreState. cloneAction makes a copy that shares
 * the queue, the file list and the listener with the original.
 */
package com.melletro.ffmpeg;

import android.os.Bundle;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.player.PlayerActionType;

import java.util.Vector;

public final class CompoundFileProcessAction
        extends AbstractFileProcessAction {

    private Vector queuedCommands = null;
    /**
     * Null until setOutputFiles or restoreState; while it is null, saveState writes no file
     * entries.
     */
    private Vector<String> outputFiles = null;
    private ProgressListener progressListener = null;

    public CompoundFileProcessAction() {
        queuedCommands = new Vector();
    }

    @Override
    public final PlayerActionType getType() {
        return PlayerActionType.PLAYER_ACTION_COMPOUND_FILE_PROCESS;
    }

    /**
     * Save the action state in a bundle
     */
    @Override
    public final void saveState(final Bundle bundle) {
        // Keys are OutputFileCount plus file_0, file_1 and so on in list order, which restoreState
        // reads back.
        if (outputFiles != null) {
            bundle.putInt("OutputFileCount", outputFiles.size());
            for (int fileIndex = 0; fileIndex < outputFiles.size(); fileIndex++) {
                final String outputFile = (String) outputFiles.elementAt(fileIndex);
                bundle.putString("file_" + fileIndex, outputFile);
            }
        }
        bundle.putString("InputFile", inputFile);
        bundle.putString("OutputFile", outputFile);
    }

    /**
     * Restore state from a bundle, keeping only output files that still exist
     */
    @Override
    public final void restoreState(final Bundle bundle) {
        // Restored files are appended to any list already present rather than replacing it.
        if (outputFiles == null) {
            outputFiles = new Vector();
        }

        final int outputFileCount = bundle.getInt("OutputFileCount", 0);
        for (int fileIndex = 0; fileIndex < outputFileCount; fileIndex++) {
            final String outputFile = bundle.getString("file_" + fileIndex);
            // Empty names and files no longer on disk are dropped, so indices close up: saving a,
            // b, c and then deleting b restores the list a, c.
            if (outputFile != null
                    && outputFile.length() > 0
                    && Utility.fileExists(outputFile)) {
                outputFiles.add(outputFile);
            }
        }
        inputFile = bundle.getString("InputFile");
        outputFile = bundle.getString("OutputFile");
    }

    @Override
    public final boolean execute() {
        boolean success = false;
        running = true;
        // The action is scheduled again for every split, so earlier outcomes are cleared first.
        setCanceled(false);
        failed = false;
        // An empty queue marks the action failed and returns false without running anything.
        if (queuedCommands.size() == 0) {
            AndroVidLog.debug("CompoundFileProcessAction::doAction, no command set!");
            setFailed();
        } else {
            // A cancel or a failed command stops the commands that are left.
            for (int i = 0; i < queuedCommands.size() && !isCancelled() && !isFailed(); i++) {
                final QueuedCommand command = (QueuedCommand) queuedCommands.elementAt(i);
                // kind 0: ffmpeg command, kind 1: system command
                if (command.kind == 0) {
                    AndroVidLog.debug("CompoundFileProcessAction, ffmpeg cmd : " + Utility.joinWithSpaces(command.ffmpegArgs));
                    // As in FfmpegFileProcessAction: a negative result marks the action failed,
                    // and 100 marks it canceled.
                    final int result = NativeWrapper.getInstance().runFFmpeg(command.ffmpegArgs, this.isAudioAction());
                    if (result < 0) {
                        setFailed();
                    } else if (result == 100) {
                        setCanceled(true);
                    }
                } else if (command.kind == 1) {
                    AndroVidLog.debug("CompoundFileProcessAction, system cmd : " + command.systemCommand);
                    // The system command's outcome is not checked, so it cannot fail or cancel the
                    // action.
                    NativeWrapper.getInstance().runSystemCommand(command.systemCommand);
                }
                // Called for each command that ran, including one that just failed or was
                // canceled; with three commands where the second returns -1, the listener sees 0
                // and 1 and the third never runs.
                if (progressListener != null) {
                    progressListener.onCommandDone(i);
                }
            }
            // Any runFFmpeg result of 0 or more other than 100 counts as success.
            success = !isCancelled() && !isFailed();
        }
        return success;
    }

    public final void setOutputFiles(final Vector<String> pOutputFiles) {
        outputFiles = pOutputFiles;
    }

    public final Vector<String> getOutputFiles() {
        return outputFiles;
    }

    public final void clearCommands() {
        // The Vector is shared with any clone from cloneAction, so this empties the clone's queue
        // too.
        queuedCommands.clear();
    }

    public final void addCommand(final String[] commandArgv) {
        // Only ffmpeg commands (kind 0) are queued here; the array is stored as given, not copied.
        final QueuedCommand command = new QueuedCommand(this);
        command.kind = 0;
        command.ffmpegArgs = commandArgv;
        queuedCommands.add(command);
    }

    public final int getCommandCount() {
        return queuedCommands.size();
    }

    /**
     * Clone ourself in a new object
     */
    @Override
    public final FfmpegAction cloneAction() {
        final CompoundFileProcessAction copy = new CompoundFileProcessAction();
        copy.commandArgv = this.commandArgv;
        copy.inputFile = this.inputFile;
        copy.outputFile = this.outputFile;
        copy.wakeLock = this.wakeLock;
        copy.running = this.running;
        copy.succeeded = this.succeeded;
        copy.canceled = this.canceled;
        copy.description = this.description;
        copy.audioAction = this.audioAction;
        copy.completionDialogId = this.completionDialogId;
        copy.forPreview = this.forPreview;
        // The queue, file list and listener are shared by reference, so changes made through
        // either object show in both.
        copy.queuedCommands = this.queuedCommands;
        copy.outputFiles = this.outputFiles;
        copy.progressListener = this.progressListener;
        copy.activity = this.activity;
        // The copy keeps the original id; failed, weight and progressOffset are not copied, so the
        // copy starts with false, 1.0 and 0.
        copy.uniqueId = this.uniqueId;
        return copy;
    }

    @Override
    public final boolean runsOnUiThread() {
        return false;
    }

    /**
     * is the action sequential process
     */
    @Override
    public final boolean requiresDelayReset() {
        return true;
    }

    public final void setProgressListener(final ProgressListener listener) {
        progressListener = listener;
    }
}
