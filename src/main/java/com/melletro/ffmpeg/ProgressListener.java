/*
 * Callback that CompoundFileProcessAction.execute invokes with each finished command's queue
 * index.
 */
package com.melletro.ffmpeg;

public interface ProgressListener {

    public void onCommandDone(final int pIndex);
}
