package com.melletro.ffmpeg;

import com.melletro.codec.RotateCommandGenerator;
import com.melletro.codec.TranscodeCommandGenerator;
import com.melletro.codec.TrimCommandGenerator;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.FileNameUtil;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.VideoInfo;
import com.melletro.videokit.AudioInfo;

/**
 * Command generator for FFMPEG jni calls
 *
 */
public final class FfmpegCommandGenerator 
{
    /**
     * Shared argument templates whose null slots are filled per call. The generate methods return
     * these arrays themselves, so each call overwrites the slots of an array an earlier caller may
     * still hold.
     */
    private static String[] trimOutTemplate = null;
    private static String[] trimSegmentTemplate = null;
    private static String[] seekTemplate = null;
    private static String[] frameExtractTemplate = null;   
    private static String[] seekFrameTemplate = null;   
    private static String[] audioExtractTemplate = null;
    private static String[] mp3Template = null;
    private static String[] audioTemplate = null;
    private static String[] thumbnailStripTemplate = null;   
    private static String[] spareTemplateOne = null;
    private static String[] spareTemplateTwo = null;    
    private static String[] thumbnailSyncTemplate = null;
    
    // Singleton instance
    private static FfmpegCommandGenerator instance = null;
    
    private String inputPath = null;
    private String outputPath = null;
    private TranscodeCommandGenerator transcodeGenerator = null;
    private RotateCommandGenerator rotateGenerator = null;
    private TrimCommandGenerator trimHelper = null;
    
    /**
     * Rebuilds every static template, so creating another instance resets them all. Each slot
     * index named in the template comments is fixed; inserting an element shifts every later index
     * and every write below.
     */
    protected FfmpegCommandGenerator()
    {
    	transcodeGenerator = new TranscodeCommandGenerator();
    	rotateGenerator = new RotateCommandGenerator();
    	trimHelper = new TrimCommandGenerator();
    	
    	// Here -ss follows -i, so ffmpeg reads the input up to the start point before copying
    	// streams.
    	trimOutTemplate = new String[] { "ffmpeg",
  		"-i", 
  		null, // input path = 2
  		"-acodec",  
  		"copy",
  		"-vcodec", 
  		"copy",  		  		
  		"-ss", // start time parameter number = 7 
  		null, // start time = 8  
  		"-t", // duration parameter number = 9
  		null, // duration = 10
  		null // output filename = 11
    	};

    	// Start and duration go before -i here, in slots 2 and 4, unlike trimOutTemplate.
    	trimSegmentTemplate = new String[] { "ffmpeg", 
        		"-dss", // dss index = 1
        		null, // dss start time = 2
        		"-dt",  // dt index = 3
        		null, // dt = 4
        		"-i", // input index = 5
        		null, //input path = 6
        		"-acodec", // acodec index = 7
        		"copy", // acodec = 8
        		"-vcodec",// vcodec index = 9
        		"copy", // vcodec =10  
        		null // output path = 11      
    	};
  		
    	// No -t, so the copied output runs from the start point to the end of the input.
    	seekTemplate = new String[] { "ffmpeg",
    			"-ss", // start time, index = 1
    			null, // start time = 2
    			"-i", 	// index = 3
    			null, // input path = 4
    			"-acodec", // index = 5 
    			"copy",
    			"-vcodec",  // index = 7
    			"copy",
    			null // output path parameter = 9
		};
    	
    	//ffmpeg -i input.mp4 -vframes 1 -y output.jpg
    	frameExtractTemplate =  new String[] { "ffmpeg", 
		"-i", // filename parameter, number = 1 
		null, //filename = 2
		"-vframes",// Extract key frame parameter, number = 3
		"1", // key frame = 4
		"-y", // overwrite existing file parameter, num = 5
		null // output path = 6
		};

    	//ffmpeg -q:a 2 -vn -i input.mp4 output.mp3
    	audioExtractTemplate = new String[] { "ffmpeg", 
		"-q:a", // index = 1 
		"2", // value = 2
		"-vn",// disable video, index = 3
		"-i", // input index = 4
		null, // input path = 5
		null // output path = 6
		};
    	
    	mp3Template = new String[] { "ffmpeg", 
		"-i", // input index = 1 
		null, // input file path = 2
		"-vn", // disable video index = 3
		"-acodec", // audio codec index  = 4
		null, // audio codec = 5
		"-ar", // audio frequency rate index = 6
		"48000", // audio frequency rate value = 7
		"-ab", // audio bit rate index = 8
		"128k", // audio bit rate = 9
		"-ac", // use 2 channels, index = 10
		"2", // 2 audio channels = 11
		null // output path = 12
		};
    	
    	//Audio extractor command, -ss and -t for trimming audio
    	//ffmpeg -i input.mp4 -vn -acodec libmp3lame -ar 48000 -ab 128k -ac 2 -ss 00:00:00.000 -t 00:00:00.000  output.mp3
    	audioTemplate = new String[] { "ffmpeg", 
		"-i", // input index = 1 
		null, // input file path = 2
		"-vn", // disable video index = 3
		"-acodec", // audio codec index = 4
		"libmp3lame", // audio codec = 5
		"-ar", // audio frequency rate index = 6
		"48000", // audio frequency rate value = 7
		"-ab", // audio bit rate index = 8
		"128k", // audio bit rate = 9
		"-ac",  // use 2 audio channels, index = 10
		"2", // 2 audio channels value = 11
		"-ss", // start time index = 12
		null, // start time = 13
		"-t", // duration index = 14
		null, // duration = 15
		null // output path = 16	
		};
		
		seekFrameTemplate = new String[] { "ffmpeg",
				"-ss", // start time, index = 1
				null, // start time = 2
				"-i", 	// index = 3
				null, // input path = 4
				"-vframes", 
				"1",
				null // output path parameter = 7
			};
		
		thumbnailSyncTemplate = new String[] { "ffmpeg",
				"-i",  // input param index = 1
				null, // input path = 2
				"-vf",  // filter parameter = 3
				"thumbnail=20", // filter value = 4 
				"-vf", // scale filter index = 5
				null, // scale filter value = 6
				"-vframes", // number of frames option index = 7
				"1", // number of frames = 8
				"-vsync", // vsync method option index = 9
				"2", // vsync method value = 10
				"-y", // overwrite option index = 11
				null	// output path = 12	
		};
    }
    
