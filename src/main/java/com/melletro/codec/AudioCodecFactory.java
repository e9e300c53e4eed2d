/*
 * Maps a canonical audio codec name to a codec object, reusing one instance per known name from a
 * static cache built on first use. A null or unrecognised name yields a fresh NullAudioCodec,
 * which is logged and never cached, so callers always receive a non-null codec.
 */
package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;

import java.util.HashMap;
import java.util.Map;

public final class AudioCodecFactory {
	/**
	 * Keys are the exact, case-sensitive names stored by the branches below, so "AAC" falls
	 * through to the NullAudioCodec branch.
	 */
	private static Map codecCache = null;

	public static AudioCodec createAudioCodec(String codecName) {
		AudioCodec codec;

		if(codecName == null) {
			codec = new NullAudioCodec();
			AndroVidLog.error("AudioCodecFactory.createByName - codecName is Null creating default...");
		} else {
			AndroVidLog.debug("AudioCodecFactory.createByName, codecName: "  + codecName);

			if(codecCache == null)
				codecCache = new HashMap();

			if(codecCache.containsKey(codecName)) {
				// A cached instance is shared by every caller that asks for the same name.
				codec = (AudioCodec)codecCache.get(codecName);
			} else
			if(codecName.equals("amr")) {
				codec = new AmrAudioCodec();
				codecCache.put("amr", codec);
			} else
			if(codecName.equals("aac")) {
				codec = new AacCodec();
				codecCache.put("aac", codec);
			} else
			if(codecName.equals("mp2")) {
				codec = new Mp2AudioCodec();
				codecCache.put("mp2", codec);
			} else
			if(codecName.equals("mp3")) {
				codec = new Mp3AudioCodec();
				codecCache.put("mp3", codec);
			} else
			if(codecName.equals("ac3")) {
				codec = new Ac3AudioCodec();
				codecCache.put("ac3", codec);
			} else
			if(codecName.equals("pcm_s16le")) {
				codec = new PcmS16leAudioCodec();
				codecCache.put("pcm_s16le", codec);
			} else
			if(codecName.equals("pcm_u8")) {
				codec = new PcmU8AudioCodec();
				codecCache.put("pcm_u8", codec);
			} else
			if(codecName.equals("flac")) {
				codec = new FlacAudioCodec();
				codecCache.put("flac", codec);
			} else
			if(codecName.equals("wma")) {
				codec = new WmaAudioCodec();
				codecCache.put("wma", codec);
			} else {
				codec = new NullAudioCodec();
				AndroVidLog.error("AudioCodecFactory.createByName - Codec not FOUND : "  + codecName + " Creating default...");
			}
		}
		return codec;
	}


}
