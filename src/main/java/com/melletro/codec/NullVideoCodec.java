package com.melletro.codec;

/**
 * Represents the "VideoCodecNull" video codec.
 */
public final class NullVideoCodec implements VideoCodec
{
	/**
	 * Default constructor.
	 */
	public NullVideoCodec()
	{
	}
	
	/**
	 * Provides the name of the codec used by ffmpeg.
	 * @return the codec name used by ffmpeg.
	 */
	@Override
	public final String getName()
	{
		// TrimCommandGenerator compares against this exact string to leave out -vcodec.
		return "VideoCodecNull";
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
		return "VideoCodecNull".equals(other.getName());
	}
	
	/**
	 * Determines whether no video encoder should be set for this codec.
	 * @return true for the placeholder codec.
	 */
	@Override
	public final boolean isPlaceholder()
	{
		// This is the only codec shown that returns true. The transcoder then writes no -vcodec,
		// -r or -q:v.
		return true;
	}
	
	/**
	 * Provides default quality level for this video codec.
	 * @return default quality level for this video codec.
	 */
	@Override
	public final int getQualityLevel()
	{
		// All three levels are 1. TrimCommandGenerator still writes -q:v 1 when only the audio is
		// re-encoded.
		return 1;
	}
	
	/**
	 * Provides maximum quality level for this video codec.
	 * @return maximum quality level for this video codec.
	 */
	@Override
	public final int getMaxQuality()
	{
		return 1;
	}
	
	/**
	 * Provides minimum quality level for this video codec.
	 * @return minimum quality level for this video codec.
	 */
	@Override
	public final int getMinQuality()
	{
		return 1;
	}
}
