/*
 * When a dialog is dismissed, releases the wake lock of the current ffmpeg action, if there is an
 * action and its lock is held.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.PowerManager;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.ffmpeg.FfmpegActionProcessor;

public final class WakeLockReleaseListener implements DialogInterface.OnDismissListener
{
	private Activity m_Activity;
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		FfmpegAction action = FfmpegActionProcessor.getInstance().getAction();
		if (action!=null) {
			PowerManager.WakeLock wakeLock = action.getWakeLock();
			// isHeld is checked so that release is called only on a held lock; a dismissal with no
			// lock does nothing.
			if (wakeLock!=null && wakeLock.isHeld()) {
				wakeLock.release();
				AndroVidLog.debug("VideoPlayerMenuactivity.m_IconContextMenu.onDismiss, released WAKE_LOCK");
			}
		}
	}
	
	public WakeLockReleaseListener(Activity activity)
	{
		m_Activity = activity;
	}
}
