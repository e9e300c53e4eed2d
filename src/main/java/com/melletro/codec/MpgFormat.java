package com.melletro.codec;

/**
 * Pairs mpeg2video or mpeg1video with mp2 or mp3 audio. getBitrateOption returns mp2 whatever the
 * codec or aq.
 */
public final class MpgFormat implements ContainerFormat {

  @Override
  public final String getExtension() {
	return "mpeg2video";
  }  
  
  @Override
  public final String getSizeLimit(final int vq, final int aq) {
	return "mpeg2video";
  }

  @Override
  public final String getBitrateOption(final VideoCodec vc, final int aq) {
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
