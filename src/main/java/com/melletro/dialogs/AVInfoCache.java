package com.melletro.dialogs;

import com.melletro.ffmpeg.NativeWrapper;
import com.melletro.videokit.AVInfo;
import com.melletro.videokit.AudioInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of probe results, keyed by item.idValue, so each item is probed at most once.
 */
public final class AVInfoCache {

	private static AVInfoCache s_ref = null;
	private Map m_map = null;
	
	protected AVInfoCache() {
		m_map = new HashMap();
	}
	
	/**
	 * The single instance is created lazily on the first call.
	 */
	public static AVInfoCache getInstance() {
		if (s_ref == null) {
			s_ref = new AVInfoCache();
		}
		return s_ref;
	}
	
	/**
	 * Synchronized, so the lookup, the probe and the map update happen under one lock.
	 */
	public final synchronized AVInfo getAVInfo(final AudioInfo item) {
		if (m_map.containsKey(item.idValue)) {
			AVInfo result = (AVInfo)m_map.get(item.idValue);
			AndroVidLog.verbose("AVInfoCache.getAVInfo - FROM MAP");
			return result;
		} else {
			final AVInfo result;
			if (Utility.isNonEmptyFile(item.path)) {
				result = NativeWrapper.getInstance().probeFile(item.path);
				m_map.put(item.idValue, result);
				AndroVidLog.verbose("AVInfoCache.getAVInfo - FROM FFMPEG");
			} else {
				// A missing or empty file gets a default AVInfo that is not cached. A later call
				// probes again once the file has content.
				result = AVInfo.createDefaultAVInfo();
			}
			return result;
		}
	}
	
}
