/*
 * Three callbacks: one for any list change with no detail, and two naming the VideoInfo whose load
 * ended.
 */
package com.melletro.videokit;

/**
 * Callback for video list changes and for a video's load succeeding or failing.
 */
public interface VideoListUpdateListener {
	void onChanged();
	void onLoaded(VideoInfo vinfo);
	void onFailed(VideoInfo vinfo);
}
