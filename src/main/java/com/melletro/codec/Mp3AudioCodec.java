/*
 * Describes the MP3 audio target, whose sample-rate limits apply only inside a container named
 * "flv"; elsewhere every rate is accepted and left unchanged.
 */
package com.melletro.codec;

public final class Mp3AudioCodec implements AudioCodec
{
    @Override
    public final int getNearestSampleRate(int sampleRate, ContainerFormat format)
    {
        // format must not be null. Inside flv the rate rounds up to 11025 or 22050, and anything
        // above 22050 becomes 44100; for example 16000 gives 22050 and 48000 gives 44100.
        if(format.getName().equalsIgnoreCase("flv"))
        {
            if(sampleRate <= 11025)
                return 11025;
            if(sampleRate <= 22050)
                return 22050;
            else
                return 44100;
        } else
        {
            return sampleRate;
        }
    }

    @Override
    public final String getName()
    {
        return "mp3";
    }

    @Override
    public final boolean isSupportedFormat(int sampleRate, ContainerFormat format, int channelCount)
    {
        // Outside flv every rate and channel count passes. Inside flv only 11025, 22050 and 44100
        // pass, the same three rates getNearestSampleRate can return there.
        if(!format.getName().equalsIgnoreCase("flv"))
            return true;
        if(sampleRate != 11025 && sampleRate != 22050 && sampleRate != 44100)
            return false;
        else
            return true;
    }

    @Override
    public final boolean isSameCodec(AudioCodec audioCodec)
    {
        if(audioCodec == null)
            return false;
        else
            return "mp3".equals(audioCodec.getName());
    }

    @Override
    public final boolean isPlaceholder()
    {
        return false;
    }
    @Override
    public final String getExtension() {
	return ".mp3";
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
