/*
 * Every instance of the receiver shares one static listener. setListener replaces it, and every
 * broadcast, whatever its action, is logged and then triggers refresh.
 */
package com.melletro.videokit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melletro.dialogs.AndroVidLog;

/**
 * Receives the storage mount and media scan broadcasts and hands them on to the one listener
 * set by the screen in front, which reloads its list.
 */
public final class SDCardBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Passing null to setListener detaches it, and broadcasts then only log.
	 */
	private static Refreshable listener = null;
	
	public static void setListener(Refreshable l)
	{
		listener = l;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AndroVidLog.debug("SDCardBroadcastReceiver.onReceive: " + intent.getAction());
		if (listener != null)
			listener.refresh();
	}
}
