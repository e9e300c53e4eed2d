/*
 * Holds the properties of one media file in public fields: duration, frame size, stream counts and
 * indexes, codec ids and names, audio sample rate and channel layout, aspect ratio parts, pixel
 * format, bit rates, frame rate and rotation. createDefaultAVInfo builds a fallback set of these
 * values, and getAudioChannelCount turns the layout text into a channel count.
 */
package com.melletro.videokit;

public class AVInfo {
	
	public int 	m_Duration;
	public int 	m_Width;
	public int 	m_Height;
	
	public int 	m_NumOfVideoStreams;
	public int 	m_VideoStreamIndex;
	public int 	m_VideoCodecId;
	public String m_VideoCodecName;
	
	public int 	m_NumOfAudioStreams;
	public int 	m_AudioStreamIndex;
	public int 	m_AudioCodecId;
	public String m_AudioCodecName;
	
	public String 	m_AudioChannelLayout;
	
	public int 	m_AudioSampleRate;		//// 44100Hz, 48000Hz
	
	public int 	m_SARNum;
	public int 	m_SARDen;
	public int 	m_DARNum;
	public int 	m_DARDen;
	public String m_PixelFormat;
	
	public int 	m_AudioBitRate;			//// audio bit rate
	public int 	m_VideoBitRate;			//// video bit rate
	public double m_FrameRate;			/// playback rate
	public int 	m_RotationAngle;

	/**
	 * Fallback values: a 320x240 frame, codec ids of -1 with empty names, one video stream at
	 * index 0 and one audio stream at index 1, and zero for duration, rates and aspect parts.
	 * m_RotationAngle is not set, so it keeps Java's default of 0.
	 */
	public static AVInfo createDefaultAVInfo() {
		AVInfo avInfo = new AVInfo();
		
		avInfo.m_Duration			= 0;
		avInfo.m_Width				= 320;
		avInfo.m_Height				= 240;
		avInfo.m_VideoCodecId		= -1;
		avInfo.m_VideoCodecName		= "";
		avInfo.m_AudioCodecId		= -1;
		avInfo.m_AudioCodecName		= "";
		avInfo.m_AudioSampleRate	= 0;
		avInfo.m_PixelFormat		= "";
		avInfo.m_SARNum				= 0;
		avInfo.m_SARDen				= 0;
		avInfo.m_DARNum				= 0;
		avInfo.m_DARDen				= 0;
		avInfo.m_AudioBitRate		= 0;
		avInfo.m_VideoBitRate		= 0;	
		avInfo.m_FrameRate			= 0.0;	
		avInfo.m_AudioChannelLayout	= "";
		avInfo.m_NumOfAudioStreams	= 1;
		avInfo.m_NumOfVideoStreams	= 1;							
		avInfo.m_VideoStreamIndex	= 0;
		avInfo.m_AudioStreamIndex 	= 1;

		return avInfo;
	}
	
	/**
	 * Matching ignores case: "stereo" gives 2, "1 channels" gives 1, and any other layout text
	 * gives 5. m_AudioChannelLayout must be non-null, because equalsIgnoreCase is called on it.
	 */
	public int getAudioChannelCount(){
		if(m_AudioChannelLayout.equalsIgnoreCase("stereo")){
			return 2;
		}if(m_AudioChannelLayout.equalsIgnoreCase("1 channels")){
			return 1;
		}else{
			return 5;
		}
	}
}
