/*
 * Hands out one shared effect instance per label. Each instance is created on first request and
 * kept in a static map for the life of the process. Labels are matched exactly and
 * case-sensitively, for example "Slow / Fast" and "SwapUV". An unknown label is logged and gives
 * null, and nothing is stored for it, so every later request for that label logs again.
 */
package com.melletro.effects;

import com.melletro.dialogs.AndroVidLog;

import java.util.HashMap;
import java.util.Map;

public final class VideoEffectFactory {

	/**
	 * The map is created lazily on the first call. It keeps effects alive with their state, such
	 * as SlowMotionEffect's speed.
	 */
	private static Map effectCache = null;
	
	static public VideoEffect createByName(String label) {
		VideoEffect videoEffect = null;
		
		if(effectCache == null) { effectCache = new HashMap(); }
		
		// A cached effect is returned as is, so settings from earlier use carry over.
		if(effectCache.containsKey(label)) {
			videoEffect = (VideoEffect)effectCache.get(label);
		}
		else {
			if (label.equals("Fade") == true) {
				videoEffect = new FadeEffect();
				effectCache.put("Fade", videoEffect);
			}
			else if (label.equals("Slow / Fast") == true) {
				videoEffect = new SlowMotionEffect();
				effectCache.put("Slow / Fast", videoEffect);
			}
			else if (label.equals("Negate") == true) {
				videoEffect = new NegateEffect();
				effectCache.put("Negate", videoEffect);
			}
			else if (label.equals("Mirror") == true) {
				videoEffect = new MirrorEffect();
				effectCache.put("Mirror", videoEffect);
			}
			else if (label.equals("SwapUV") == true) {
				videoEffect = new SwapUvEffect();
				effectCache.put("SwapUV", videoEffect);
			}
			else if (label.equals("Gray") == true) {
				videoEffect = new GrayEffect();
				effectCache.put("Gray", videoEffect);
			}
			else if (label.equals("Mute") == true) {
				videoEffect = new MuteEffect();
				effectCache.put("Mute", videoEffect);
			}
			else if (label.equals("Canny") == true) {
				videoEffect = new CannyEffect();
				effectCache.put("Canny", videoEffect);
			}
			else if (label.equals("Luma") == true) {
				videoEffect = new LumaEffect();
				effectCache.put("Luma", videoEffect);
			}
			else if (label.equals("Blur") == true) {
				videoEffect = new BlurEffect();
				effectCache.put("Blur", videoEffect);
			}
			else if (label.equals("Sharpen") == true) {
				videoEffect = new SharpenEffect();
				effectCache.put("Sharpen", videoEffect);
			}
			else if (label.equals("Noise") == true) {
				videoEffect = new NoiseEffect();
				effectCache.put("Noise", videoEffect);
			}
			else if (label.equals("Original") == true) {
				videoEffect = new OriginalEffect();
				effectCache.put("Original", videoEffect);
			}
			else {
				// Nothing is cached here, so the same unknown label is searched and logged again
				// on every call.
				AndroVidLog.error("VideoEffectFactory.createByName - Video Effect not FOUND : " + label);
			}
		}
		if (videoEffect != null) {
			// Every returned effect is reset, cached or new, so callers never see a stale item
			// view.
			videoEffect.resetItemView();
		}
		return videoEffect;
	}
}
