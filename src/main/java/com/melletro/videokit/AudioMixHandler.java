/*
 * Holds a video and a music volume factor, both starting at 1, and uses them to build and queue an
 * ffmpeg job that mixes an audio track into a video. Volumes arrive through the setters or
 * setVolumes, so they must be set before addMusic, which reads them when it generates the action.
 * pickMusic only opens a system chooser for audio content, and its result returns to the activity
 * under request code 342.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.Intent;

import com.melletro.codec.FfmpegCommands;
import com.melletro.codec.VideoMakerCommandGenerator;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.ffmpeg.MultipleFileProcessAction;
import com.snod.otxw.R;

public final class AudioMixHandler implements AudioMixCallback {
	private float videoVolume = 1;
	private float musicVolume = 1;

	private MultipleFileProcessAction musicTask = null;
	private Activity activity = null;

	public AudioMixHandler(Activity a) {
		activity = a;
	}

	/**
	 * A no-op here; the levels from setVolumes are kept until the next addMusic call reads them.
	 */
	@Override
	public void onDone() {
		// Don't do anything here
	}

	public void setVideoVolume(float i) {
		videoVolume = i;
	}

	@Override
	public void setVolumes(float video, float audio) {
		videoVolume = video;
		musicVolume = audio;
	}

	public void addMusic(VideoInfo video, AudioInfo musicItem, boolean preserveAudio) {
		AndroVidLog.debug("AudioMixHandler.addMusic, video : " + video.path + " Duration: " + video.flags);
		VideoMakerCommandGenerator gen = new VideoMakerCommandGenerator();
		gen.setPreserveAudio(preserveAudio);
		// Floats are passed by value, so the action gets the levels current at this call.
		musicTask = gen.generateVideoMakerAction(video, musicItem, videoVolume, musicVolume);
		musicTask.setAudioAction(false);
		musicTask.setForPreview(false);
		// The flag cuts the clip to the trial length, which the progress message names
		if (preserveAudio)
			musicTask.setProgressMessage(activity.getString(R.string.ADD_MUSIC_PROGRESS) + " ("
					+ FfmpegCommands.MAX_DURATION_TEXT + " secs)");
		else
			musicTask.setProgressMessage(activity.getString(R.string.ADD_MUSIC_PROGRESS));
		FfmpegActionProcessor.getInstance().processAction(activity, musicTask.cloneAction(), 16);
	}

	public void pickMusic() {
		Intent intent = new Intent();

		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		Intent i = Intent.createChooser(intent, "Select Music");

		activity.startActivityForResult(i, 342);

	}

	public void setMusicVolume(float i) {
		musicVolume = i;
	}
}
