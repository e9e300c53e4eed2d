/*
 * Resolves a file extension to a ContainerFormat, caching one instance per recognised format in a
 * static map built on first use. Matching is case-insensitive, and several extensions share one
 * format, such as 3gpp with 3gp and m4v with mp4. An unrecognised extension gets a fresh, uncached
 * DefaultContainer and an error log, so the result is never null.
 */
package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;

import java.util.HashMap;
import java.util.Map;

public final class ContainerFactory {
	private static Map containerCache = null;



	/**
	 * extension must not be null, because equalsIgnoreCase is called on it whenever it is not
	 * already a cache key.
	 */
	public static ContainerFormat createContainer(String extension) {
		ContainerFormat containerFormat;
		if (containerCache == null) {
			containerCache = new HashMap();
		}

		// The cache is checked with the extension as given, but entries are stored under a
		// lowercase key. So "mp4" is found after the first call, while "MP4" or "m4v" build a new
		// Mp4Format on each call and replace the cached one.
		if (containerCache.containsKey(extension)) {
			containerFormat = (ContainerFormat) containerCache.get(extension);
		} else {
			if (extension.equalsIgnoreCase("3gp")
					|| extension.equalsIgnoreCase("3gpp")) {
				containerFormat =  new Container3GP();
				containerCache.put("3gp", containerFormat);
			} else if (extension.equalsIgnoreCase("3g2")) {
				containerFormat =  new Container3G2();
				containerCache.put("3g2",containerFormat);
			} else if (extension.equalsIgnoreCase("vob")) {
				containerFormat =  new VobFormat();
				containerCache.put("vob",containerFormat);
			} else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("m4v")) {
				containerFormat =  new Mp4Format();
				containerCache.put("mp4",containerFormat);
			} else if (extension.equalsIgnoreCase("mpg")) {
				containerFormat =  new MpgFormat();
				containerCache.put("mpg",containerFormat);
			} else if (extension.equalsIgnoreCase("mov")) {
				containerFormat =  new MovFormat();
				containerCache.put("mov",containerFormat);
			} else if (extension.equalsIgnoreCase("flv")) {
				containerFormat =  new ContainerFlv();
				containerCache.put("flv",containerFormat);
			} else if (extension.equalsIgnoreCase("avi")) {
				containerFormat =  new ContainerAvi();
				containerCache.put("avi",containerFormat);
			} else if (extension.equalsIgnoreCase("mkv")) {
				containerFormat =  new ContainerMkv();
				containerCache.put("mkv",containerFormat);
			} else if (extension.equalsIgnoreCase("wmv")) {
				containerFormat =  new WmvFormat();
				containerCache.put("wmv",containerFormat);
			} else if (extension.equalsIgnoreCase("mp3")) {
				containerFormat =  new Mp3Format();
				containerCache.put("mp3",containerFormat);
			} else {
				containerFormat =  new DefaultContainer();
				AndroVidLog.error("ContainerFactory.createByExtension - Codec not FOUND : "+extension+" Creating default...");
			}
		}
		return containerFormat;
	}

}