    /**
     * Created lazily; all callers share the templates and the last input and output paths.
     */
    public static FfmpegCommandGenerator getInstance()
    {
    	if(instance == null)
    	{
    		instance = new FfmpegCommandGenerator();
    	}
    	return instance;
    }
    
    /**
     * Tries trimHelper first with no output path. Its exceptions are swallowed, and a null result
     * falls back to trimSegmentTemplate with a random name based on the input path. Times go
     * through formatTimestampMillis; e.g. start 2000 and end 5000 put formatTimestampMillis(3000)
     * in the duration slot.
     */
    public String[] generatePreviewTrimCommand(int startTime, int endTime, VideoInfo vInfo)
    {                   
    	String[] trimCommand = null;
    	
        inputPath = vInfo.path;
        
        try
        {
        	trimCommand = trimHelper.generateTrimCommand(startTime, endTime, vInfo, null, false);
        	outputPath = trimHelper.getOutputFile();
        }
        catch(Throwable tr)
        {
        	
        }
        
        if(trimCommand == null)
        {
        	int duration_TimeValue = endTime - startTime;
        	
    		//start time
    		trimSegmentTemplate[2] = Utility.formatTimestampMillis(startTime);
    		//duration time request
    		trimSegmentTemplate[4] = Utility.formatTimestampMillis(duration_TimeValue);
    		//input file
    		trimSegmentTemplate[6] = inputPath; // input file path
    		//output path
    		trimSegmentTemplate[11] = FileNameUtil.randomFileName(inputPath, null, null);
    		
    		outputPath = trimSegmentTemplate[11];
    		
        	trimCommand = trimSegmentTemplate;
        }       
        
        return trimCommand;
    }
    
