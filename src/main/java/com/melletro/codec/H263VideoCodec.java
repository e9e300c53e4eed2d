package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;

/**
 * Represents the "h263" video codec.
 */
public final class H263VideoCodec implements VideoCodec
{
	/**
	 * Default constructor.
	 */
	public H263VideoCodec()
	{
	}
	
	/**
	 * Provides the name of the codec used by ffmpeg.
	 * @return the codec name used by ffmpeg.
	 */
	@Override
	public final String getName()
	{
		return "h263";
	}
	
	/**
	 * Determines whether device resolution is supported by this video codec.
	 * @param width is the video width in pixels.
	 * @param height is the video height in pixels. 
	 * @return true if the video size is supported.
	 */
	@Override
	public final boolean supportsResolution(int width, int height)
	{
		AndroVidLog.debug("VideoCodecH263.isSizeSupported, w=" + width + " h=" + height);
		
		// Only these five sizes pass, and width and height must match as a pair: 176x144 passes
		// but 144x176 fails. A false result makes the transcoder ask the container for a codec by
		// size.
		return ((width == 128 && height == 96) ||
				(width == 176 && height == 144) ||
				(width == 352 && height == 288) ||
				(width == 704 && height == 576) ||
				(width == 1408 && height == 1152));
    }
	
	/**
	 * Determine whether a provided VideoCodec represents the exact same codec.
	 * this essentially represents a simple check to determine whether the -vcodec copy option can be used.
	 * @return true if exact same codec.
	 */
	@Override
	public final boolean isSameCodec(VideoCodec other)
	{
		if(other == null)
		{
			return false;
		}
		// Only the name is compared, so any codec reporting "h263" counts as the same and allows
		// -vcodec copy.
		return "h263".equals(other.getName());
	}
	
	/**
	 * Determines whether no video encoder should be set for this codec.
	 * @return true for the placeholder codec.
	 */
	@Override
	public final boolean isPlaceholder()
	{
		// Returning false makes the transcoder write -vcodec, -r and -q:v.
		return false;
	}
	
	/**
	 * Provides default quality level for this video codec.
	 * @return default quality level for this video codec.
	 */
	@Override
	public final int getQualityLevel()
	{
		return 4;
	}
	
	/**
	 * Provides maximum quality level for this video codec.
	 * @return maximum quality level for this video codec.
	 */
	@Override
	public final int getMaxQuality()
	{
		return 16;
	}
	
	/**
	 * Provides minimum quality level for this video codec.
	 * @return minimum quality level for this video codec.
	 */
	@Override
	public final int getMinQuality()
	{
		return 27;
	}
}
