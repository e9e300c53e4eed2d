/*
 * Describes the mov container to the code that picks codecs: both video name queries ignore frame
 * size and offer mpeg4, and the support checks compare codec names exactly and case-sensitively.
 */
package com.melletro.codec;

/**
 * Container that takes only aac audio with mpeg4 or h264 video. getAudioCodecName returns aac for
 * every video codec.
 */
public final class MovFormat implements ContainerFormat {

  @Override
  public final String getDefaultVideoCodecName() {
    return "mpeg4";
  }  
  
  @Override
  public final String getVideoCodecNameForSize(final int width, final int height) {
    return "mpeg4";
  }

  @Override
  public final String getAudioCodecName(final VideoCodec vc, final int channelCount) {
    // Every branch gives aac, but vc is still dereferenced, so a null vc throws a
    // NullPointerException.
    if (vc.getName().equals("h264")) {
      return "aac";
    } else if (vc.getName().equals("mpeg4")) {
      return "aac";
    } else {
      return "aac";
    }
  }
  
  @Override
  public final boolean supportsAudioCodec(final AudioCodec ac) {
    return (ac.getName().equals("aac"));
  }
  
  @Override
  public final boolean supportsVideoCodec(final VideoCodec vc) {
    return (vc.getName().equals("mpeg4") ||
            vc.getName().equals("h264"));
  }

  @Override
  public final String getName() { return "mov"; }

}
