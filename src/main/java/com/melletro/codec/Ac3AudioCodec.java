/*
 * Describes the AC-3 audio target. It accepts every sample rate, container and channel count, so
 * AudioArgsBuilder always passes the source rate through, and because supportsStereo is true the
 * builder emits two channels.
 */
package com.melletro.codec;

public final class Ac3AudioCodec implements AudioCodec
{
    @Override
    public final int getNearestSampleRate(int sampleRate, ContainerFormat format)
    {
        return sampleRate;
    }

    @Override
    public final String getName()
    {
        return "ac3";
    }

    @Override
    public final boolean isSupportedFormat(int sampleRate, ContainerFormat format, int channelCount)
    {
        return true;
    }

    @Override
    public final boolean isSameCodec(AudioCodec audioCodec)
    {
        // Matching is by name, so any codec whose getName returns "ac3" counts as the same codec,
        // and null never matches.
        if(audioCodec == null)
            return false;
        else
            return "ac3".equals(audioCodec.getName());
    }

    @Override
    public final boolean isPlaceholder()
    {
        return false;
    }
    @Override
    public final String getExtension() {
		return ".ac3";
	}
    @Override
    public final int getQualityLevel() 
    {
    	return 255;
    }

    @Override
    public final boolean supportsStereo() 
    {
    	return true;
    }
    
}
