/*
 * Turns the tapped list position into the codec name at that index of
 * ActivityUtils.audioCodecNames, hands it to the listener, then removes the activity's dialog with
 * id 14.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.melletro.videokit.AudioFormatListener;

final class AudioFormatClickListener implements DialogInterface.OnClickListener {
	private final AudioFormatListener listener;
	private final Activity context;
	
	AudioFormatClickListener(AudioFormatListener listener, Activity context) {
		this.listener = listener;
		this.context = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int value) {
		String formatStr = ActivityUtils.audioCodecNames[value];
		listener.onValue(formatStr);
		context.removeDialog(14);
	}
}
