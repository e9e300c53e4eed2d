/*
 * Describes the unsigned 8-bit PCM target, written with a .wav extension, which is the audio
 * ContainerAvi pairs with mjpeg video; every format is accepted and stereo is reported.
 */
package com.melletro.codec;

public final class PcmU8AudioCodec implements AudioCodec
{
    @Override
    public final int getNearestSampleRate(int sampleRate, ContainerFormat format)
    {
        // Rounds up through 11025, 16000, 22050, 32000, 44100, 48000 and 64000, and sends anything
        // higher to 96000; for example 50000 gives 64000 and 8000 gives 11025.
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
        if(sampleRate <= 48000)
            return 48000;
        if(sampleRate <= 64000)
            return 64000;
        if(sampleRate > 64000)
            return 96000;
        else
            return sampleRate;
    }

    @Override
    public final String getName()
    {
        return "pcm_u8";
    }

    @Override
    public final boolean isSupportedFormat(int sampleRate, ContainerFormat format, int channelCount)
    {
        return true;
    }

    @Override
    public final boolean isSameCodec(AudioCodec audioCodec)
    {
        // Matches by name only, so any codec named "pcm_u8" counts as the same and null never
        // does.
        if(audioCodec == null)
            return false;
        else
            return "pcm_u8".equals(audioCodec.getName());
    }

    @Override
    public final boolean isPlaceholder()
    {
        return false;
    }
    @Override
    public final String getExtension() {
		return ".wav";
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
