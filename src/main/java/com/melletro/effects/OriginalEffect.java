/*
 * Stands for the unprocessed video in the effect gallery; it offers a label and an icon but no
 * settings and no command.
 */
package com.melletro.effects;

import android.app.Activity;
import android.view.View;

import com.melletro.videokit.VideoInfo;
import com.snod.otxw.R;

public final class OriginalEffect extends BaseVideoEffect {
	

	/**
	 * Both command forms return null, so callers must treat this effect as needing no ffmpeg run.
	 */
	@Override
	public final String[] buildCommand(VideoInfo videoInfo, boolean previewMode) {
		return null;
	}
	

	@Override
	public final String[] buildCommand(String inputPath) {
		return null;
	}

	
	@Override
	public final View getSettingsView(Activity activity) {
		return null;
	}
	
	@Override
	public final int getIconResId() {
		return R.drawable.effect_icon_back;
	}


	@Override
	public final String getLabel() {
		return "Original";
	}

	@Override
	public final boolean isFree() {

		return true;
	}

}
