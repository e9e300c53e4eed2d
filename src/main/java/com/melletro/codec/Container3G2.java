/*
 * Describes the 3g2 container: which video and audio codecs it accepts, and which to choose for a
 * given picture size or video codec.
 */
package com.melletro.codec;

public final class Container3G2 implements ContainerFormat
{
	@Override
	public final String getDefaultVideoCodecName() {
		return "h263";
	}

	/**
	 * Tries h263, then h264, then mpeg4, keeping the first whose supportsResolution accepts the
	 * size; if none does, "h263" is returned anyway.
	 */
	@Override
	public final String getVideoCodecNameForSize(int width, int height)
	{	
		String codecName = "h263";
		boolean foundSuitableCodec = false;
		
		VideoCodec codec = VideoCodecFactory.createByName("h263");
		if(codec.supportsResolution(width, height))
		{
			foundSuitableCodec = true;
			codecName = codec.getName();
		}
		if(!foundSuitableCodec)
		{
			codec = VideoCodecFactory.createByName("h264");
			if(codec.supportsResolution(width, height))
			{
				foundSuitableCodec = true;
				codecName = codec.getName();
			}
		}
		if(!foundSuitableCodec)
		{
			codec = VideoCodecFactory.createByName("mpeg4");
			if(codec.supportsResolution(width, height))
			{
				foundSuitableCodec = true;
				codecName = codec.getName();
			}
		}
		return codecName;
	}

	@Override
	public final String getAudioCodecName(VideoCodec vcodec, int channelCount)
	{
		String str = "amr";
		if(vcodec.getName().equals("h263"))
			str = "amr";
		else
		if(vcodec.getName().equals("h264"))
			str = "aac";
		else
		if(vcodec.getName().equals("mpeg4"))
			str = "aac";
		return str;
	}

	@Override
	public final boolean supportsAudioCodec(AudioCodec audioCodec)
	{
		// Accepts only amr and aac, which are the two names getAudioCodecName can return.
		return audioCodec.getName().equals("amr") || audioCodec.getName().equals("aac");
	}

	@Override
	public final boolean supportsVideoCodec(VideoCodec videoCodec)
	{
		return videoCodec.getName().equals("h263") || videoCodec.getName().equals("mpeg4") || videoCodec.getName().equals("h264");
	}
	
	@Override
	public final String getName()
	{
		return "3g2";
	}

}
