/*
 * Four aspect-ratio buckets; each name gives width divided by height.
 */
package com.melletro.dialogs;

public enum AspectRatio {
	VIDEO_ASPECT_RATIO_1_78, 
	VIDEO_ASPECT_RATIO_1_60, 
	VIDEO_ASPECT_RATIO_1_33, 
	VIDEO_ASPECT_RATIO_1_22
}
