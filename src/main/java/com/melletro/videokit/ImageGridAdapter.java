/*
 * Feeds the image grid from the shared ImageListManager: the item count and each cell's ImageInfo
 * come from the manager, and getView wraps them in ImageGridItem views. When the grid passes back
 * a recycled view, getView reuses it instead of building a new one. Positions also serve as item
 * and id values.
 */
package com.melletro.videokit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melletro.dialogs.AndroVidLog;

public final class ImageGridAdapter extends BaseAdapter
{
    //---------------------------------------------------------------------
	final ImageListActivity activity;
    private Context context;

    //---------------------------------------------------------------------
    public ImageGridAdapter(ImageListActivity activity, Context c) {
    	super();
        this.activity = activity;
        this.context = c;
    }

    //---------------------------------------------------------------------
    @Override
    public final int getCount() {
        return ImageListManager.getInstance(this.activity).getCount();
	}

    //---------------------------------------------------------------------
    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed, not an ImageInfo.
        return position;
    }

    //---------------------------------------------------------------------
    @Override
    public final long getItemId(int position) {
        return position;
    }

    //---------------------------------------------------------------------
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	ImageGridItem item = null;
        	
        ImageInfo imgInfo = ImageListManager.getInstance(this.activity).getImageAt(position);
        
        // Check null pointer :)
        if(imgInfo == null) {
        	// A row that cannot be read still yields a cell; it has the selection listener but no
        	// ImageInfo, so its clicks open nothing.
        	AndroVidLog.error("AndroVid", "ImageAdapter::getView, getImageAt return null for pos:" + position);
        	if(!ImageListManager.getInstance(this.activity).isCursorClosed())
        		ImageListManager.getInstance(this.activity).initialize(this.activity);
            item = new ImageGridItem(this.activity);
            item.setSelectionListener(this.activity);
		} 
        else {
    		imgInfo.position = position;
            
            // A new cell gets the activity as its selection listener; a recycled one keeps the
            // listener it was built with and only takes the new ImageInfo.
            if (convertView == null) {
                item = new ImageGridItem(this.activity);
                item.setSelectionListener(this.activity);
                item.setImageInfo(imgInfo);
            }
            else {
            	// Every view this adapter returns is an ImageGridItem, so a recycled view can be
            	// cast back to one.
            	item = (ImageGridItem) convertView;
            	item.setImageInfo(imgInfo);
            }
        }
        
        return item;
    }
}
