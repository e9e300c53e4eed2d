/*
 * Describes the flv container, which is tied to one pairing, flv video with mp3 audio, whatever
 * the size or channel count; Mp3AudioCodec checks for this container's name to restrict its sample
 * rates.
 */
package com.melletro.codec;

public final class ContainerFlv implements ContainerFormat
{

	@Override
	public final String getDefaultVideoCodecName() {
		return "flv";
	}

	@Override
	public final String getVideoCodecNameForSize(int width, int height)
	{	
		return "flv";
	}

	@Override
	public final String getAudioCodecName(VideoCodec vcodec, int channelCount)
	{
		return "mp3";
	}

	@Override
	public final boolean supportsAudioCodec(AudioCodec audioCodec)
	{
		return audioCodec.getName().equals("mp3");
	}

	@Override
	public final boolean supportsVideoCodec(VideoCodec videoCodec)
	{
		return videoCodec.getName().equals("flv");
	}
	
	@Override
	public final String getName()
	{
		return "flv";
	}

}
