package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.FileNameUtil;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.VideoInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Utility class to generate an ffmpeg command to trim a video file.
 */
@SuppressWarnings("unchecked")
public final class TrimCommandGenerator
{
	/** The commands to build the executable action. */
	private List commands;
	
	/** The output file. */
	private String outputFile;
	
	/**
	 * Default constructor.
	 */
	public TrimCommandGenerator()
	{
		commands = null;
		outputFile = null;
		commands = new LinkedList();
	}

	/**
	 * Generates a command to trim a video file.
	 * 
	 * @param startTime is the start time in milliseconds.
	 * @param endTime is the end time in milliseconds.
	 * @param mediaFile represents a media file to trim.
	 * @param userFileBase is the desired output file name, or null for a generated one.
	 * @param seekBeforeInput true to seek with -ss before the input, false to use -dss and -dt.
	 * @return the command, or null if the format is not supported.
	 */
	public final String[] generateTrimCommand(int startTime, int endTime, VideoInfo mediaFile, String userFileBase, boolean seekBeforeInput)
	{
		VideoCodec inputVideoCodec;
		VideoCodec outputVideoCodec;
		AudioCodec inputAudioCodec;
		AudioCodec outputAudioCodec;
		ContainerFormat inputContainerFormat;
		commands.clear();
		commands.add("ffmpeg");
		
		// -ss before -i seeks in the input. Otherwise -dss and -dt are added further down instead.
		if(seekBeforeInput == true)
		{
			commands.add("-ss");
			commands.add(Utility.formatTimestampMillis(startTime));
		}
		
		commands.add("-i");
		commands.add(mediaFile.path);
		inputVideoCodec = VideoCodecFactory.createByName(CodecNameMapper.fromFfmpegName(mediaFile.getAVInfo().m_VideoCodecName));
		inputAudioCodec = AudioCodecFactory.createAudioCodec(CodecNameMapper.fromFfmpegName(mediaFile.getAVInfo().m_AudioCodecName));
		inputContainerFormat = ContainerFactory.createContainer(Utility.getFileExtension(mediaFile.path));
		outputVideoCodec = inputVideoCodec;
		outputAudioCodec = inputAudioCodec;
		// Any null codec or container ends the build with null before the codecs are used.
		if(inputVideoCodec == null || inputAudioCodec == null || inputContainerFormat == null)
		{
			AndroVidLog.error("TrimCommandGenerator.generateTrimCommand - Format not supported error!");
			return null;
		}
		// mpeg4 with amr cannot be stream-copied, so the audio codec is first swapped for the
		// container's choice.
		if(!isCopyCompatible(inputVideoCodec, inputAudioCodec))
		{
			outputAudioCodec = AudioCodecFactory.createAudioCodec(inputContainerFormat.getAudioCodecName(inputVideoCodec, mediaFile.getAVInfo().getAudioChannelCount()));
		}
		
		// If the pair is still mpeg4 with amr, the video codec becomes the container's default
		// one, and the audio codec is chosen again for it.
		if(!isCopyCompatible(outputVideoCodec, outputAudioCodec))
		{
			outputVideoCodec = VideoCodecFactory.createByName(inputContainerFormat.getDefaultVideoCodecName());
			outputAudioCodec = AudioCodecFactory.createAudioCodec(inputContainerFormat.getAudioCodecName(outputVideoCodec, mediaFile.getAVInfo().getAudioChannelCount()));
		}
		
		if(inputVideoCodec.isSameCodec(outputVideoCodec))
		{
			commands.add("-vcodec");
			commands.add("copy");
		}
		else if(!outputVideoCodec.getName().equals("VideoCodecNull"))
		{
			commands.add("-vcodec");
			commands.add(CodecNameMapper.toEncoderName(outputVideoCodec.getName()));
		}
		
		if(inputAudioCodec.isSameCodec(outputAudioCodec))
		{
			commands.add("-acodec");
			commands.add("copy");
		}
		else if(!outputAudioCodec.getName().equals("AudioCodecNull"))
		{
			commands.add("-acodec");
			commands.add(CodecNameMapper.toEncoderName(outputAudioCodec.getName()));
		}
		
		// Quality, frame rate and -ar are added only when at least one stream is re-encoded. -ar
		// appears only when the source rate is unsupported.
		if(!inputVideoCodec.isSameCodec(outputVideoCodec) || !inputAudioCodec.isSameCodec(outputAudioCodec))
		{
			commands.add("-q:a");
			commands.add(String.format(Locale.US, "%d", outputAudioCodec.getQualityLevel()));
			commands.add("-q:v");
			commands.add(String.format(Locale.US, "%d", outputVideoCodec.getQualityLevel()));
			commands.add("-r");
			commands.add("65535/2733");

			int sampleRate = mediaFile.getAVInfo().m_AudioSampleRate;
			if(!outputAudioCodec.isSupportedFormat(sampleRate, inputContainerFormat, mediaFile.getAVInfo().getAudioChannelCount()))
			{
				commands.add("-ar");
				commands.add(String.valueOf(outputAudioCodec.getNearestSampleRate(sampleRate, inputContainerFormat)));
			}
		}
		
		// When endTime <= startTime no duration is set. On the -dss path the start is then dropped
		// as well and the whole file is kept; on the -ss path the output runs from startTime to
		// the end.
		if(endTime > startTime)
		{
			if(seekBeforeInput == true)
			{
			    commands.add("-t");
			    // A start of 5000 and an end of 12000 give a duration of 7000 ms.
			    commands.add(Utility.formatTimestampMillis(endTime - startTime));
			}
			else
			{
			    commands.add("-dss");
			    commands.add(Utility.formatTimestampMillis(startTime));
			    commands.add("-dt");
			    commands.add(Utility.formatTimestampMillis(endTime - startTime));
			}
			
		}
		if(userFileBase == null)
		{
			outputFile = FileNameUtil.nextAvailableName(mediaFile.path, null);
		}
		else
		{
			// userFileBase is used as given, with no check for an existing file.
			outputFile = userFileBase;
		}
		boolean isCodecsSupportedForOutputFormat = false;
	    if(inputContainerFormat != null)
	    {
	    	isCodecsSupportedForOutputFormat = inputContainerFormat.supportsAudioCodec(outputAudioCodec) && inputContainerFormat.supportsVideoCodec(outputVideoCodec);
	    }
	    // When the container cannot hold the chosen codecs, the first matching pair below picks a
	    // new extension. If no pair matches, the name is kept.
	    if(!isCodecsSupportedForOutputFormat)
	    {
	    	// change extension to 3gp if file is h263 and amr
	    	// change extension to 3gp if file is h263 and aac
	    	String nextExtension = null;
			if(outputVideoCodec.getName().equals("h263") && outputAudioCodec == null)
			{
				nextExtension = "3gp";
			}
			else if(outputVideoCodec.getName().equals("flv") && outputAudioCodec == null)
			{
				nextExtension = "3gp";
			}
			else if(outputVideoCodec.getName().equals("mpeg4") && outputAudioCodec == null)
			{
				nextExtension = "mp4";
			}
			else if(outputVideoCodec.getName().equals("h264") && outputAudioCodec == null)
			{
				nextExtension = "mp4";
			}
			else if(outputVideoCodec.getName().equals("h263") && outputAudioCodec.getName().equals("amr"))
			{
				nextExtension = "3gp";
			}
			else if(outputVideoCodec.getName().equals("h263") && outputAudioCodec.getName().equals("aac"))
			{
				nextExtension = "3gp";
			}
			else if(outputVideoCodec.getName().equals("flv") && outputAudioCodec.getName().equals("mp3"))
			{
				nextExtension = "flv";
			}
			else if(outputVideoCodec.getName().equals("h264") && outputAudioCodec.getName().equals("aac"))
			{
				nextExtension = "mp4";
			}
			else if(outputVideoCodec.getName().equals("mpeg4") && outputAudioCodec.getName().equals("aac"))
			{
				nextExtension = "mp4";
			}
 	
	    	if(nextExtension != null)
	    	{
	    		outputFile = Utility.changeExtension(outputFile, nextExtension);
	            // The renamed path may already exist, so a free name is taken again.
	            outputFile = FileNameUtil.nextAvailableName(outputFile, null);
	    	}
	    }
	    commands.add("-y");
		commands.add(outputFile);
		
		return (String[])commands.toArray(new String[commands.size()]);
	}
	
	/**
	 * Provides an accessor for the output file.
	 * 
	 * @return the output file from the generated command.
	 */
	public final String getOutputFile()
	{
		return outputFile;
	}
	
	/**
	 * Determine whether trim command can rely on stream copy. Returns false for mpeg4 video with amr audio.
	 * 
	 * @param videoCodec the video codec
	 * @param audioCodec the audio codec
	 * @return true if stream copy is supported.
	 */
	private static boolean isCopyCompatible(VideoCodec videoCodec, AudioCodec audioCodec)
	{
		 // Returns false only for the exact pair of mpeg4 video with amr audio.
		 return !videoCodec.getName().equals("mpeg4") || !audioCodec.getName().equals("amr");
	}
}
