package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to create VideoCodec instances.
 */
public final class VideoCodecFactory
{
	/** Private class member to hold a cache of codec instances. */
	private static Map codecCache = null;
	
	/**
	 * Factory method for VideoCodec by name.  Returns a cached instance when available.
	 * 
	 * @param codecName the name of the video codec.
	 * @return the instance of the matching VideoCodec.
	 */
	@SuppressWarnings("unchecked")
	public static VideoCodec createByName(String codecName)
	{
		VideoCodec videoCodec;
		// A null name is never cached; each such call returns a new placeholder.
		if(codecName == null)
		{
			// Fall back to the placeholder codec.
			videoCodec = new NullVideoCodec();
			AndroVidLog.error("VideoCodecFactory.createByName - codecName is Null creating default...");
			return videoCodec;
		}
		
		if(codecCache == null)
		{
			codecCache = new HashMap();
		}
		// Cached instances are shared, so later calls with the same name get the same object. Keys
		// are exact and case-sensitive.
		if(codecCache.containsKey(codecName))
		{
			videoCodec = (VideoCodec) codecCache.get(codecName);
		}
		else if(codecName.equals("h263"))
		{
			videoCodec = new H263VideoCodec();
			codecCache.put("h263",videoCodec);
		}
		else if(codecName.equals("h264"))
		{
			videoCodec = new H264VideoCodec();
			codecCache.put("h264",videoCodec);
		}
		else if(codecName.equals("mpeg4"))
		{
			videoCodec = new Mpeg4VideoCodec();
			codecCache.put("mpeg4",videoCodec);
		}
		else if(codecName.equals("mpeg2video"))
		{
			videoCodec = new Mpeg2VideoCodec();
	        codecCache.put("mpeg2video", videoCodec);
		}
		else if(codecName.equals("mpeg1video"))
		{
			videoCodec = new Mpeg1VideoCodec();
	        codecCache.put("mpeg1video", videoCodec);
		}
		else if(codecName.equals("flv") || codecName.equals("flv1"))
		{
			videoCodec = new FlvVideoCodec();
			// "flv1" is stored under "flv", so each later "flv1" lookup misses the cache and
			// replaces the cached instance with a new one.
			codecCache.put("flv",videoCodec);
		}
		else if(codecName.equals("mjpeg"))
		{
			videoCodec = new MjpegVideoCodec();
			codecCache.put("mjpeg",videoCodec);
		}
		else if(codecName.equals("wmv"))
		{
			videoCodec = new WmvVideoCodec();
			codecCache.put("wmv",videoCodec);
		}
		else
		{
			// Unknown names get an uncached placeholder, whose isPlaceholder returns true.
			videoCodec = new NullVideoCodec();
			AndroVidLog.error("VideoCodecFactory.createByName - Codec not FOUND : " + codecName + " Creating default...");
		}
		
		return videoCodec;
	}
}
