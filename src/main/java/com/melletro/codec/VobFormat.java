package com.melletro.codec;

/**
 * Same codec lists as MpgFormat, plus the ac3 audio that getAudioCodecName picks for a channel count
 * above 2.
 */
public final class VobFormat implements ContainerFormat {

  @Override
  public final String getDefaultVideoCodecName() {
    return "mpeg2video";
  }  
  
  @Override
  public final String getVideoCodecNameForSize(final int width, final int height) {
    return "mpeg2video";
  }

  @Override
  public final String getAudioCodecName(final VideoCodec vc, final int channelCount) {
    // A channel count of 3 or more gives ac3. A channel count of 2 or below, negatives included,
    // gives mp2.
    if (channelCount > 2) {
      return "ac3";
    } else {
      return "mp2";
    }
  }
  
  @Override
  public final boolean supportsAudioCodec(final AudioCodec ac) {
    return (ac.getName().equals("mp2") || ac.getName().equals("mp3") || ac.getName().equals("ac3"));
  }
  
  @Override
  public final boolean supportsVideoCodec(final VideoCodec vc) {
    return (vc.getName().equals("mpeg2video") ||
            vc.getName().equals("mpeg1video"));
  }

  @Override
  public final String getName() { return "vob"; }
  
}
