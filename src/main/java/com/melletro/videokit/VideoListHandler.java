/*
 * Delivers each message from VideoListManager, on the looper given at construction, as a callback
 * on every registered VideoListUpdateListener. msg.arg1 picks the callback: 1 calls onChanged, 2
 * calls onLoaded and 3 calls onFailed, the last two with the VideoInfo carried in msg.obj.
 */
package com.melletro.videokit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melletro.dialogs.AndroVidLog;

final class VideoListHandler extends Handler
{
	final VideoListManager manager;

	VideoListHandler(VideoListManager mng, Looper looper)
	{
		super(looper);
		manager = mng;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{		
		// With no listeners the message is dropped, not kept for listeners registered later.
		if (manager.m_UpdateListenerList.isEmpty())
		{
			AndroVidLog.verbose("VideoListManager.handleMessage, m_UpdateListenerList is EMPTY");
			return;
		}
	
		if (msg.arg1 == 1)
		{
			for (int i = 0; i < manager.m_UpdateListenerList.size(); i++)
			{
				VideoListUpdateListener ilc = (VideoListUpdateListener) manager.m_UpdateListenerList.elementAt(i);
				ilc.onChanged();
			}
		}
		else if (msg.arg1 == 2)
		{
			VideoInfo videoInfo = (VideoInfo) msg.obj;
			
			for (int i = 0; i < manager.m_UpdateListenerList.size(); i++)
			{
				VideoListUpdateListener ilc = (VideoListUpdateListener) manager.m_UpdateListenerList.elementAt(i);
				ilc.onLoaded(videoInfo);
			}
		}
		else if (msg.arg1 == 3)
		{
			VideoInfo videoInfo = (VideoInfo) msg.obj;
			
			for (int i = 0; i < manager.m_UpdateListenerList.size(); i++)
			{
				VideoListUpdateListener ilc = (VideoListUpdateListener) manager.m_UpdateListenerList.elementAt(i);
				ilc.onFailed(videoInfo);
			}
		}
	}
}
