/*
 * Handles a tap on a whole grid cell by logging it and then opening that cell's image through
 * ImageGridItem.openImage.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.AndroVidLog;

final class GridItemClickListener implements View.OnClickListener
{
	final ImageGridItem item;

	GridItemClickListener(ImageGridItem item)
	{
		this.item = item;
	}

    @Override
	public void onClick(View v) 
	{
		AndroVidLog.verbose("ImageGridItem.this.onClick");
		
		ImageGridItem.openImage(item);
	}
}
