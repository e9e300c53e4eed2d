/*
 * Builds ffmpeg argument arrays that apply a fixed unsharp filter with negative amounts, which
 * softens the picture, and records where the output will be written. The first buildCommand form
 * encodes either a short preview in the temp directory or a full-length result. The second form
 * writes a quick filter preview without encoder options. Both forms overwrite the inherited
 * outputPath, so getOutputPath reflects only the most recent call.
 */
package com.melletro.effects;

import android.app.Activity;
import android.view.View;

import com.melletro.dialogs.FileNameUtil;
import com.melletro.videokit.StorageManager;
import com.melletro.videokit.VideoInfo;
import com.snod.otxw.R;

import java.util.LinkedList;
import java.util.List;

public final class BlurEffect extends BaseVideoEffect {
	


	@Override
	public final String[] buildCommand(VideoInfo videoInfo, boolean previewMode) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(videoInfo.path); // 2

		effectArgs.add("-vf"); // 3
		effectArgs.add("unsharp=7:7:-2:7:7:-2");

		// Placed after the input, -t 3 caps the preview output at its first three seconds.
		if (previewMode) {
			effectArgs.add("-t");
			effectArgs.add("3");
		} 
		// Encoder options go after the filter and before -y so that they apply to this output
		// file.
		effectArgs.addAll(EncoderArgs.buildEncoderArgs(videoInfo));

		if (previewMode) {
			outputPath = FileNameUtil.randomFileName(videoInfo.path, StorageManager.getInstance().getTempDirPath(), "mp4");
		}
		else
		{				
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
	 * This form is provided for filter preview.
	 */
	@Override
	public final String[] buildCommand(String inputPath) {

		// Unlike the form above, this adds no duration limit or encoder options and passes a null
		// extension when naming the output.
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(inputPath); // 2

		effectArgs.add("-vf"); // 3
		effectArgs.add("unsharp=7:7:-2:7:7:-2");
		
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
		return null;
	}
	

	@Override
	public final int getIconResId() {
		return R.drawable.effect_icon_back_for_blur;
	}
	


	@Override
	public final String getLabel() {
		return "Blur";
	}



	@Override
	public final boolean isFree() {
		return true;
	}
}
