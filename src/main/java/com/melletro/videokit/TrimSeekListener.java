package com.melletro.videokit;

import com.melletro.gui.RangeListener;

/**
 * The RangeListener interface implementation class
 */
final class TrimSeekListener implements RangeListener {
	/** The calling activity */
	final VideoTrimActivity activity;

	/** Constructor with calling activity */
	TrimSeekListener(VideoTrimActivity a) {
		this.activity = a;
	}

	/** Called when dragging starts */
	@Override
	public void onStart() {
		// Pause the playback while dragging
		if (activity.player.isPlaying()) {
			// Playback must stop so the markers can move without the position running on.
			activity.player.pausePlaying();
		}
	}

	/**
	 * Called when the dragging to change start marker position is progressed
	 * 
	 * @param progress
	 *            the relative position of the start marker
	 */
	@Override
	public void onProgress(double progress) {
		// progress is a fraction of duration, truncated; duration 60000 with progress 0.25 gives
		// 15000.
		activity.trimStartTime = (int) (activity.videoDuration * progress);
		activity.player.setVideoStartTime(activity.trimStartTime);
		activity.player.startPlaying(0);
	}

	/** Called when dragging ends */
	@Override
	public void onEnd() {
		// Playback stays paused after a drag; it is not resumed here.
		if (activity.player.isPlaying()) {
			activity.player.pausePlaying();
		}
	}

	/**
	 * Called when the dragging to change end marker position is progressed
	 * 
	 * @param progress
	 *            the relative position of the end marker
	 */
	@Override
	public void onSecondProgress(double progress) {
		activity.trimEndTime = (int) (activity.videoDuration * progress);
		activity.player.setVideoEndTime(activity.trimEndTime);

		// With endTime 15000 and startTime 14000, t is 13000, below the start, so it becomes 0.
		int t = activity.trimEndTime - 2000;

		// Seek to two seconds before the end marker, or to the beginning
		// if that would lie before the start marker
		if (t < activity.trimStartTime)
			t = 0;

		activity.player.startPlaying(t);
	}

	/**
	 * Called when the playback seekbar is progressed
	 * 
	 * @param progress
	 *            the relative playback position
	 */
	@Override
	public void onSeek(double progress) {
		// Scales by activity.totalDuration, not videoDuration; progress 0.5 of 8000 seeks to 4000.
		activity.player.startPlaying((int) (progress * activity.totalDuration));
	}
}
