/*
 * Callback that reports integer time progress, then a final completion.
 */
package com.melletro.videokit;

public interface ProgressListener {

	void onProgress(int time);
	void onComplete();
}
