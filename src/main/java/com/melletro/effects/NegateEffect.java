/*
 * Builds ffmpeg commands that invert the colors of the video with the negate filter. The first
 * form encodes either a three-second preview into the temp directory or a full-length result. The
 * second form writes a filter-only preview. Both forms record the output file in the inherited
 * outputPath, which getOutputPath then returns.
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

public final class NegateEffect extends BaseVideoEffect {
	

	@Override
	public final String[] buildCommand(VideoInfo videoInfo, boolean previewMode) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(videoInfo.path); // 2

		effectArgs.add("-vf"); // 3
		
		// negate inverts each pixel value, so on 8-bit video a value of 200 becomes 55.
		String negateFilter = "negate";
		
		effectArgs.add(negateFilter);

		// In preview mode, -t 3 keeps only the first three seconds.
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
	 * The filter-preview form adds no duration limit or encoder options and passes a null
	 * extension when naming the output.
	 */
	@Override
	public final String[] buildCommand(String inputPath) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(inputPath); // 2

		effectArgs.add("-vf"); // 3
		effectArgs.add("negate");
		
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
		return R.drawable.effect_icon_back_for_negate;
	}


	@Override
	public final String getLabel() {
		return "Negate";
	}

	@Override
	public final boolean isFree() {

		return true;
	}

}
