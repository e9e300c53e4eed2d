package com.melletro.videokit;

import android.view.View;
import android.widget.AdapterView;

import com.melletro.dialogs.ActivityUtils;

/**
 * On selection of resolution from the spinner.
 */
final class ResolutionSelectedListener implements AdapterView.OnItemSelectedListener {
	/** The calling activity */
	final VideoTranscodeActivity activity;

	/** Constructor with calling activity */
	ResolutionSelectedListener(VideoTranscodeActivity a) {
		this.activity = a;
	}

	/**
	 * The code to execute when the item is selected
	 * 
	 * @param parent
	 *            The parent View of the item
	 * @param view
	 *            The View of this item
	 * @param pos
	 *            The selected position
	 * @param id
	 *            The id
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes both arrays, so presets and sizes built from activity.selectedVideo must share the
		// spinner's order and length.
		activity.frameSize = ActivityUtils
				.getResolutionPresets(activity.selectedVideo)[pos];
		activity.selectedResolution = ActivityUtils.getResolutionSizes(activity.selectedVideo)[pos];

	}

	/**
	 * With nothing selected, the last preset and size stay in effect.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
