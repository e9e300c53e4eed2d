package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.FileNameUtil;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.AudioInfo;
import com.melletro.videokit.VideoInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Utility class to generate an ffmpeg command to transcode a video file.
 */
@SuppressWarnings("unchecked")
public final class TranscodeCommandGenerator
{
	/** The commands to build the executable action. */
	private List commands;
	
	/** The output file. */
	private String outputFile;
	
	/**
	 * Default constructor.
	 */
	public TranscodeCommandGenerator()
	{
		commands = null;
		outputFile = null;
		// Each generate call clears and refills this list, so one instance builds one command at a
		// time. The returned array is the only result that lasts.
		commands = new LinkedList();
	}
	
	
	/**
	 * Generates a command to transcode an audio file.
	 * 
	 * @param mediaFile represents a media file to transcode.
	 * @param outputFormat the output format of the transcoded file.
	 * @param outSampleRate the output sample rate; a negative value allows copying the audio stream.
	 *  
	 * @return a command action, or null on error.
	 */
	public final String[] generateAudioOnlyTranscodeCommand(VideoInfo mediaFile, String outputFormat, int outSampleRate)
	{
		AndroVidLog.debug("TranscodeCommandGenerator.generateAudioOnlyTranscodeCommand, outputFormat: " + outputFormat);
		
		commands.clear();
		commands.add("ffmpeg");
		// With no audio stream, a silent lavfi source (aevalsrc=0) becomes the first input so the
		// output still gets an audio track. The source file is then the second input.
		if(mediaFile.getAVInfo().m_NumOfAudioStreams <= 0)
		{
			commands.add("-f");
			commands.add("lavfi");
			commands.add("-i");
			commands.add("aevalsrc=0");
		}
		commands.add("-i");
		commands.add(mediaFile.path);
		AudioCodec inputAudioCodec;
		// A placeholder stands in when there is no audio, so the isSameCodec comparison below
		// always has a codec to compare against.
		if(mediaFile.getAVInfo().m_NumOfAudioStreams > 0)
		{
			inputAudioCodec = AudioCodecFactory.createAudioCodec(CodecNameMapper.fromFfmpegName(mediaFile.getAVInfo().m_AudioCodecName));
		}
		else
		{
			inputAudioCodec = new NullAudioCodec();
		}
		ContainerFormat inputFormat = ContainerFactory.createContainer(Utility.getFileExtension(mediaFile.path));
		ContainerFormat containerFormat = ContainerFactory.createContainer(outputFormat);
		// Both the source and the target container must be known. Otherwise null is returned, and
		// the partly built list waits for the next call to clear it.
		if(inputFormat == null || containerFormat == null)
		{
			AndroVidLog.error("TranscodeCommandGenerator.generateTranscodeCommand - Format not supported error!");
			return null;
		}
		
		// The video stream is always copied here. This codec is used only for the container's
		// choice of audio codec.
		VideoCodec vcodec = VideoCodecFactory.createByName(containerFormat.getDefaultVideoCodecName());
		this.commands.add("-vcodec");
	    this.commands.add("copy");
	    
	    
		AudioCodec outputAudioCodec = AudioCodecFactory.createAudioCodec(containerFormat.getAudioCodecName(vcodec, mediaFile.getAVInfo().getAudioChannelCount()));
		
		// Audio is copied only when outSampleRate is negative and the codecs match. Otherwise
		// outSampleRate is passed on as the desired sample rate, and zero or negative lets
		// appendSampleRate derive one.
		if(outSampleRate < 0 && outputAudioCodec.isSameCodec(inputAudioCodec))
		{
			commands.add("-acodec");
			commands.add("copy");
		}
		else
		{
			// An output codec that reports isPlaceholder ends the build with null.
			if(outputAudioCodec.isPlaceholder())
			{
				AndroVidLog.error("TranscodeCommandGenerator.generateTranscodeCommand, outputAudioCodec is null!");
				return null;
			}
			commands.add("-acodec");
			commands.add(CodecNameMapper.toEncoderName(outputAudioCodec.getName()));
			appendSampleRate(mediaFile, null, containerFormat, outputAudioCodec, outSampleRate);
			commands.add("-q:a");
			commands.add(String.valueOf(outputAudioCodec.getQualityLevel()));
		}
		
		// The silent input never ends, so -t cuts the output at the source duration, given in
		// milliseconds.
		if(mediaFile.getAVInfo().m_NumOfAudioStreams <= 0)
		{
			commands.add("-t");
			commands.add(Utility.formatTimestampMillis(mediaFile.getAVInfo().m_Duration));
		}
		
		commands.add("-vsync");
		commands.add("2");
		commands.add("-async");
		commands.add("1");
		
		// The output file is set only on success, so getOutputFile keeps an earlier value after a
		// null return.
		outputFile = FileNameUtil.nextAvailableName(mediaFile.path, outputFormat);
		commands.add("-y");
		commands.add(outputFile);
		return (String[])commands.toArray(new String[commands.size()]);
	}
	
