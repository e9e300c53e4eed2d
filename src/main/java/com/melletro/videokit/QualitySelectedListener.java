/*
 * Keeps VideoTranscodeActivity.qualityIndex equal to the spinner's current position, and that
 * field is the only state it writes. A spinner also reports its initial selection, so the field is
 * set even before the user touches it.
 */
package com.melletro.videokit;

import android.view.View;
import android.widget.AdapterView;

/**
 * On selection of quality from the spinner.
 */
final class QualitySelectedListener implements AdapterView.OnItemSelectedListener {
	/** The calling activity */
	final VideoTranscodeActivity activity;

	/** Constructor with calling activity */
	QualitySelectedListener(VideoTranscodeActivity a) {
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
		// Only the raw spinner position is stored; the activity interprets it.
		activity.qualityIndex = pos;
	}

	/**
	 * With nothing selected, the last index stays in effect.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
