/*
 * Prepares a join of one or more videos. The first input decides the video codec, the audio codec
 * and the container, and FfmpegCommands turns these, together with the input list, into the ffmpeg
 * action.
 */
package com.melletro.codec;

import com.melletro.dialogs.Utility;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.videokit.VideoInfo;

import java.util.List;

public final class ConversionPlanner {

	public static int maxDuration = 30000;
	public static String defaultFps = "30";

	private String outputName = null;
	private ContainerFormat containerFormat = null;
	private VideoCodec videoCodec = null;
	private AudioCodec audioCodec = null;
	private int totalLength = 0;
	private boolean capToMaxDuration = false;

	/*
	 * Picks the codecs and the container from the first input, totals the
	 * input lengths and builds the join command.
	 */
	public final FfmpegAction createOutput(List inputVideos) {
		// An empty list throws IndexOutOfBoundsException here, and inputs after the first do not
		// influence the codec or container choice.
		VideoInfo firstVideo = (VideoInfo) inputVideos.get(0);
		videoCodec = VideoCodecFactory.createByName(CodecNameMapper.fromFfmpegName(firstVideo.getAVInfo().m_VideoCodecName));
		audioCodec = AudioCodecFactory.createAudioCodec(CodecNameMapper.fromFfmpegName(firstVideo.getAVInfo().m_AudioCodecName));
		containerFormat = ContainerFactory.createContainer(Utility.getFileExtension(firstVideo.path));


		totalLength = 0;
		for (int i = 0; i < inputVideos.size(); i++) {
			totalLength += ((VideoInfo) inputVideos.get(i)).flags;
		}

		// The cap applies only to a single input; for example, with capping on and one input whose
		// flags value is 45000, totalLength becomes maxDuration, which is 30000.
		if (inputVideos.size() == 1 && capToMaxDuration) {
			if (((VideoInfo) inputVideos.get(0)).flags > maxDuration) {
				totalLength = maxDuration;
			}
		}

		FfmpegAction returnAction = FfmpegCommands.generateJoinCommand(inputVideos, capToMaxDuration,containerFormat, videoCodec, audioCodec);
		return returnAction;
	}
}
