/*
 * Describes an audio-only container: video name queries give the VideoCodecNull name, every video
 * codec is refused, and mp3 is both the proposed and the only accepted audio codec.
 */
package com.melletro.codec;

public final class Mp3Format implements ContainerFormat {

  @Override
  public final String getDefaultVideoCodecName() {
    return "VideoCodecNull";
  }  
  
  @Override
  public final String getVideoCodecNameForSize(final int width, final int height) {
    return "VideoCodecNull";
  }

  @Override
  public final String getAudioCodecName(final VideoCodec vc, final int channelCount) {
    return "mp3";
  }
  
  @Override
  public final boolean supportsAudioCodec(final AudioCodec ac) {
    return (ac.getName().equals("mp3"));
  }
  
  @Override
  public final boolean supportsVideoCodec(final VideoCodec vc) {
    return false;
  }

  @Override
  public final String getName() { return "mp3"; }

}
