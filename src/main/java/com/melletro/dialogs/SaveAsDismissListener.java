/*
 * Releases the save-as dialog's wake lock on dismissal when the lock is non-null and still held,
 * so dismissing with no lock held does nothing.
 */
package com.melletro.dialogs;

import android.content.DialogInterface;
import android.os.PowerManager;

final class SaveAsDismissListener implements DialogInterface.OnDismissListener {
	private final PowerManager.WakeLock wakeLock;
	
	SaveAsDismissListener(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// release wakeLock
		if(null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			AndroVidLog.debug("ActivityUtils.createSaveAsDialog.onDismiss, released WAKE_LOCK");
		}
	}
}
