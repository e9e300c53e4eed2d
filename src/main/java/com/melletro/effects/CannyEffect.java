/*
 * Builds ffmpeg edgedetect commands whose two thresholds come from user-adjustable seek bars.
 * getSettingsView inflates a settings layout, seeds both bars from lowValue and highValue, and
 * attaches listeners. Those listeners write slider positions back into the fields and fire the
 * change listener when a drag ends. Each buildCommand call reads the fields at that moment, so the
 * command follows the last slider positions, and stores its target in the inherited outputPath.
 */
package com.melletro.effects;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.melletro.dialogs.FileNameUtil;
import com.melletro.videokit.StorageManager;
import com.melletro.videokit.VideoInfo;
import com.snod.otxw.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class CannyEffect extends BaseVideoEffect {

	/**
	 * Thresholds are kept as raw slider positions and are divided by 255 only when the filter
	 * string is built.
	 */
	int lowValue = 20;
	int highValue = 50;
	
	@Override
	public final String[] buildCommand(VideoInfo videoInfo, boolean previewMode) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(videoInfo.path); // 2

		effectArgs.add("-vf"); // 3
		
		// Thresholds become fractions with two decimals in US format: low 20 gives 20/255 = 0.078,
		// printed as 0.08, and high 50 gives 0.196, printed as 0.20.
		String cannyFilter = String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f", lowValue/255f, highValue/255f);
		
		effectArgs.add(cannyFilter);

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
	 * The filter-preview form uses the same thresholds but adds no duration limit or encoder
	 * options.
	 */
	@Override
	public final String[] buildCommand(String inputPath) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(inputPath); // 2

		effectArgs.add("-vf"); // 3
		
		String cannyFilter = String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f", lowValue/255f, highValue/255f);
		
		effectArgs.add(cannyFilter);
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
		// A fresh view is inflated on every call and replaces settingsView, so both bars start
		// from the current field values.
		settingsView = inflater.inflate(R.layout.video_effect_canny_settings, null);
		
		SeekBar lowSeekBar = (SeekBar) settingsView.findViewById(R.id.video_effect_canny_low_seekbar);
		lowSeekBar.setProgress(lowValue);
		lowSeekBar.setOnSeekBarChangeListener(new CannyLowListener(this));

		SeekBar highSeekBar = (SeekBar) settingsView.findViewById(R.id.video_effect_canny_high_seekbar);
		highSeekBar.setProgress(highValue);
		highSeekBar.setOnSeekBarChangeListener(new CannyHighListener(this));
		
		return settingsView;
	}
	

	@Override
	public final int getIconResId() {
		return R.drawable.effect_icon_back_for_canny;
	}
	


	@Override
	public final String getLabel() {
		return "Canny";
	}


	@Override
	public final boolean isFree() {
		return true;
	}
}
