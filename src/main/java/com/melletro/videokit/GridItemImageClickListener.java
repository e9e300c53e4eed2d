/*
 * Handles a tap on a grid cell's ImageView itself, logging it and then opening the same image as a
 * tap on the cell.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.AndroVidLog;

final class GridItemImageClickListener implements View.OnClickListener
{
	final ImageGridItem item;

	GridItemImageClickListener(ImageGridItem item)
	{
		this.item = item;
	}

    @Override
	public void onClick(View v) {
		AndroVidLog.verbose("ImageGridItem.m_Image.onClick");
		
		ImageGridItem.openImage(item);
	}
}
