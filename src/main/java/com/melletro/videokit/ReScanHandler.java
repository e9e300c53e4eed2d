/*
 * Reloads the shared audio list each time it gets a message, on the thread of the looper it was
 * built with; the message's contents are ignored.
 */
package com.melletro.videokit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melletro.dialogs.AndroVidLog;

final class ReScanHandler extends Handler 
{
	final TrackBrowserActivity activity;
	
	ReScanHandler(TrackBrowserActivity activity , Looper looper) 
	{
		super(looper);
		
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		AndroVidLog.info("TrackBrowserActivity.mReScanHandler.handleMessage");
		AudioListManager.getInstance(activity).reload();
	}
}
