/*
 * Describes the 3gp container: the codecs it accepts, the video codec to pick for a size, and the
 * audio codec to pair with it. After h263 it prefers mpeg4 over h264, and the channel count
 * chooses between amr and aac.
 */
package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;

public final class Container3GP implements ContainerFormat {
	@Override
	public final String getDefaultVideoCodecName() {
		return "mpeg4";
	}

	/**
	 * Tries h263, mpeg4 and h264 in that order and returns the first that supports the size, or
	 * "mpeg4" if none does; for example, a size that h263 rejects but mpeg4 accepts yields
	 * "mpeg4".
	 */
	@Override
	public final String getVideoCodecNameForSize(int width, int height) {
		String codecName = "mpeg4";
		boolean foundSuitableCodec = false;

		VideoCodec codec = VideoCodecFactory.createByName("h263");
		if(codec.supportsResolution(width, height)) {
			foundSuitableCodec = true;
			codecName = codec.getName();
		}
		if(!foundSuitableCodec) {
			AndroVidLog.debug("Container3GP.getSuitableVideoCodecNameForSize - MPEG4");
			codec = VideoCodecFactory.createByName("mpeg4");
			if(codec.supportsResolution(width, height)) {
				foundSuitableCodec = true;
				codecName = codec.getName();
			}
		}
		if(!foundSuitableCodec) {
			AndroVidLog.debug("Container3GP.getSuitableVideoCodecNameForSize - H264");
			codec = VideoCodecFactory.createByName("h264");
			if(codec.supportsResolution(width, height)) {
				foundSuitableCodec = true;
				codecName = codec.getName();
			}
		}
		return codecName;
	}

	@Override
	public final String getAudioCodecName(VideoCodec vcodec, int channelCount) {
		String str = "aac";
		if(vcodec.getName().equals("h263") && channelCount == 1)
			str = "amr";
		else 
		if(vcodec.getName().equals("h263") && channelCount >1)
			str = "aac";
		else if(vcodec.getName().equals("h264"))
			str = "aac";
		else if(vcodec.getName().equals("mpeg4"))
			str = "aac";
		return str;
	}

	@Override
	public final boolean supportsAudioCodec(AudioCodec audioCodec) {
		// Accepts exactly the two audio names getAudioCodecName can return.
		return audioCodec.getName().equals("amr") || audioCodec.getName().equals("aac");
	}

	@Override
	public final boolean supportsVideoCodec(VideoCodec videoCodec) {
		return videoCodec.getName().equals("h263") || videoCodec.getName().equals("mpeg4") ||
				videoCodec.getName().equals("h264");
	}

	@Override
	public final String getName() {
		return "3gp";
	}

}
