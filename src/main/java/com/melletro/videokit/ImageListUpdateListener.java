/*
 * Two notices from the image list: the contents changed, and the checked count changed.
 */
package com.melletro.videokit;

/**
 * Receives the image list notices that ImageListHandler posts on the main thread.
 */
public interface ImageListUpdateListener 
{
	void onListUpdated();
	void onCheckedCountChanged(int checkedCount);
}
