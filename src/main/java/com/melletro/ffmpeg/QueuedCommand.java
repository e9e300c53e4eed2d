/*
 * One queued entry of a CompoundFileProcessAction, whose kind selects whether execute passes
 * ffmpegArgs to runFFmpeg or systemCommand to runSystemCommand.
 */
package com.melletro.ffmpeg;

final class QueuedCommand {
    final CompoundFileProcessAction owner;

    // 0: ffmpeg command, 1: system command
    public int kind;
    public String systemCommand;
    public String[] ffmpegArgs;

    QueuedCommand(final CompoundFileProcessAction owner) {
        this.owner = owner;
        kind = 0;
        systemCommand = null;
        ffmpegArgs = null;
    }
}
