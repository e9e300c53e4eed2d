package com.melletro.videokit;

import android.view.View;
import android.widget.AdapterView;

/**
 * On selection of format from the spinner.
 */
final class FormatSelectedListener implements AdapterView.OnItemSelectedListener {
	/** The calling activity */
	final VideoTranscodeActivity activity;

	/** Constructor with calling activity*/
	FormatSelectedListener(VideoTranscodeActivity a) {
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
		// pos indexes activity.outputFormatExtensions, so the spinner entries must follow that vector's order;
		// every element must be a String.
		activity.outputExtension = (String) activity.outputFormatExtensions.elementAt(pos);
	}

	/**
	 * With nothing selected, the previous format stays selected.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
