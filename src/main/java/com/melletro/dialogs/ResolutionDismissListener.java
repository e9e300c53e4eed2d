/*
 * Releases the wake lock passed to createVideoInfoDialog when the resolution dialog closes; the
 * null and isHeld checks make it a no-op for a missing or already released lock.
 */
package com.melletro.dialogs;

import android.content.DialogInterface;
import android.os.PowerManager;

final class ResolutionDismissListener implements DialogInterface.OnDismissListener {
	private final PowerManager.WakeLock wakeLock;
	
	ResolutionDismissListener(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
	
    @Override
    public final void onDismiss(DialogInterface dialog) {
		// release wakeLock
    	if(null != wakeLock && wakeLock.isHeld()) {
    		wakeLock.release();
    		AndroVidLog.debug("ActivityUtils.createVideoResolutionSelectionDialog.onDismiss, released WAKE_LOCK");
    	}
	}
}