	/**
	 * Generates a command action to transcode a video file. 
	 * 
	 * @param mediaFile represents a media file to transcode.
	 * @param outputFormat the output format of the transcoded file.
	 * @param outputSizeStr the output size text, used for logging only.
	 * @param newWidth the new video width.
	 * @param newHeight the new video height.
	 * @param qualityMode selects the video quality level: 4 for the default level, 16 for the maximum level, any other value for the minimum level.
	 * @param isPreview true if this command is just for previewing.
	 * @param audioFileForMerge represents an audio file to merge with the video.
	 * @param audioSampleRate the sample rate for audio.
	 * @param swapWh whether to scale to the given size and apply the rotation of the source.
	 *  
	 * @return a command action, or null on error.
	 */
	public final String[] generateTranscodeCommand(VideoInfo mediaFile, String outputFormat, String outputSizeStr,
												int newWidth, int newHeight, int qualityMode,
												boolean isPreview, AudioInfo audioFileForMerge, int audioSampleRate,
												boolean swapWh)
	{
		AndroVidLog.debug("TranscodeCommandGenerator.generateTranscodeCommand, outputFormat: " + outputFormat + " SizeStr: " + outputSizeStr);
		
		VideoCodec vcodec;
		VideoCodec outputVcodec = null;
		AudioCodec acodec;
		AudioCodec aacodec;
		ContainerFormat inputFormat;
		ContainerFormat containerFormat;
		commands.clear();
		
		commands.add("ffmpeg");
		
		// The silent source is used only when there is neither a merge file nor source audio.
		if(audioFileForMerge == null && mediaFile.getAVInfo().m_NumOfAudioStreams <= 0)
		{
			commands.add("-f");
			commands.add("lavfi");
			commands.add("-i");
			commands.add("aevalsrc=0");
		}
		
		commands.add("-i");
		commands.add(mediaFile.path);
		
		if(audioFileForMerge == null && mediaFile.getAVInfo().m_NumOfAudioStreams <= 0)
		{
			// -shortest stops the output when the video ends, because the silent input is endless.
			// With no merge file, the next file named is the output, so the option applies there.
			commands.add("-shortest");
		}
		
		if(audioFileForMerge != null)
		{
			// The merge file is always the last input.
			commands.add("-i");
			commands.add(audioFileForMerge.path);
		}
		
		// For 90/270 degree rotations, scale to fit and pad with black before transposing.
		String vfString;
		if(swapWh && (mediaFile.getAVInfo().m_RotationAngle == 90 || mediaFile.getAVInfo().m_RotationAngle == 270))
		{
			// Example: a 1280x720 source and a new size of 640x360 give vSize = 720*360/1280 = 202
			// (truncated) and vOffset = (640-202)/2 = 219. The result is
			// scale=360:202,pad=360:640:0:219, and the transpose then swaps the axes. An m_Width
			// of zero throws ArithmeticException.
			int vSize = (mediaFile.getAVInfo().m_Height * newHeight) / mediaFile.getAVInfo().m_Width;
			int vOffset = (newWidth-vSize)/2;
			vfString = String.format(Locale.US, "scale=%d:%d", newHeight, vSize);
			vfString += String.format(Locale.US, ",pad=%d:%d:%d:%d:black", newHeight, newWidth, 0, vOffset);
		}
		else if(swapWh)
		{
			vfString = String.format(Locale.US, "scale=%d:%d", newWidth, newHeight);
		}
		else
		{
			// Without swapWh only the height is fixed; -1 lets ffmpeg derive the width from the
			// aspect ratio, and newWidth is not used.
			vfString = String.format(Locale.US, "scale=-1:%d", newHeight);
		}
		
		// Apply the rotation with video filters.
        if(swapWh && mediaFile.getAVInfo().m_RotationAngle == 90)
        {	
            // transpose=1 turns the frame 90 degrees clockwise and transpose=2 turns it
            // counterclockwise. 180 degrees is done as a horizontal plus a vertical flip.
            vfString += ",transpose=1";
        }
        else if(swapWh && mediaFile.getAVInfo().m_RotationAngle == 270)
        {	
            vfString += ",transpose=2";
        }
        else if(swapWh && mediaFile.getAVInfo().m_RotationAngle == 180)
        {	
            vfString += ",hflip,vflip";
        }
        
		commands.add("-vf");
		commands.add(vfString);
		
		// Clear the rotation metadata of video stream 0.
		if(swapWh && mediaFile.getAVInfo().m_RotationAngle > 0)
		{	
			// Once the pixels are rotated, the stored rotate tag is zeroed so players do not
			// rotate the result a second time.
			commands.add("-metadata:s:v:0");
			commands.add("rotate=0");
		}

		vcodec = VideoCodecFactory.createByName(CodecNameMapper.fromFfmpegName(mediaFile.getAVInfo().m_VideoCodecName));
		if(mediaFile.getAVInfo().m_NumOfAudioStreams > 0)
		{
			acodec = AudioCodecFactory.createAudioCodec(CodecNameMapper.fromFfmpegName(mediaFile.getAVInfo().m_AudioCodecName));
		}
		else
		{
			acodec = new NullAudioCodec();
		}
		inputFormat = ContainerFactory.createContainer(Utility.getFileExtension(mediaFile.path));
		containerFormat = ContainerFactory.createContainer(outputFormat);
		
		if(containerFormat != null)
		{
			// The codec is the container's default. When it rejects the size, as h263 does for
			// all but five sizes, the container picks a codec by size.
			outputVcodec = VideoCodecFactory.createByName(containerFormat.getDefaultVideoCodecName());
			if(!outputVcodec.supportsResolution(newWidth, newHeight))
			{
				outputVcodec = VideoCodecFactory.createByName(containerFormat.getVideoCodecNameForSize(newWidth, newHeight));
			}
		}
		
		if(vcodec == null || inputFormat == null || containerFormat == null || outputVcodec == null)
		{
			AndroVidLog.error("TranscodeCommandGenerator.generateTranscodeCommand - Format not supported error!");
			return null;
		}
		// isPlaceholder is true only for the null codec. For it, no encoder, frame rate or quality
		// option is written.
		if(!outputVcodec.isPlaceholder())
		{
			commands.add("-vcodec");
			commands.add(CodecNameMapper.toEncoderName(outputVcodec.getName()));
			commands.add("-r");
			commands.add("65535/2733");
			commands.add("-q:v");
			if(qualityMode == 4)
			{
				commands.add(String.valueOf(outputVcodec.getQualityLevel()));
			}
			else if(qualityMode == 16)
			{
				commands.add(String.valueOf(outputVcodec.getMaxQuality()));
			}
			else
			{
				commands.add(String.valueOf(outputVcodec.getMinQuality()));
			}
		}
		
		aacodec = AudioCodecFactory.createAudioCodec(containerFormat.getAudioCodecName(outputVcodec, mediaFile.getAVInfo().getAudioChannelCount()));
		// A merge file always forces re-encoding; with source audio the two are mixed by amix.
		if(audioFileForMerge == null && aacodec.isSameCodec(acodec))
		{
			commands.add("-acodec");
			commands.add("copy");
		}
		else
		{
			if(aacodec.isPlaceholder())
			{
				AndroVidLog.error("TranscodeCommandGenerator.generateTranscodeCommand, outputAudioCodec is null!");
				return null;
			}
			commands.add("-acodec");
			commands.add(CodecNameMapper.toEncoderName(aacodec.getName()));
			appendSampleRate(mediaFile, audioFileForMerge, containerFormat, aacodec, audioSampleRate);
			commands.add("-q:a");
			commands.add(String.valueOf(aacodec.getQualityLevel()));
			if(audioFileForMerge != null)
			{
				// Without source audio the merge file's stream is the only one, taken as it is.
				if(mediaFile.getAVInfo().m_NumOfAudioStreams > 0)
				{
					commands.add("-filter_complex");
					// duration=first ends the mix when the first input ends.
					commands.add("amix=inputs=2:duration=first");
				}
				// Outside preview, -t reads mediaFile.flags as a millisecond value.
				if(isPreview == false)
				{
					commands.add("-t");
					commands.add(Utility.formatTimestampMillis(mediaFile.flags));
				}
			}
			else
			{
				commands.add("-async");
				commands.add("1");
			}
		}
		// Preview limits the output to 3 seconds. The merge -t above is skipped in preview, so
		// only one -t is ever present.
		if(isPreview == true)
		{
			commands.add("-t");
			commands.add("3");
		}
		commands.add("-vsync");
		commands.add("1");
		
		outputFile = FileNameUtil.nextAvailableName(mediaFile.path, outputFormat);
		commands.add("-y");
		commands.add(outputFile);
		
		return (String[])commands.toArray(new String[commands.size()]);
	}
	
