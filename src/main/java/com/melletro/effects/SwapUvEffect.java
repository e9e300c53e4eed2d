/*
 * Swaps the U and V chroma planes with ffmpeg's swapuv filter. The VideoInfo form re-encodes
 * through EncoderArgs into an mp4, with a three-second limit and temp directory for previews. The
 * path form adds only the filter and always writes to the temp directory. Each build overwrites
 * the inherited outputPath.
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

public final class SwapUvEffect extends BaseVideoEffect {

	@Override
	public final String[] buildCommand(VideoInfo inputVideoInfo, boolean preview) {
		
		 List arguments = new LinkedList();
		 
		 arguments.clear();
		 arguments.add("ffmpeg");
		 arguments.add("-i");
		 arguments.add(inputVideoInfo.path);
		 arguments.add("-vf");
		 arguments.add("swapuv");
		 
		 // Placed after the input, the limit cuts the output to its first three seconds.
		 if (preview == true) {
			 arguments.add("-t");
			 arguments.add("3");
		 }
		 
		 // The encoder options go between the filter options and the output path, because ffmpeg
		 // applies options to the file named after them.
		 arguments.addAll(EncoderArgs.buildEncoderArgs(inputVideoInfo));
		 
		 if (preview == true) {
			 outputPath = FileNameUtil.randomFileName(inputVideoInfo.path, StorageManager.getInstance().getTempDirPath(), "mp4");		 	
		 }
		 else {
			 outputPath = FileNameUtil.randomFileName(inputVideoInfo.path, null, "mp4");
		 }
		 
		 arguments.add("-y");
		 arguments.add(outputPath);
		
		 return (String[]) arguments.toArray( new String[ arguments.size() ] );
	}
	
	@Override
	public final String[] buildCommand(String path) {
		// No encoder options or extension are passed here, so the result depends on ffmpeg's
		// defaults for the output name.
		List arguments = new LinkedList();
		 
		 arguments.clear();
		 arguments.add("ffmpeg");
		 arguments.add("-i");
		 arguments.add(path);
		 arguments.add("-vf");
		 arguments.add("swapuv");
		 
		 // Unlike the VideoInfo form, this output always goes to the temp directory.
		 outputPath = FileNameUtil.randomFileName(path, StorageManager.getInstance().getTempDirPath(), null);
		 
		 arguments.add("-y");
		 arguments.add(outputPath);
		
		 return (String[]) arguments.toArray( new String[ arguments.size() ] );
	}

	@Override
	public final View getSettingsView(Activity activity) {
		return null;
	}

	
	@Override
	public final int getIconResId() {
		return R.drawable.effect_icon_back_for_swapuv;
	}
	
	
	
	@Override
	public final String getLabel() {
		return "SwapUV";
	}

	@Override
	public final boolean isFree() {
		return true;
	}

}
