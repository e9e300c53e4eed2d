package com.melletro.codec;

/**
 * Represents the "mpeg4" video codec.
 */
public final class Mpeg4VideoCodec implements VideoCodec
{
	/**
	 * Default constructor.
	 */
	public Mpeg4VideoCodec()
	{
	}
	
	/**
	 * Provides the name of the codec used by ffmpeg.
	 * @return the codec name used by ffmpeg.
	 */
	@Override
	public final String getName()
	{
		return "mpeg4";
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
    	// Any size is accepted, so the transcoder never swaps this codec for a size-specific one.
    	return true;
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
		// Only the name is compared, so any codec reporting "mpeg4" allows -vcodec copy.
		return "mpeg4".equals(other.getName());
	}
	
	/**
	 * Determines whether no video encoder should be set for this codec.
	 * @return true for the placeholder codec.
	 */
	@Override
	public final boolean isPlaceholder()
	{
		// Returning false makes the transcoder write -vcodec, -r and -q:v with the levels below.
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
