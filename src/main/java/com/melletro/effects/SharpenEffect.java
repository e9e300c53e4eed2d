/*
 * Sharpens luma with ffmpeg's unsharp filter, using a 7 by 7 matrix at strength 2.5. The VideoInfo
 * form re-encodes through EncoderArgs into an mp4. The path form adds only the filter and always
 * writes to the temp directory. Each build overwrites the inherited outputPath.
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

public final class SharpenEffect extends BaseVideoEffect {

	@Override
	public final String[] buildCommand(VideoInfo inputVideoInfo, boolean preview) {
		
		 List arguments = new LinkedList();
		 
		 arguments.clear();
		 arguments.add("ffmpeg");
		 arguments.add("-i");
		 arguments.add(inputVideoInfo.path);
		 arguments.add("-vf");
		 arguments.add("unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5");
		 
		 // The three-second limit comes after the input and before the encoder options, so it cuts
		 // the output, not the source read.
		 if (preview == true) {
			 arguments.add("-t");
			 arguments.add("3");
		 }
		 
		 // The encoder options have to come before "-y" and the output path, because ffmpeg
		 // applies options to the output file named after them.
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
		// Unlike the VideoInfo form, this one adds no encoder options, no time limit and no mp4
		// extension.
		List arguments = new LinkedList();
		 
		 arguments.clear();
		 arguments.add("ffmpeg");
		 arguments.add("-i");
		 arguments.add(path);
		 arguments.add("-vf");
		 arguments.add("unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5");
		 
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
		return R.drawable.effect_icon_back_for_sharpen;
	}
	
	
	
	@Override
	public final String getLabel() {
		return "Sharpen";
	}

	@Override
	public final boolean isFree() {
		return true;
	}

}
