/*
 * Builds an ffmpeg command that copies the video stream unchanged and drops all audio, so it
 * neither re-encodes nor uses EncoderArgs. The output path goes into the inherited outputPath
 * field, which holds only the most recent build.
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

public final class MuteEffect extends BaseVideoEffect {

	@Override
	public final String[] buildCommand(VideoInfo inputVideoInfo, boolean preview) {
		 // copy the video stream as is and drop the audio
		 List arguments = new LinkedList();
		 
		 arguments.clear();
		 arguments.add("ffmpeg");
		 arguments.add("-i");
		 arguments.add(inputVideoInfo.path);
		 arguments.add("-vcodec");
		 arguments.add("copy");
		 arguments.add("-an");
		 
		 // The limit comes after the input, so it trims the output to its first three seconds.
		 if (preview == true) {			 
			 arguments.add("-t");
			 arguments.add("3");
		 }
	
		 if (preview == true) {
			 // A preview is written to the temp directory. A full run passes no directory.
			 outputPath = FileNameUtil.randomFileName(inputVideoInfo.path, StorageManager.getInstance().getTempDirPath(), null);		 	
		 }
		 else {
			 outputPath = FileNameUtil.randomFileName(inputVideoInfo.path, null, null);
		 }
		 
		 arguments.add("-y");
		 arguments.add(outputPath);
		
		 return (String[]) arguments.toArray( new String[ arguments.size() ] );
	}
	
	@Override
	public final String[] buildCommand(String path) {
		// This effect has no path-only form, so callers get null instead of a command.
		return null;
	}

	@Override
	public final View getSettingsView(Activity activity) {
		return null;
	}

	@Override
	public final int getIconResId() {
		return R.drawable.effect_icon_back_for_mute;
	}

	@Override
	public final String getLabel() {
		return "Mute";
	}

	@Override
	public final boolean isFree() {
		return true;
	}

}
