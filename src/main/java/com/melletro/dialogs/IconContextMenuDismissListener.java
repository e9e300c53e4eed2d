package com.melletro.dialogs;

import android.content.DialogInterface;
import android.os.PowerManager;

import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.ffmpeg.FfmpegActionProcessor;

/**
 * On dismiss, looks up the current action's wake lock and only logs when it is held.
 */
final class IconContextMenuDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {		
		FfmpegAction action = FfmpegActionProcessor.getInstance().getAction();
		if(null != action) {					
			PowerManager.WakeLock wakeLock = action.getWakeLock();		
			if(null != wakeLock && wakeLock.isHeld()) {
				AndroVidLog.debug("ActivityUtils.IconContextMenu.onDismiss, released WAKE_LOCK");
			}				
		}
	}
}
