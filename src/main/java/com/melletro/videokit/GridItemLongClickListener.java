/*
 * Reports a long press on a cell's image to the cell's selection listener, if one is set, and
 * always consumes the event.
 */
package com.melletro.videokit;

import android.view.View;

final class GridItemLongClickListener implements View.OnLongClickListener
{
	final ImageGridItem item;

	GridItemLongClickListener(ImageGridItem item)
	{
		this.item = item;	 
	}

    @Override
	public boolean onLongClick(View v) 
	{
		if(item.selectionListener != null)
			item.selectionListener.onImageSelected(item.imageInfo);
		
		return true;
	}
}
