/*
 * Describes the WMA audio target, which accepts seven sample rates whatever the container or
 * channel count and maps other rates onto them; CodecNameMapper encodes it with wmav2.
 */
package com.melletro.codec;

public final class WmaAudioCodec implements AudioCodec
{
    @Override
    public final int getNearestSampleRate(int sampleRate, ContainerFormat format)
    {
        // Rounds up to 8000, 11025, 16000, 22050, 32000, 44100 or 48000, and a rate above 48000
        // comes back as 44100 rather than a higher value; for example 46000 gives 48000 and 96000
        // gives 44100.
        if(sampleRate <= 8000)
            return 8000;
        if(sampleRate <= 11025)
            return 11025;
        if(sampleRate <= 16000)
            return 16000;
        if(sampleRate <= 22050)
            return 22050;
        if(sampleRate <= 32000)
            return 32000;
        if(sampleRate <= 44100)
            return 44100;
        return sampleRate <= 48000 ? 48000 : 44100;
    }

    @Override
    public final String getName()
    {
        return "wma";
    }

    @Override
    public final boolean isSupportedFormat(int sampleRate, ContainerFormat format, int channelCount)
    {
        // The accepted set is exactly the set getNearestSampleRate can return, so a resampled rate
        // always passes this check.
        if(sampleRate == 8000 || sampleRate == 11025 || sampleRate == 22050 || sampleRate == 44100)
            return true;
        if(sampleRate == 16000 || sampleRate == 32000 || sampleRate == 48000)
            return true;
        else
            return false;
    }

    @Override
    public final boolean isSameCodec(AudioCodec audioCodec)
    {
        if(audioCodec == null)
            return false;
        else
            return "wma".equals(audioCodec.getName());
    }

    @Override
    public final boolean isPlaceholder()
    {
        return false;
    }
    @Override
    public final String getExtension() {
		return ".wma";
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
