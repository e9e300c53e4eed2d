/*
 * Describes the avi container, which always chooses mpeg4 video, accepts any audio codec, and
 * accepts only mpeg4 or mjpeg video.
 */
package com.melletro.codec;

public final class ContainerAvi implements ContainerFormat
{
	@Override
	public final String getDefaultVideoCodecName() {
		return "mpeg4";
	}

	@Override
	public final String getVideoCodecNameForSize(int width, int height) {
		return "mpeg4";
	}

	@Override
	public final String getAudioCodecName(VideoCodec vcodec, int channelCount)
	{
		String str = "mp2";
		if(vcodec.getName().equals("mpeg4") && channelCount > 2)
			str = "ac3";
		else
		if(vcodec.getName().equals("mpeg4"))
			str = "mp2";
		else if(vcodec.getName().equals("mjpeg"))
			str = "pcm_u8";
		return str;
	}

	@Override
	public final boolean supportsAudioCodec(AudioCodec audioCodec)
	{
		return true;
	}

	@Override
	public final boolean supportsVideoCodec(VideoCodec vcodec)
	{
		return 	vcodec.getName().equals("mpeg4") || vcodec.getName().equals("mjpeg");
	}

	@Override
	public final String getName()
	{
		return "avi";
	}

}
