/*
 * Describes the mkv container, which accepts every codec and always proposes mpeg4 video.
 */
package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;

public final class ContainerMkv implements ContainerFormat {
	@Override
	public final String getDefaultVideoCodecName() {
		return "mpeg4";
	}

	@Override
	public final String getVideoCodecNameForSize(int width, int height) {
		return "mpeg4";
	}

	@Override
	public final String getAudioCodecName(VideoCodec vcodec, int channelCount) {
		String returnValue = "aac";

		if (channelCount > 2) {
			AndroVidLog.debug("ContainerMKV.getSuitableAudioCodecName, channel count: " + channelCount + " changing to AC3");
			returnValue = "ac3";
		}
		return returnValue;
	}

	@Override
	public final boolean supportsAudioCodec(AudioCodec audioCodec) {
		return true;
	}

	@Override
	public final boolean supportsVideoCodec(VideoCodec videoCodec) {
		return true;
	}
	
	@Override
	public final String getName() {
		return "mkv";
	}

}
