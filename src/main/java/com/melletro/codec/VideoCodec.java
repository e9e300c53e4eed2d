package com.melletro.codec;

public interface VideoCodec {

	/**
	 * Return codec name, e.g. "mpeg4".
	 */
	public abstract String getName();
	
	public abstract boolean supportsResolution(int width, int height);
	
	public abstract boolean isSameCodec(VideoCodec cmp);
	
	public abstract boolean isPlaceholder();
	
	/**
	 * Value for ffmpeg -q:v
	 */
	public abstract int getQualityLevel();
	
	/**
	 * EncoderArgs passes getQualityLevel straight to -q:v without checking it against these
	 * bounds.
	 */
	public abstract int getMinQuality();
	public abstract int getMaxQuality();
}
