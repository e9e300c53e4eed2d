/*
 * Builds an ffmpeg fade filter from fade-in and fade-out lengths in seconds, which two seek bars
 * set through FadeInListener and FadeOutListener. buildCommand converts both lengths to frame
 * counts from the clip's duration and frame rate and clamps them to fit the clip. It returns null
 * when no fade longer than one frame remains. In preview mode the fade-out is moved to follow the
 * fade-in directly.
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

public final class FadeEffect extends BaseVideoEffect {
	


	TextView fadeInLabel = null;
	TextView fadeOutLabel = null;
	
	double fadeInSeconds = 3.0;
	double fadeOutSeconds = 3.0;
	
	@Override
	public final String[] buildCommand(VideoInfo videoInfo, boolean previewMode) {
		List<String> effectArgs = new LinkedList<String>();
		effectArgs.clear();
		effectArgs.add("ffmpeg"); // 0
		effectArgs.add("-i"); // 1
		effectArgs.add(videoInfo.path); // 2
		

		
		// Duration is treated as milliseconds: 10000 ms at 30 fps gives 300 frames, and 3 s fades
		// give 90 frames each, so the fade-out starts at frame 210.
		int totalFrames = (int) (videoInfo.getAVInfo().m_Duration * videoInfo.getAVInfo().m_FrameRate/1000.0);
		int fadeInFrames = (int) (fadeInSeconds*videoInfo.getAVInfo().m_FrameRate);
		int fadeOutFrames = 0;
		int fadeOutStartFrame = 0;
		// A fade-in longer than the clip is cut to the clip's full length and leaves no room for a
		// fade-out, which stays at zero frames.
		if (fadeInFrames > totalFrames)
		{
			fadeInFrames = totalFrames;
		}
		else
		{
			fadeOutFrames = (int) (fadeOutSeconds*videoInfo.getAVInfo().m_FrameRate);
			
			// The fade-out may use only the frames after the fade-in: 300 total with a 250-frame
			// fade-in leaves at most 50.
			if (fadeOutFrames > (totalFrames - fadeInFrames))
				fadeOutFrames = (totalFrames - fadeInFrames);
			
			if (fadeOutFrames > 0)
				fadeOutStartFrame = (totalFrames - fadeOutFrames); 
			
		}
		
		if (previewMode)
		{
			// With the 3 s, 90-frame example, the preview fade-out starts at 180 - 90 = 90, right
			// where the fade-in ends.
			fadeOutStartFrame = (int) ((fadeInSeconds+fadeOutSeconds)*videoInfo.getAVInfo().m_FrameRate) - fadeOutFrames;

		}
	
		
		effectArgs.add("-vf"); // 3
		
		String fadeFilter = null;
		// Each fade is emitted only when it spans more than one frame, and when both qualify they
		// are joined into one filter chain.
		if (fadeInFrames > 1 && fadeOutFrames > 1)
		{
			fadeFilter = String.format(Locale.US, "fade=in:0:%d, fade=out:%d:%d", fadeInFrames, fadeOutStartFrame, fadeOutFrames);
		}
		else if (fadeInFrames > 1)
		{
			// only fade in
			fadeFilter = String.format(Locale.US, "fade=in:0:%d", fadeInFrames);
		}
		else if (fadeOutFrames > 1)
		{
			// only fade out
			fadeFilter = String.format(Locale.US, "fade=out:%d:%d", fadeOutStartFrame, fadeOutFrames);
		}
	
		if (fadeFilter != null)
		{
			effectArgs.add(fadeFilter);			
		}
		else // requested is not valid 
		{
			// Callers get null instead of a command when neither fade qualifies, and outputPath is
			// left unchanged.
			return null;
		}

		if (previewMode) {
			effectArgs.add("-t");
			// Fractions are kept: 2.5 + 3.0 gives "-t 5.500", where the fade-out ends.
			effectArgs.add(String.format(Locale.US, "%.3f", fadeInSeconds+fadeOutSeconds) );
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
	 * This effect has no filter-preview form; callers receive null.
	 */
	@Override
	public final String[] buildCommand(String inputPath) {

		return null;
	}
	
	
	@Override
	public final View getSettingsView(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);

		settingsView = inflater.inflate(R.layout.video_effect_fade_settings,
				null);
		
		fadeInLabel = (TextView) settingsView.findViewById(R.id.video_effect_fade_in_length);
		fadeOutLabel = (TextView) settingsView.findViewById(R.id.video_effect_fade_out_length);
		
		SeekBar inSeekBar = (SeekBar) settingsView.findViewById(R.id.video_effect_fade_in_seekbar);
		inSeekBar.setOnSeekBarChangeListener(new FadeInListener(this));

		SeekBar outSeekBar = (SeekBar) settingsView.findViewById(R.id.video_effect_fade_out_seekbar);
		outSeekBar.setOnSeekBarChangeListener(new FadeOutListener(this));
		
		return settingsView;
	}
	
	@Override
	public final int getIconResId() {
		return R.drawable.effect_icon_back_for_fade;
	}
	


	@Override
	public final String getLabel() {
		return "Fade";
	}

	@Override
	public final boolean isFree() {
		return false;
	}
}
