package com.melletro.codec;

/**
 * Only wmv video with wma audio is accepted. getBitrateOption returns wma whatever its arguments.
 */
public final class WmvFormat implements ContainerFormat {

  @Override
  public final String getExtension() {
    return "wmv";
  }  
  
  @Override
  public final String getSizeLimit(final int vq, final int aq) {
    return "wmv";
  }

  @Override
  public final String getBitrateOption(final VideoCodec vc, final int aq) {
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
