/*
 * Builds ffmpeg commands that add uniform noise to all pixel components at a user-chosen strength.
 * getSettingsView inflates the settings layout once and reuses it. On each call it looks up the
 * label and seek bar again, seeds the bar with noiseStrength, and attaches a new NoiseSeekListener
 * that writes slider changes back. Both buildCommand forms read noiseStrength when called and
 * record their target in the inherited outputPath.
 */
package com.melletro.effects;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melletro.dialogs.FileNameUtil;
import com.melletro.videokit.StorageManager;
import com.melletro.videokit.VideoInfo;
import com.snod.otxw.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class NoiseEffect extends BaseVideoEffect {
	
	TextView noiseLabel;
	
	/**
	 * Strength is the raw slider value and goes straight into the alls option.
	 */
	int noiseStrength = 80;
	
	@Override
	public final String[] buildCommand(VideoInfo videoInfo, boolean previewMode) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(videoInfo.path); // 2

		effectArgs.add("-vf"); // 3

		// With the default of 80 the filter reads noise=alls=80:allf=u, where allf=u selects
		// uniform noise for all components.
		String noiseFilter = String.format(Locale.US, "noise=alls=%d:allf=u", noiseStrength);
		
		effectArgs.add(noiseFilter);

		if (previewMode) {
			effectArgs.add("-t");
			effectArgs.add("3");
		} 
		effectArgs.addAll(EncoderArgs.buildEncoderArgs(videoInfo));

		if (previewMode) {
			outputPath = FileNameUtil.randomFileName(videoInfo.path, StorageManager.getInstance().getTempDirPath(), "mp4");
		}
		else {				
			// full blown encoding
			outputPath = FileNameUtil.randomFileName(videoInfo.path, null, "mp4");
		}
		
		effectArgs.add("-y");
		effectArgs.add(outputPath);

		String[] effectArgsStr = new String[effectArgs.size()];
		effectArgsStr = effectArgs.toArray(effectArgsStr);

		return effectArgsStr;
	}
	

	/**
	 * The preview form uses the same strength but adds no duration limit or encoder options.
	 */
	@Override
	public final String[] buildCommand(String inputPath) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(inputPath); // 2

		effectArgs.add("-vf"); // 3
		String noiseFilter = String.format(Locale.US, "noise=alls=%d:allf=u", noiseStrength);
		
		effectArgs.add(noiseFilter);
		
		// preview output in temp directory
		outputPath = FileNameUtil.randomFileName(inputPath,
				StorageManager.getInstance().getTempDirPath(), null);
		
		effectArgs.add("-y");
		effectArgs.add(outputPath);

		String[] effectArgsStr = new String[effectArgs.size()];
		effectArgsStr = effectArgs.toArray(effectArgsStr);

		return effectArgsStr;
	}

	
	@Override
	public final View getSettingsView(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflation happens only on the first call; later calls reuse the same view with its
		// current widget state.
		if (settingsView == null) {
			settingsView = inflater.inflate(
					R.layout.video_effect_noise_settings, null);
		}
		
		noiseLabel = (TextView) settingsView.findViewById(R.id.video_effect_noise_text);
		SeekBar seekBar = (SeekBar) settingsView.findViewById(R.id.video_effect_noise_setting_seekbar);
		seekBar.setProgress(noiseStrength);
		// A new listener replaces the one set by any earlier call on the reused view.
		seekBar.setOnSeekBarChangeListener(new NoiseSeekListener(this));
		return settingsView;
	}


	@Override
	public final int getIconResId() {
		return R.drawable.effect_icon_back_for_noise;
	}


	@Override
	public final String getLabel() {
		return "Noise";
	}

	@Override
	public final boolean isFree() {

		return true;
	}

}