	/**
	 * Always adds exactly one -ar pair. With no positive desired rate: if both inputs have audio
	 * the higher rate wins (44100 and 48000 give 48000), one input gives its own rate, and with
	 * none the codec's nearest rate to 0 is used. An unsupported rate is replaced by the codec's
	 * nearest one.
	 */
	private void appendSampleRate(VideoInfo mediaFile, AudioInfo audioFile, ContainerFormat container, AudioCodec acodec, int desiredSampleRate)
	{
		if(desiredSampleRate <= 0)
		{
			if(audioFile != null && mediaFile.getAVInfo().m_NumOfAudioStreams > 0)
			{
				desiredSampleRate = Math.max(audioFile.getAvInfo().m_AudioSampleRate, mediaFile.getAVInfo().m_AudioSampleRate);
			}
			else if(audioFile != null && mediaFile.getAVInfo().m_NumOfAudioStreams <= 0)
			{
				desiredSampleRate = audioFile.getAvInfo().m_AudioSampleRate;
			}
			else if(audioFile == null && mediaFile.getAVInfo().m_NumOfAudioStreams > 0)
			{
				desiredSampleRate = mediaFile.getAVInfo().m_AudioSampleRate;
			}
			else
			{
				desiredSampleRate = acodec.getNearestSampleRate(0, container);
			}
		}
		if(!acodec.isSupportedFormat(desiredSampleRate, container, mediaFile.getAVInfo().getAudioChannelCount()))
		{
			commands.add("-ar");
			commands.add(String.valueOf(acodec.getNearestSampleRate(desiredSampleRate, container)));
		}
		else
		{
			commands.add("-ar");
			commands.add(String.valueOf(desiredSampleRate));
		}
	}
	
	public final String getOutputFile()
	{
		return outputFile;
	}
}
