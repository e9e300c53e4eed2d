/*
 * Holds what is known about one video file and fills gaps lazily from an AVInfo fetched through
 * the shared AVInfoCache. Width, height and resolution return their set values when valid and
 * otherwise fall back to that AVInfo. getAVInfo fetches it once and keeps it until reset clears
 * every field back to its start value.
 */
package com.melletro.videokit;

import android.graphics.Bitmap;
import android.net.Uri;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.AVInfoCache;

public final class VideoInfo 
{
	public int id = 0;
	public Integer idValue = null;
	public String path = null;
	public String fileName = null;
	public String title = null;
	public String format = null;
	public int sizeBytes = 0;
	/**
	 * Starts at -1, the value reset also restores.
	 */
	public int position = -1;
	public int flags = 0;

	public Bitmap thumbnail = null;
	public Uri uri = null;

	private int width = 0;
	private int height = 0;
	private String resolution = null;

	public AVInfo avInfo = null;
	public boolean enabled = true;
	
	public final String getResolution()
	{
		String retVal = "0x0";
		
		// Null, empty, x-less and 0x0 strings all count as unset.
		boolean resolutionValid = ( resolution != null && resolution.length() != 0 && resolution.contains("x") && ! resolution.equalsIgnoreCase("0x0") );

		// resolution is in the format wxH (e.g. 1280x1080), without a space.
		if( resolutionValid )
			retVal = resolution;
		else 
		{
			AndroVidLog.verbose("XXX VideoInfo.getResolutionStr - Getting resolution using FFMPEG getAVInfo");

			AVInfo info = getAVInfo();
					
			if(info != null)
			{
				 // With no set resolution and an AVInfo of 640 by 480, this gives 640x480; if no
				 // AVInfo can be had, 0x0 is returned.
				 retVal = Integer.toString(info.m_Width)+"x"+Integer.toString(info.m_Height);
			}
		}

		return retVal;
	}

	public final void setWidth(int e)
	{
		width = e;
	}
	
	public final void setResolution(String e)
	{
		resolution = e;
	}

	// get video width
	public final int getWidth()
	{
		// Zero or a negative value counts as unset, so the AVInfo width is used instead, or 0 if
		// there is none.
		if (width > 0)
		{
			return width;
		}
		else
		{
			AndroVidLog.verbose("XXX VideoInfo.getWidth - Getting width using FFMPEG getAVInfo");

			AVInfo info = getAVInfo();
			
			if (info != null)
				return info.m_Width;
			else
				return 0;
		}
	}

	public final void setHeight(int h)
	{
		height = h;
	}
	
	// get video height
	public final int getHeight() 
	{
		if(height > 0) 
		{
			return height;
		} 
		else
		{
			AndroVidLog.verbose("XXX VideoInfo.getHeight - Getting height using FFMPEG getAVInfo");

			AVInfo info = getAVInfo();
			
			if (info != null)
				return info.m_Height;
			else
				return 0;
		}
	}

	public final AVInfo getAVInfo() 
	{		
		// A null result is not kept, so a later call asks the cache again.
		if( avInfo == null ) 
		{
			avInfo = AVInfoCache.getInstance().getAVInfo(this);	

			if( avInfo == null )
			{
				AndroVidLog.error("VideoInfo.readAVInfo failed, m_AVInfo is NULL");
			}
		}
		return avInfo;
	}

	/**
	 * reset all attributes
	 */
	public final void reset()
	{
		this.id = 0;
		this.idValue = null;
		this.path = null;	  
		this.format = null;
		this.title = null;
		this.thumbnail = null; 
		this.sizeBytes = 0;
		this.position = -1;
		this.flags = 0;
		this.uri = null;
		this.fileName = null;
		this.width = 0;
		this.height = 0;
		this.resolution = null;
		this.avInfo = null;
		this.enabled = true;
	}
}
