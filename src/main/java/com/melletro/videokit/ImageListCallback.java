package com.melletro.videokit;

/**
 * Callback for image list changes and for a video's load succeeding or failing.
 */
public interface ImageListCallback {
	void onChanged();
	void onLoaded(VideoInfo vinfo);
	void onFailed(VideoInfo vinfo);
}
