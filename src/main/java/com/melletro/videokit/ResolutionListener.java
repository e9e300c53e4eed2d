package com.melletro.videokit;

// Receives the chosen resolution preset and size
public interface ResolutionListener 
{
	/**
	 * width and height are parsed from the selected size string.
	 */
	void onResolutionChosen(String resolution, int width, int height);
}
