package com.melletro.dialogs;

import com.melletro.ffmpeg.NativeWrapper;
import com.melletro.videokit.AVInfo;
import com.melletro.videokit.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of probe results, keyed by the video's streamIndex.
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
		if(infoMap.containsKey(video.streamIndex)) {
			info = (AVInfo) infoMap.get(video.streamIndex);
			AndroVidLog.debug("AVInfoCache.getAVInfo - FROM MAP");
		} 
		else {
			// Missing or empty files get a default that is not cached, so a later call probes
			// again.
			if(Utility.isNonEmptyFile(video.path)) {
				info = NativeWrapper.getInstance().probeFile(video.path);
				infoMap.put(video.streamIndex, info);
				AndroVidLog.verbose("AVInfoCache.getAVInfo - FROM FFMPEG");
			} else {
				info = AVInfo.createDefaultAVInfo();
			}
		}
		return info;
	}
}
