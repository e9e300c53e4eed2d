package com.melletro.codec;

import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.VideoInfo;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

final public class ThumbnailCommand {

	/**
	 * Reused and cleared on each build. The returned array is a separate copy, so later builds do
	 * not change it.
	 */
	private List arguments = null;
	private String outputPath = null;
	
	public ThumbnailCommand() {
		super();
		arguments = new LinkedList();
	}
	
	/**
	 * Path from the most recent buildFrameCommand call, or null before the first call.
	 */
	public final String getOutputPath() { return outputPath; }
	
	/**
	 * Generate one frame at a given timestamp.
	 * <p>
	 * Notes about using the 'transpose' video filter with ffmpeg.
	 * 0 = 90CounterCLockwise and Vertical Flip (default)
	 * 1 = 90Clockwise
	 * 2 = 90CounterClockwise
	 * 3 = 90Clockwise and Vertical Flip
	 */
	public final String[] buildFrameCommand(int timestamp, VideoInfo videoInfo) {
		// i = input file name (i.e. the source)
		// ss = position in input file

		arguments.clear();		
		arguments.add("ffmpeg");
		
		// Placed before -i so ffmpeg seeks in the input before decoding. The timestamp is in
		// milliseconds.
		arguments.add("-ss");
		arguments.add(Utility.formatTimestampMillis(timestamp));
		
		arguments.add("-i"); // input source
		arguments.add(videoInfo.path);
		
		
		
		// Any other angle, including 0, adds no filter.
		if(videoInfo.getAVInfo().m_RotationAngle == 90) {
			arguments.add("-vf");
			arguments.add("transpose=1"); // 90 deg clockwise
		}
		else if(videoInfo.getAVInfo().m_RotationAngle == 270) {
			arguments.add("-vf");
			arguments.add("transpose=2"); // 90 deg counter-clockwise
		}
		else if(videoInfo.getAVInfo().m_RotationAngle == 180) {
			arguments.add("-vf");
			arguments.add("hflip,vflip");
		}
		
		arguments.add("-vframes"); arguments.add("1");
		
		 String inputFileName = videoInfo.path;
		 String outputFileDirectory = TempFileManager.getInstance().getTempDirPath();
		 String extension = "jpg";
		 String fileName = Utility.getFileNameWithoutExtension(inputFileName);
		 
		 // pick a random numbered jpg name that does not exist yet
		 boolean isUnique = false;
		 StringBuffer sb = new StringBuffer(256);
		 double randomValue;
		 long randomNumber;
		 
		 // Retries until no file has that name. Math.random() * 10000 rounds to 0..10000, so for
		 // example 1234.5 gives "_1235".
		 while(isUnique == false) {
			 if(sb.length() > 0 ) { sb.delete(0, sb.length()); }
			 sb.append(outputFileDirectory);
			 sb.append("/");
			 sb.append(fileName);
			 randomValue = Math.random() * 10000;
			 randomNumber = Math.round(randomValue);
			 sb.append( String.format("_%04d", randomNumber) );
			 sb.append(".");
			 sb.append(extension);
			 
			 File f = new File(sb.toString());
			 if(f.exists() == false) {
				 isUnique = true; 
			 }
		 }
		 
		 outputPath = sb.toString();
		
		arguments.add("-y");
		arguments.add(outputPath);

		return (String[]) arguments.toArray( new String[ arguments.size() ] );
	}

}
