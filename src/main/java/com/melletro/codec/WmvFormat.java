/*
 * Describes the wmv container to codec-selection code: both video name queries ignore frame size,
 * and the support checks compare names exactly.
 */
package com.melletro.codec;

/**
 * Only wmv video with wma audio is accepted. getAudioCodecName returns wma whatever its arguments.
 */
public final class WmvFormat implements ContainerFormat {

  @Override
  public final String getDefaultVideoCodecName() {
    return "wmv";
  }  
  
  @Override
  public final String getVideoCodecNameForSize(final int width, final int height) {
    // Width and height are unused, so every size gets the same codec.
    return "wmv";
  }

  @Override
  public final String getAudioCodecName(final VideoCodec vc, final int channelCount) {
    return "wma";
  }
  
  @Override
  public final boolean supportsAudioCodec(final AudioCodec ac) {
    return (ac.getName().equals("wma"));
  }
  
  @Override
  public final boolean supportsVideoCodec(final VideoCodec vc) {
    return vc.getName().equals("wmv");
  }

  @Override
  public final String getName() { return "wmv"; }
  
}
