/*
 * Releases the given wake lock when the audio mix dialog is dismissed, but only if it is non-null
 * and still held, so dismissing with no lock held does nothing.
 */
package com.melletro.dialogs;

import android.content.DialogInterface;
import android.os.PowerManager;

final class AudioMixDismissListener implements DialogInterface.OnDismissListener {
	private final PowerManager.WakeLock wakeLock;
	
	AudioMixDismissListener(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		if(null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			AndroVidLog.debug("ActivityUtils.createAudioMixVolumeLevelsDialog.onDismiss, released WAKE_LOCK");
		}
	}
}
