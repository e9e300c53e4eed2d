package com.melletro.effects;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.videokit.PlaybackFlags;
import com.snod.otxw.R;

/**
 * Shared item-view, listener and output-path handling for all effects. Subclasses supply the
 * ffmpeg command, icon, label and settings view.
 */
public abstract class BaseVideoEffect implements VideoEffect {

	/**
	 * Settings UI for effects that have user-definable settings.
	 */
	protected View settingsView = null;
	
	/**
	 * This is set when the command is built since it depends on the
	 * input video.
	 */
	protected String outputPath = null;
	
	/**
	 * Notified when the effect's icon is clicked.
	 */
	protected EffectSelectListener selectListener = null;
	
	/**
	 * Item view returned when requested; it is created once and then reused.
	 */
	protected View itemView = null;
	
	/**
	 * onChange listener is called when the user changes a setting in the
	 * associated settings view.
	 */
	protected EffectChangeListener changeListener = null;


	/**
	 * The view is inflated once, with the first activity passed in, and is then returned as-is
	 * even for another activity. Call resetItemView to force a fresh inflate.
	 */
	@Override
	public final View getItemView(Activity activity) {
		if (itemView != null)
			return itemView;
		
		// create a new item view
		itemView = activity.getLayoutInflater().inflate(
				R.layout.video_effects_gallery_item, null);

		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.effect_galery_icon);
		imageView.setImageResource(getIconResId());
		
		ImageView proImageView = (ImageView) itemView
				.findViewById(R.id.effect_galery_pro_icon);
		// The pro badge is hidden when PlaybackFlags.enabled is set or the effect is free, and
		// shown otherwise.
		if (PlaybackFlags.enabled || isFree())
			proImageView.setVisibility(View.GONE);
		else
			proImageView.setImageResource(R.drawable.spinner_pro_icon);

		TextView textView = (TextView) itemView
				.findViewById(R.id.effect_galery_icon_text);
		textView.setText(getLabel());
		// Only the icon takes clicks, not the whole item view.
		imageView.setOnClickListener(new EffectClickListener(this));
		return itemView;
	}
	

	
	/**
	 * Return the output path
	 */
	@Override
	public final String getOutputPath() {
		return outputPath;
	}

	
	/**
	 * Set a change listener
	 */
	@Override
	public final void setChangeListener(EffectChangeListener listener) {
		changeListener = listener;
	}
	
	
	/**
	 * Set a select listener
	 */
	@Override
	public final void setSelectListener(EffectSelectListener listener) {
		selectListener = listener;
	}
	
	
	
	/**
	 * Highlight
	 */
	@Override
	public final void highlight(boolean highlight) {
		// Before getItemView has run there is nothing to highlight, so this only logs and returns.
		if (itemView == null) {
			AndroVidLog.warn("AbstractVideoEffect.highlightBackground, m_View is null!");
			return;
		}
		ImageView imageView = (ImageView) itemView.findViewById(R.id.effect_galery_icon);
		if (highlight) {
			// highlight the background
			imageView.setBackgroundResource(R.drawable.effect_gallery_item_background_shape);
			itemView.invalidate();
		} else {
			// clear the background
			imageView.setBackgroundColor(0);
		}
	}
	

	/**
	 * Reset the item view.
	 */
	@Override
	public final void resetItemView() {
		itemView = null;
	}
}
