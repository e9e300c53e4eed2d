/*
 * Dismiss handler that passes each dismissal, of whatever dialog it is attached to, to the player
 * activity's onMenuDismissed method.
 */
package com.melletro.videokit;

import android.content.DialogInterface;

final class MenuDismissListener implements DialogInterface.OnDismissListener
{
	private VideoPlayerMenuActivity m_Activity;
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		m_Activity.onMenuDismissed();
	}
	
	MenuDismissListener(VideoPlayerMenuActivity activity)
	{
		m_Activity = activity;
	}
}
