/*
 * Callback that receives the ImageInfo of a long-pressed grid image.
 */
package com.melletro.videokit;

public interface ImageSelectionListener 
{
	void onImageSelected(ImageInfo imgInfo);
}
