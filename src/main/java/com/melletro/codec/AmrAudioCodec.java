/*
 * Describes the AMR audio target, which accepts only 8000 Hz mono. AudioArgsBuilder therefore
 * resamples any other rate to 8000, and it always emits -ac 1 because supportsStereo is false.
 */
package com.melletro.codec;

public final class AmrAudioCodec implements AudioCodec
{
    @Override
    public final int getNearestSampleRate(int sampleRate, ContainerFormat format)
    {
        // Every input rate maps to 8000; for example 44100 gives 8000, the single rate
        // isSupportedFormat accepts.
        return 8000;
    }

    @Override
    public final String getName()
    {
        return "amr";
    }

    @Override
    public final boolean isSupportedFormat(int sampleRate, ContainerFormat format, int channelCount)
    {
        // Both conditions must hold, so 8000 Hz stereo is rejected, and so is 16000 Hz mono.
        if(sampleRate == 8000 && channelCount == 1)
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
            return "amr".equals(audioCodec.getName());
    }

    @Override
    public final boolean isPlaceholder()
    {
        return false;
    }
    @Override
    public final String getExtension() {
        return ".amr";
    }
    @Override
    public final int getQualityLevel() 
    {
    	return 255;
    }
    @Override
    public final boolean supportsStereo() 
    {
    	return false;
    }
}
