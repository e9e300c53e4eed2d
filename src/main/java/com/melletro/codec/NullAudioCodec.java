/*
 * Placeholder that AudioCodecFactory returns for a null or unknown name. isPlaceholder is true,
 * every format is accepted, rates are left unchanged, and it reports mono and a quality level of
 * 0.
 */
package com.melletro.codec;

public final class NullAudioCodec implements AudioCodec
{
    @Override
    public final int getNearestSampleRate(int sampleRate, ContainerFormat format)
    {
        return sampleRate;
    }

    @Override
    public final String getName()
    {
        return "AudioCodecNull";
    }

    @Override
    public final boolean isSupportedFormat(int sampleRate, ContainerFormat format, int channelCount)
    {
        return true;
    }

    @Override
    public final boolean isSameCodec(AudioCodec audioCodec)
    {
        // Two placeholders match each other by name, so when both the source and the target
        // resolve to this codec, AudioArgsBuilder chooses stream copy.
        if(audioCodec == null)
            return false;
        else
            return "AudioCodecNull".equals(audioCodec.getName());
    }

    @Override
    public final boolean isPlaceholder()
    {
        return true;
    }
    @Override
    public final String getExtension() {
		return ".wav";
	}
    @Override
    public final int getQualityLevel() 
    {
    	return 0;
    }
    @Override
    public final boolean supportsStereo() 
    {
    	return false;
    }
}
