package com.melletro.videokit;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

/**
 * One MediaStore image row plus its thumbnail. clear resets every field to the defaults below.
 */
public final class ImageInfo implements Serializable
{
	public int imageId = 0;						// The image id in the MediaStore
	public Integer idValue = null;				// The thumbnail is stored in a map as key-value pairs - use this for the key
	public String path = null;					// The file path
	public String shortPath = null;				// The file path without extension
	public String displayName = null;			// The display name
	/**
	 * Filled from Utility.getFileName of the path (name with extension) when read by ImageListManager.
	 */
	public String fileName = null;
	public int size = 0;						// The file size
	/**
	 * -1 means not yet placed in the list.
	 */
	public int position = -1;					// The position (in overall list) of the image
	public Bitmap thumbnail = null;				// The image thumbnail (if any)
	public Uri uri = null;						// The image uri (if any)
	
	//----------------------------------------------------------------------
	public void clear() 
	{
		this.imageId = 0;
		this.idValue = null;
		this.path = null;
		this.fileName = null;
		this.displayName = null;
		this.thumbnail = null;
		this.size = 0;
		this.position = -1;
		this.uri = null;
		this.shortPath = null;
	}
}
