package com.melletro.videokit;

import android.content.DialogInterface;
import android.os.PowerManager;

import com.melletro.ffmpeg.FfmpegActionProcessor;

/**
 * Dialog dismiss listener class, releases the wake lock of the action
 */
final class TranscodeDismissListener implements
		DialogInterface.OnDismissListener {

	/** The calling activity */
	final VideoTranscodeActivity activity;

	TranscodeDismissListener(VideoTranscodeActivity a) {
		this.activity = a;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The action may hold no lock or one already released; releasing an unheld
		// reference-counted wake lock throws.
		PowerManager.WakeLock wl = null;
		if (FfmpegActionProcessor.getInstance().getAction() != null)
			wl = FfmpegActionProcessor.getInstance().getAction().getWakeLock();
		if (wl != null)
			if (wl.isHeld())
				wl.release();

	}
}
