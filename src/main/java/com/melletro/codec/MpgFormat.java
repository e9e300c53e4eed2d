package com.melletro.codec;

/**
 * Pairs mpeg2video or mpeg1video with mp2 or mp3 audio. getAudioCodecName returns mp2 whatever the
 * codec or channel count.
 */
public final class MpgFormat implements ContainerFormat {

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
	return "mp2";
  }
  
  @Override
  public final boolean supportsAudioCodec(AudioCodec ac) {
	return (ac.getName().equals("mp2") || ac.getName().equals("mp3"));
  }
  
  @Override
  public final boolean supportsVideoCodec(final VideoCodec vc) {
	return (vc.getName().equals("mpeg2video") || 
			vc.getName().equals("mpeg1video"));
  }

  @Override
  public final String getName() { return "mpg"; }
  
}
