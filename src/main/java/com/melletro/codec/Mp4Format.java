/*
 * Describes the mp4 container to codec-selection code: mpeg4 is offered as video for any frame
 * size, and aac is offered as audio for any video codec or channel count.
 */
package com.melletro.codec;

public final class Mp4Format implements ContainerFormat {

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
    // Exact, case-sensitive matches, so a name such as H264 is refused.
    return (vc.getName().equals("mpeg4") ||
            vc.getName().equals("h264"));
  }

  @Override
  public final String getName() { return "mp4"; }

}
