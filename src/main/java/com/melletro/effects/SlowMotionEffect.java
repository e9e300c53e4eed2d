/*
 * Changes playback speed by rescaling video timestamps and, where ffmpeg's atempo range allows,
 * audio tempo. The speed field is set by SpeedSeekListener from the settings seek bar and read on
 * each build. Because VideoEffectFactory returns one shared instance per label, the chosen speed
 * carries over between builds.
 */
package com.melletro.effects;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melletro.dialogs.FileNameUtil;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.StorageManager;
import com.melletro.videokit.VideoInfo;
import com.snod.otxw.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class SlowMotionEffect extends BaseVideoEffect {

	// this effect has variable speed, to be configured via the settings screen ...
	private SeekBar speedSeekBar = null;
	TextView speedLabel = null;
	/**
	 * SpeedSeekListener uses these same values as literals, so editing them here alone does not
	 * change the seek bar mapping.
	 */
	private final double minSpeed = 0.2;
	private final double maxSpeed = 1.0;
	private final double lowStep = 0.01;
	private final double highStep = 0.025;
		
	private final int breakpoint = 80; // seek bar breakpoint between lowStep and highStep
	
	/**
	 * Starts at 0.5 until the seek bar is moved.
	 */
	double speed = 0.5;; // this is the current speed setting 
	@Override
	public final String[] buildCommand(VideoInfo inputVideoInfo, boolean preview) {
		List arguments = new LinkedList();
		 
		 arguments.clear();
		 arguments.add("ffmpeg");
		 arguments.add("-i");
		 arguments.add(inputVideoInfo.path);
		 arguments.add("-vf");
		 
		 // The speed is rounded to two decimals. At 0.5 the filter is setpts=(1/0.50)*PTS, which
		 // doubles every timestamp and makes the clip twice as long.
		 String videoFilter = "setpts=(1/";
		 videoFilter += String.format(Locale.US, "%.2f", speed);
		 videoFilter += ")*PTS"; 
		 
		 arguments.add(videoFilter);
		 
		 if (preview == true) {
			 arguments.add("-t");
			 // The slowed preview is made longer so it still covers three seconds of source, for
			 // example 3000 / 0.5 = 6000 ms. At speeds of 1.0 or more the limit stays at three
			 // output seconds.
			 if(speed < 1.0)
				 arguments.add(Utility.formatTimestampMillis((int)Math.round(3000d / speed)));
			 else 
				 arguments.add("3");
		 }
		 
		 // Speeds outside 0.5 to 2.0 always drop audio, even when the source has audio, so 0.49
		 // gives a silent result.
		 if(speed < 0.5 || speed > 2.0) { 
			 // if speed is outside atempo range, then drop audio 
			 arguments.add("-an");
		 }
		 else if(inputVideoInfo.getAVInfo().m_NumOfAudioStreams > 0) {
			 // now build a second set of arguments for audio ...
			 arguments.add("-af");
			 String audioFilter = "atempo=";
			 audioFilter += String.format(Locale.US, "%.2f", speed);
			 arguments.add(audioFilter);
			 
			 // explicit audio bitrate, at the same level as the input
			 arguments.add("-ab");
			 // Keeps the source audio bit rate, written as an integer with a "k" suffix.
			 arguments.add(String.format(Locale.US, "%dk", inputVideoInfo.getAVInfo().m_AudioBitRate));
		 }
		 else {
			 arguments.add("-an");
		 }
		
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
		
		
		// No path-only command exists for this effect.
		return null;
	}

		
	@Override
	public final View getSettingsView(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A new view and a new listener are made on each call. The listener writes into this
		// instance, so the speed survives after the view is gone.
		settingsView = inflater.inflate(R.layout.video_effect_slowmotion_settings, null);

		speedLabel = (TextView)settingsView.findViewById(R.id.video_effect_slowmotion_text);
		
		speedSeekBar = (SeekBar)settingsView.findViewById(R.id.video_effect_slowmotion_setting_seekbar);
		speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
			
		return settingsView;		
	}

	
	
	@Override
	public final int getIconResId() {
		return R.drawable.effect_icon_back_speed;
	}

	
	@Override
	public final String getLabel() {
		return "Slow / Fast";
	}

	@Override
	public final boolean isFree() {
		return false;
	}

}
