package com.melletro.videokit;

import android.net.Uri;

import java.util.Vector;

import com.melletro.dialogs.AVInfoCache;

/**
 * Keeps information about an audio track
 */
public final class AudioInfo
{
	public int id = 0;
	public Integer idValue = null;
	public String path = null;
	public String title = null;
	public String folder = null;
	public String displayName = null;
	public String mimeType = null;
	/**
	 * -1 marks rotation, duration and bitrate as not yet known.
	 */
	public int rotation = -1;
	public int duration = -1;
	public int bitrate = -1;
	public boolean selected = false;
	public int width = 0; 
	public int height = 0;
	public int frameCount = 0;
	public int orientation = 0;
	public Uri uri = null;
	private AVInfo avInfo = null;
	public Vector streams = null;
	
	//---------------------------------------------------------------------		
	public final AVInfo getAvInfo() 
	{
		// Fetched from AVInfoCache on first use and kept. A null result is requested again on the
		// next call.
		if(this.avInfo == null) {
			AVInfoCache cache = AVInfoCache.getInstance();
			avInfo = cache.getAVInfo(this);
		}
		
		return avInfo;
	}

	//---------------------------------------------------------------------		
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(id);
		builder.append(" | ");
		builder.append(title);
		builder.append(" | ");
		builder.append(displayName);
		builder.append(" | ");
		builder.append(mimeType);
		builder.append(" | ");
		builder.append(bitrate);
		builder.append(" | ");
		builder.append(selected);
		builder.append(" | ");
		builder.append(width);
		builder.append(" | ");
		builder.append(height);
		builder.append(" | ");
		builder.append(frameCount);
		builder.append(" | ");
		builder.append(orientation);
		builder.append(" | ");
		builder.append(uri);
		
		// Appends each stream's path followed by ";".
		if (streams != null)
		{
			builder.append(" | ");
			for (int i = 0; i < streams.size(); ++i)
			{
				MediaEntry stream = (MediaEntry)streams.elementAt(i);
				builder.append(stream.path);
				builder.append(";");
			}
		}
		
		return builder.toString();
	}
}
