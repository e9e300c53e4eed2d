package com.melletro.codec;

import com.melletro.ffmpeg.FfmpegFileProcessAction;
import com.melletro.ffmpeg.MultipleFileProcessAction;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.AVInfo;
import com.melletro.videokit.AudioInfo;
import com.melletro.videokit.VideoInfo;

/**
 * Utility class to generates ffmpeg actions for Video Maker features.
 */
public final class VideoMakerCommandGenerator
{
	private String codecName;
	
	/** Container format chosen from the video codec of the source video */
	private ContainerFormat sourceFormat;
	
	/** Container format from the extension of the source video file */
	private ContainerFormat outputFormat;
	
	/** Video codec of source video */
	private VideoCodec videoCodec;
	
	/** Audio codec of source video */
	private AudioCodec audioCodec;
	
	/** Audio codec used for the generated audio. */
	private AudioCodec outputAudioCodec;
	
	/** AVInfo of source video */
	private AVInfo sourceInfo;
	
	/** AVInfo of overlay video */
	private AVInfo overlayInfo;
	
	/** Start time of source video. */
	private int startTime;
	
	/** Flag passed to every generated command. */
	private boolean preserveAudio;
	
	/**
	 * Default constructor.
	 */
	public VideoMakerCommandGenerator()
	{
		codecName = null;
		sourceFormat = null;
		outputFormat = null;
		videoCodec = null;
		audioCodec = null;
		outputAudioCodec = null;
		sourceInfo = null;
		overlayInfo = null;
		startTime = 0;
		preserveAudio = false;
	}
	
	
	/**
	 * Generates the ffmpeg actions for a Video Maker merge video.
	 * 
	 * @param videoItem a candidate source video.
	 * @param overlayVideoItem a candidate overlay video.
	 * @param audioWeight the weight of the source audio; below 0.01 the source audio is replaced.
	 * @param speed the factor applied to the overlay audio; at 1 the overlay audio is merged unchanged.
	 * @return an ffmpeg action.
	 */
	public final MultipleFileProcessAction generateVideoMakerAction(VideoInfo videoItem, AudioInfo overlayVideoItem, float audioWeight,
														float speed)
	{
		videoCodec = VideoCodecFactory.createByName(CodecNameMapper.fromFfmpegName(videoItem.getAVInfo().m_VideoCodecName));
		audioCodec = AudioCodecFactory.createAudioCodec(CodecNameMapper.fromFfmpegName(videoItem.getAVInfo().m_AudioCodecName));
		// h263 video goes into a 3GP container and every other codec into MP4. This container is
		// passed to every command built below.
		if(videoCodec.getName().equalsIgnoreCase("h263"))
		{
			sourceFormat = new Container3GP();
		}
		else
		{
			sourceFormat = new Mp4Format();
		}
		// The audio codec is chosen for 2 channels, whatever the source has.
		outputAudioCodec = AudioCodecFactory.createAudioCodec(sourceFormat.getAudioCodecName(videoCodec, 2));
		
		outputFormat = ContainerFactory.createContainer(Utility.getFileExtension(videoItem.path));
		sourceInfo = videoItem.getAVInfo();
		// Without an overlay, overlayInfo keeps the value left by an earlier call on this
		// instance.
		if(overlayVideoItem != null)
		{
			overlayInfo = overlayVideoItem.getAvInfo();
		}
		// videoItem.flags is used as the start time for every command.
		startTime = videoItem.flags;
		MultipleFileProcessAction mpa = new MultipleFileProcessAction();
		// A near-zero weight or no source audio replaces the audio: the overlay audio is
		// extracted, then combined with the video. Each progress offset is the sum of earlier weights
		// times 100, so 0.7 gives 70.
		if(audioWeight < 0.01f || videoItem.getAVInfo().m_NumOfAudioStreams == 0)
		{
			FfmpegFileProcessAction a2 = FfmpegCommands.generateAudioExtractCommand(overlayVideoItem, speed, preserveAudio, startTime, outputAudioCodec, sourceFormat, sourceInfo, overlayInfo);
			a2.setWeight(0.7);
			a2.setProgressOffset(0);
			mpa.addAction(a2);
			AndroVidLog.info("generateVideoMakerActionReplaceAudio, a3.outputfile: " + a2.getOutputFile());
			
			FfmpegFileProcessAction a5 = FfmpegCommands.generateVideoAudioCombineCommand(videoItem, videoCodec, a2.getOutputFile(), preserveAudio, startTime, sourceFormat);
			a5.setWeight(0.3);
			a5.setProgressOffset(70);
			mpa.addAction(a5);
			mpa.setOutputFile(a5.getOutputFile());
			AndroVidLog.info("generateVideoMakerActionReplaceAudio, a5.outputfile: " + a5.getOutputFile());
			
			// Only intermediate files are registered for deletion; the final output is kept.
			TempFileManager.getInstance().registerForDeletion(a2.getOutputFile());
		}
		else
		{
			FfmpegFileProcessAction a1 = FfmpegCommands.generateAudioCommand(videoItem, audioWeight, preserveAudio, outputAudioCodec, sourceFormat, sourceInfo, overlayInfo);
			a1.setWeight(0.4);
			a1.setProgressOffset(0);
			mpa.addAction(a1);
			
			FfmpegFileProcessAction a3;
			FfmpegFileProcessAction a4;
			// Any speed other than exactly 1 needs an extra extraction step. NaN fails both tests
			// and takes the else branch.
			if(speed < 1 || speed > 1)
			{
				a3 = FfmpegCommands.generateAudioExtractCommand(overlayVideoItem, speed, preserveAudio, startTime, outputAudioCodec, sourceFormat, sourceInfo, overlayInfo);
				// The weights 0.4, 0.2, 0.2 and 0.2 sum to 1, with offsets 0, 40, 60 and 80.
				a3.setWeight(0.2);
				a3.setProgressOffset(40);
				mpa.addAction(a3);
				
				TempFileManager.getInstance().registerForDeletion(a3.getOutputFile());
				
				a4 = FfmpegCommands.generateMergeAudioCommand(a1.getOutputFile(), a3.getOutputFile(), preserveAudio, startTime, overlayVideoItem.bitrate, outputAudioCodec);
				a4.setWeight(0.2);
				a4.setProgressOffset(60);
				mpa.addAction(a4);
			}
			else
			{
				// At speed 1 the overlay file is merged directly, and this step takes the 0.4 that
				// extraction and merge share otherwise.
				a4 = FfmpegCommands.generateMergeAudioCommand(a1.getOutputFile(), overlayVideoItem.path, preserveAudio, startTime, overlayVideoItem.bitrate, outputAudioCodec);
				a4.setWeight(0.4);
				a4.setProgressOffset(40);
				mpa.addAction(a4);
			}
			
			FfmpegFileProcessAction a5 = FfmpegCommands.generateVideoAudioCombineCommand(videoItem, videoCodec, a4.getOutputFile(), preserveAudio, startTime, sourceFormat);
			a5.setWeight(0.2);
			a5.setProgressOffset(80);
			mpa.addAction(a5);
			
			mpa.setOutputFile(a5.getOutputFile());
			
			TempFileManager.getInstance().registerForDeletion(a1.getOutputFile());
			TempFileManager.getInstance().registerForDeletion(a4.getOutputFile());
		}
		return mpa;
	}
	
	/**
	 * Sets the flag passed to every generated command.
	 * 
	 * @param flag the flag value.
	 */
	public final void setPreserveAudio(boolean flag)
	{
		// Applies only to actions generated after this call.
		preserveAudio = flag;
	}
}
