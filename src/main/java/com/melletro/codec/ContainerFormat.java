package com.melletro.codec;

/**
 * AacCodec compares getName case-insensitively with "mov", "mp4" and "3gp", so names must use
 * those spellings.
 */
public interface ContainerFormat {
	/** The name of the format, e.g. mp4, mov, 3gp */
	public abstract String getName();
	
	public abstract String getDefaultVideoCodecName();
	
	/** Is the audio codec supported by this container? */
	public abstract boolean supportsAudioCodec(AudioCodec audioCodec);
	
	/** Is the video codec supported by this container? */
	public abstract boolean supportsVideoCodec(VideoCodec videoCodec);
	
	public abstract String getVideoCodecNameForSize(int width, int height);
	public abstract String getAudioCodecName(VideoCodec videoCodec, int channelCount);
	
}
