package com.melletro.effects;

import android.app.Activity;
import android.view.View;

import com.melletro.videokit.VideoInfo;

/**
 * An effect the user picks from a gallery. It supplies an icon, a label, an optional settings view
 * and an ffmpeg command.
 */
public interface VideoEffect {

	/**
	 * Return an inflated item view to be displayed in the UI.
	 */
	public abstract View getItemView(Activity activity);

	
	/**
	 * Returns the output path, available after the command is built
	 */
	public abstract String getOutputPath();
	
	
	/**
	 * Attach a handler that is signaled when this effect's icon
	 * is clicked
	 */
	public abstract void setSelectListener(EffectSelectListener listener);
	
	
	/**
	 * Attach a change listener that is signaled when a setting
	 * of the effect is changed.
	 */
	public abstract void setChangeListener(EffectChangeListener listener);
	
	
	/**
	 * Turn on/off highlighting
	 */
	public abstract void highlight(boolean highlight);
	
	
	/**
	 * Reset the item view
	 */
	public abstract void resetItemView();
	
	
	
	/**
	 * Returns the ffmpeg argument list, starting with "ffmpeg", and sets the output path. It may
	 * return null when there is nothing to run.
	 */
	public abstract String[] buildCommand(VideoInfo videoInfo, boolean previewMode);
	
	
	/**
	 * This form is provided for filter preview.
	 */
	public abstract String[] buildCommand(String inputPath);

	
	/**
	 * Returns null when the effect has no settings.
	 */
	public abstract View getSettingsView(Activity activity);
	
	
	public abstract int getIconResId();
	

	
	public abstract String getLabel();

	
	/**
	 * In the item view, a non-free effect shows the pro badge unless PlaybackFlags.enabled is set.
	 */
	public abstract boolean isFree();

}
