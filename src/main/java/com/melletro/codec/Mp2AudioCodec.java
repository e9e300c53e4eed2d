/*
 * Describes the MP2 audio target, which accepts only five sample rates and maps any other rate
 * onto one of them.
 */
package com.melletro.codec;

public final class Mp2AudioCodec implements AudioCodec
{
    @Override
    public final int getNearestSampleRate(int sampleRate, ContainerFormat format)
    {
        // Rounds up to 16000, 22050, 32000 or 44100, and anything above 44100 becomes 48000; for
        // example 8000 gives 16000, 40000 gives 44100, and 96000 gives 48000. Every rate this
        // ladder returns passes isSupportedFormat.
        if(sampleRate <= 16000)
            return 16000;
        if(sampleRate <= 22050)
            return 22050;
        if(sampleRate <= 32000)
            return 32000;
        if(sampleRate <= 44100)
            return 44100;
        if(sampleRate > 44100)
            return 48000;
        else
        return 48000;
    }

    @Override
    public final String getName()
    {
        return "mp2";
    }

    @Override
    public final boolean isSupportedFormat(int sampleRate, ContainerFormat format, int channelCount)
    {
        // Container and channel count are ignored; for example 11025 fails here, and
        // AudioArgsBuilder then resamples it to 16000.
        if(sampleRate == 16000 || sampleRate == 22050 || sampleRate == 44100 || sampleRate == 32000 || sampleRate == 48000)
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
            return "mp2".equals(audioCodec.getName());
    }

    @Override
    public final boolean isPlaceholder()
    {
        return false;
    }
    @Override
    public final String getExtension() {
	return ".mp2";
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
