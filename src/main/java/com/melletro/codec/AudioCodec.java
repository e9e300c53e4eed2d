package com.melletro.codec;

/**
 * Audio codec settings.
 */
public interface AudioCodec {

	/**
	 * Find a suitable output sample rate for the given source sample rate and container.
	 */
	public abstract int getNearestSampleRate(int sourceSampleRate, ContainerFormat format);
	
	/**
	 * Name: example "aac"
	 */
	public abstract String getName();
	
	/**
	 * File extension of the codec's output.
	 */
	public abstract String getExtension();
	
	/**
	 * Whether the sample rate and channel count can be encoded in the container. 
	 */
	public abstract boolean isSupportedFormat(int sampleRate, ContainerFormat format, int channels);
	
	/**
	 * Check to see if the supplied AudioCodec matches our type.
	 */
	public abstract boolean isSameCodec(AudioCodec srcAudioCodec);
	
	/**
	 * True only for the placeholder codec, NullAudioCodec.
	 */
	public abstract boolean isPlaceholder();
	
	/**
	 * Whether the codec can write two channels; false gives one output channel.
	 */
	public abstract boolean supportsStereo();
	
	/**
	 * Value for ffmpeg -q:a
	 */
	public abstract int getQualityLevel();
}
