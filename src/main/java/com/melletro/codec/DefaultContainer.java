/*
 * Fallback container, used when an extension is not recognised and for the format queries of
 * AudioArgsBuilder. It accepts every codec and proposes mpeg4 video and aac audio whatever the
 * input, and its name matches none of the names the codec classes check for, such as "flv".
 */
package com.melletro.codec;

public final class DefaultContainer implements ContainerFormat
{

    @Override
    public final String getDefaultVideoCodecName() {
        return "mpeg4";
    }

    @Override
    public final String getVideoCodecNameForSize(int width, int height)
    {	
        return "mpeg4";
    }

    @Override
    public final String getAudioCodecName(VideoCodec codec, int channelCount)
    {
        return "aac";
    }

    @Override
    public final boolean supportsAudioCodec(AudioCodec audioCodec)
    {
        return true;
    }

    @Override
    public final boolean supportsVideoCodec(VideoCodec videoCodec)
    {
        return true;
    }

    @Override
    public final String getName()
    {
        return "DefaultContainer";
    }

}
