/*
 * Translates between the codec names ffmpeg reports or encodes with and the short canonical names
 * that the codec and container classes use. canonicalNames folds several ffmpeg names into one,
 * for example every WMA variant into "wma", and encoderNames picks the single encoder to request
 * from ffmpeg. Both tables hold video names as well as audio names, and the static block fills
 * them once before either lookup runs.
 */
package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;

import java.util.HashMap;
import java.util.Map;

public final class CodecNameMapper {

	private static Map canonicalNames =  new HashMap();
	private static Map encoderNames =  new HashMap();; 

	static {
		encoderNames.put("wma", "wmav2");
		canonicalNames.put("wmav1", "wma");
		canonicalNames.put("wmav2", "wma");
		canonicalNames.put("wmalossless", "wma");
		canonicalNames.put("wmapro", "wma");
		canonicalNames.put("wmavoice", "wma");

		encoderNames.put("amr", "libopencore_amrnb");
		canonicalNames.put("amr_nb", "amr");
		canonicalNames.put("amrnb", "amr");
		canonicalNames.put("libopencore_amrnb", "amr");

		// aac is encoded with libfaac, and both the encoder name and the plain name fold back to
		// "aac", so a round trip through both tables returns "aac".
		encoderNames.put(  "aac", "libfaac");
		canonicalNames.put("libfaac", "aac");
		canonicalNames.put("aac", "aac");

		encoderNames.put("mp3", "libmp3lame");
		canonicalNames.put("mp3", "mp3");

		encoderNames.put("mp2", "mp2");
		canonicalNames.put("mp2", "mp2");

		encoderNames.put("ac3", "ac3");
		canonicalNames.put("ac3", "ac3");

		encoderNames.put("pcm_s16le", "pcm_s16le");
		canonicalNames.put("pcm_s16le", "pcm_s16le");

		encoderNames.put("pcm_u8", "pcm_u8");
		canonicalNames.put("pcm_u8", "pcm_u8");

		encoderNames.put("flac", "flac");
		canonicalNames.put("flac", "flac");

		encoderNames.put("wmv", "msmpeg4v3");
		canonicalNames.put("wmv1", "wmv");
		canonicalNames.put("wmv2", "wmv");
		canonicalNames.put("wmv3", "wmv");
		canonicalNames.put("msmpeg4v1", "wmv");
		canonicalNames.put("msmpeg4v2", "wmv");
		canonicalNames.put("msmpeg4v3", "wmv");

		encoderNames.put("h263", "h263");
		canonicalNames.put("h263", "h263");

		encoderNames.put("h264", "libx264");
		canonicalNames.put("h264", "h264");
		canonicalNames.put("libx264", "h264");

		encoderNames.put("mpeg4", "mpeg4");
		canonicalNames.put("mpeg4", "mpeg4");

		encoderNames.put("mpeg2video","mpeg2video");
		canonicalNames.put("mpeg2video", "mpeg2video");

		encoderNames.put("mpeg1video","mpeg1video");
		canonicalNames.put("mpeg1video", "mpeg1video");

		encoderNames.put("flv","flv");
		canonicalNames.put("flv", "flv");
		canonicalNames.put("flv1", "flv");

		encoderNames.put("mjpeg","mjpeg");
		canonicalNames.put("mjpeg", "mjpeg");



	}

	/**
	 * A name with no entry passes through unchanged; for example "mp3" gives "libmp3lame", while
	 * an unknown "opus" comes back as "opus".
	 */
	public static String toEncoderName(String codecName) {
		if (encoderNames.containsKey(codecName))
		{
			return (String) encoderNames.get(codecName);
		} else
		{
			return codecName;
		}
	}

	/**
	 * An unknown name, including null, is logged and returned unchanged, and AudioCodecFactory
	 * then falls back to NullAudioCodec if it does not know the name; for example "amr_nb" becomes
	 * "amr", but "vorbis" stays "vorbis".
	 */
	public static String fromFfmpegName(String canonicalCodecName) {
		String codecName = canonicalCodecName;
		if(canonicalNames.containsKey(canonicalCodecName))
		{
			codecName = (String) canonicalNames.get(canonicalCodecName);
		} else
		{
			AndroVidLog.error("CodecNameMapper.fromFFMPEG, ffmpegCOdecName: "+canonicalCodecName+" not found!!");
		}
		AndroVidLog.debug("CodecNameMapper.fromFFMPEG, ffmpegCOdecName: "+canonicalCodecName+" Result: "+codecName);
		return codecName;
	}

}
