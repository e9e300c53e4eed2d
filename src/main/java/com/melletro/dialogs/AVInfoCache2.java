package com.melletro.dialogs;

import com.melletro.ffmpeg.NativeWrapper;
import com.melletro.videokit.AVInfo;
import com.melletro.videokit.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of probe results, keyed by the video's idValue and path: a video that is
 * not listed in the media store has no idValue, so its path tells it apart.
 */
public final class AVInfoCache2 {

	private static AVInfoCache2 instance = null;
	private Map infoMap = null;
	
	
	protected AVInfoCache2() {
		infoMap = new HashMap();
	}
	
	
	public static AVInfoCache2 getInstance() {
		if(instance == null) {
			instance = new AVInfoCache2();
		}
		return instance;
	}
	
	
	public synchronized AVInfo getAVInfo(VideoInfo video) {
		AVInfo info;
		String key = video.idValue + ":" + video.path;
		if(infoMap.containsKey(key)) {
			info = (AVInfo) infoMap.get(key);
			AndroVidLog.debug("AVInfoCache.getAVInfo - FROM MAP");
		} 
		else {
			// Missing or empty files get a default that is not cached, so a later call probes
			// again.
			if(Utility.isNonEmptyFile(video.path)) {
				info = NativeWrapper.getInstance().probeFile(video.path);
				infoMap.put(key, info);
				AndroVidLog.verbose("AVInfoCache.getAVInfo - FROM FFMPEG");
			} else {
				info = AVInfo.createDefaultAVInfo();
			}
		}
		return info;
	}
}
