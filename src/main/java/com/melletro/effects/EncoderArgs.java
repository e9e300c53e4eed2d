/*
 * Builds the output options shared by the re-encoding effects: mpeg4 video at the codec's quality,
 * a fixed frame rate and, when the source has audio, aac-derived audio options. The list has no
 * program name, input or output path, so callers put it after their filter options and before "-y"
 * and the output file.
 */
package com.melletro.effects;

import com.melletro.codec.AudioCodec;
import com.melletro.codec.AudioCodecFactory;
import com.melletro.codec.ContainerFactory;
import com.melletro.codec.ContainerFormat;
import com.melletro.codec.VideoCodec;
import com.melletro.codec.VideoCodecFactory;
import com.melletro.videokit.VideoInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class EncoderArgs {

	public static List buildEncoderArgs(VideoInfo inputVideoInfo) {
		
		List arguments = new LinkedList();
		
		ContainerFormat format = ContainerFactory.createContainer("mp4");
		AudioCodec audioCodec = AudioCodecFactory.createAudioCodec("aac");
		VideoCodec videoCodec = VideoCodecFactory.createByName("mpeg4");
		
		arguments.add("-vcodec");
		arguments.add("mpeg4");
		arguments.add("-q:v");
		arguments.add(String.format(Locale.US, "%d", videoCodec.getQualityLevel()));
		
		// fixed output frame rate
		arguments.add("-r");
		arguments.add("65535/2733");
		
		if(inputVideoInfo.getAVInfo().m_NumOfAudioStreams > 0) {
			arguments.add("-acodec");
			arguments.add("libfaac");
			
			arguments.add("-q:a");
			arguments.add(String.format(Locale.US, "%d", audioCodec.getQualityLevel()));
			
			arguments.add("-ar");
			// The container is always mp4, so 22050 stays 22050, 50000 becomes 64000, and anything
			// above 64000 becomes 44100, never 96000.
			int sampleRate = audioCodec.getNearestSampleRate(inputVideoInfo.getAVInfo().m_AudioSampleRate, format);
			arguments.add(String.format(Locale.US, "%d", sampleRate)); 
		}

		return arguments;
	}
}
