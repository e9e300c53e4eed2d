/*
 * Builds ffmpeg commands that make the right half of the frame a horizontal mirror image of the
 * left half. The first form encodes a three-second preview into the temp directory or a
 * full-length result. The second form produces a filter-only preview. Both forms store their
 * target in the inherited outputPath.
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

public final class MirrorEffect extends BaseVideoEffect {
	


	@Override
	public final String[] buildCommand(VideoInfo videoInfo, boolean previewMode) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(videoInfo.path); // 2

		effectArgs.add("-vf"); // 3
		// The left half is cropped and split into two copies; one is padded back to double width
		// and the other is flipped, then overlaid on the right. A 640-wide input gives a 320-wide
		// crop, which is padded to 640, with the flipped copy placed at x = 320.
		String mirrorFilter = "crop=iw/2:ih:0:0,split[tmp],pad=2*iw[left]; [tmp]hflip[right]; [left][right] overlay=W/2";
		
		effectArgs.add(mirrorFilter);

		// In preview mode, -t 3 cuts the output to three seconds.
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
	 * The same filter graph is used here without a duration limit or encoder options.
	 */
	@Override
	public final String[] buildCommand(String inputPath) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(inputPath); // 2

		effectArgs.add("-vf"); // 3
		String mirrorFilter = "crop=iw/2:ih:0:0,split[tmp],pad=2*iw[left]; [tmp]hflip[right]; [left][right] overlay=W/2";
		
		effectArgs.add(mirrorFilter);

		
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
		return R.drawable.effect_icon_back_for_mirror;
	}
	

	@Override
	public final String getLabel() {
		return "Mirror";
	}

	@Override
	public final boolean isFree() {
		return true;
	}
}