    /**
     * Same fallback as the preview trim, but a given outputFilePath is used as is. A null path
     * gets a random name based on the input path.
     */
    public String[] generateTrimOutCommand(int startTime,
    		int endTime, 
    		VideoInfo vInfo, 
    		String outputFilePath) 
    {	
    	AndroVidLog.debug("FFMPEGCommandGenerator.generateTrimOutCommand, startTime: " + startTime + " endTime: " + endTime);
    	
    	String[] trimCommand = null;
    	
        inputPath = vInfo.path;
        
        try
        {
        	trimCommand = trimHelper.generateTrimCommand(startTime, endTime, vInfo, outputFilePath, true);
        	outputPath = trimHelper.getOutputFile();	
        }
        catch(Throwable tr)
        {
        	AndroVidLog.error("FFMPEGCommandGenerator.generateTrimOutCommand - Exception: " + tr.toString());
        }
        
        if(trimCommand == null)
        {
        	int duration_TimeValue = endTime - startTime;
        	
    		//input file
    		trimOutTemplate[2] = inputPath; // input file path
    			
    		//start time
    		trimOutTemplate[8] = Utility.formatTimestampMillis(startTime);		
    	
    		//duration time
    		trimOutTemplate[10] = Utility.formatTimestampMillis(duration_TimeValue);
    		
    		//built command
    		if(outputFilePath == null)
    		{
    			trimOutTemplate[11] = FileNameUtil.randomFileName(inputPath, null, null);
    		}
    		else
    		{
    			trimOutTemplate[11] = outputFilePath;
    		}
    		
    		outputPath = trimOutTemplate[11];
    		
    		trimCommand = trimOutTemplate;
        }

        return trimCommand;
    }
    

    /**
     * Always uses audioTemplate: libmp3lame at 48000 Hz, 128k, two channels, output typed mp3 next
     * to the input. e.g. start 10000 and end 25000 give a 15000 duration.
     */
    public  String[] generateAudioCommand(int startTime, int endTime, String audioFilePath) 
    {
    	audioTemplate[2] = audioFilePath;
    	audioTemplate[13] = Utility.formatTimestampMillis(startTime);
    	audioTemplate[15] = Utility.formatTimestampMillis(endTime - startTime); // duration time
    	audioTemplate[16] = FileNameUtil.buildOutputPath(audioFilePath, "mp3");
    	inputPath = audioFilePath;
    	outputPath = audioTemplate[16];
    		
    	return audioTemplate;
	}

	/**
	 * An end of -1 asks trimHelper for a trim with no end point. On fallback, outputFilePath goes
	 * into slot 9 unchanged.
	 */
	public String[] generateSeekCommand(int startTime, VideoInfo vInfo, String outputFilePath) 
	{	
		
    	AndroVidLog.debug("FFMPEGCommandGenerator.generateTrimOutCommand, startTime: " + startTime);
    	
    	String[] command = null;
    	
        inputPath = vInfo.path;
        
        try
        {
        	// Using end time -1 means a trim out with no endtime
        	command = trimHelper.generateTrimCommand(startTime, -1, vInfo, outputFilePath, true);
        	outputPath = trimHelper.getOutputFile();	
        }
        catch(Throwable tr)
        {
        	AndroVidLog.error("FFMPEGCommandGenerator.generateTrimOutCommand - Exception: " + tr.toString());
        }
        
        if(command == null)
        {   	      		
    		//input file
    		inputPath = vInfo.path;
    			
    		outputPath = outputFilePath;
    		//start time
    		seekTemplate[2] = Utility.formatTimestampMillis(startTime);		
    	
    		//input path
    		seekTemplate[4] = inputPath;
    		
    		//output path
    		seekTemplate[9] = outputPath;

    		command = seekTemplate;
        }

        return command;
	}
	
    
	/**
	 * Generate a command that transcodes a video file.
	 * 
	 * @return The FFMPEG command
	 */
	public String[] generateConvertCommand(VideoInfo vInfo, 
    		String newFileType,
    		String targetResolution,
    		int newWidth,
    		int newHeight,     		
    		int videoQuality,
    		boolean hasAudioTrack,
    		AudioInfo videoOverlay)   
	{
		inputPath = vInfo.path;
		String[] command = transcodeGenerator.generateTranscodeCommand(vInfo, newFileType, targetResolution, newWidth, newHeight, videoQuality, hasAudioTrack, videoOverlay, -1, false) ;
		// Must be read after generateTranscodeCommand, which decides the output file.
		outputPath = transcodeGenerator.getOutputFile();
		return command;
	}
	

	/**
	 * Paths of the most recent generate call on the shared instance, not of any particular
	 * command.
	 */
	public String getInputPath()
	{
		return inputPath;
	}
	
	public String getOutputPath()
	{
		return outputPath;
	}
}
