/*
 * Builds one grid cell: a FrameLayout holding a centered ImageView whose width comes from the
 * static thumbnailSize in dp and whose height is three quarters of that width. A tap on the cell
 * or on the image opens the image in ViewImageActivity through openImage. A long press on the
 * image passes its ImageInfo to the selection listener. setImageInfo binds a row to the cell and
 * shows that row's thumbnail.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melletro.dialogs.Utility;

public final class ImageGridItem extends FrameLayout
{
	/**
	 * Shared by all cells and read once in each constructor; ImageListManager sets it from the
	 * thumbnail-size preference.
	 */
	public static int thumbnailSize = 100;

	//---------------------------------------------------------------------
	private ImageView imageView = null;
	private CheckBox checkBox = null;
	Activity activity = null;
	ImageInfo imageInfo = null;
	ImageSelectionListener selectionListener = null;
	private int width = 100;
	private int height;
	
	//---------------------------------------------------------------------
	public ImageGridItem(Activity context)
	{
        super(context);
		this.activity = context;
		
		this.imageView = new ImageView(this.activity);
        width = Utility.dpToPx(activity, thumbnailSize);
        // Three quarters of the width, rounded: a 200 px width gives a 150 px height.
        height = Math.round(width *.75f);
		this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		
		this.addView(this.imageView);

        this.setOnClickListener(new GridItemClickListener(this));        
		this.imageView.setOnClickListener(new GridItemImageClickListener(this));
		this.imageView.setOnLongClickListener(new GridItemLongClickListener(this));
	}

	//---------------------------------------------------------------------
	// Opens the item's image in the image viewer
	static void openImage(ImageGridItem item)
	{
		// A cell built without an ImageInfo, as the adapter builds one for an unreadable row,
		// ignores clicks.
		if(item.activity == null || item.imageInfo == null)
			return;
		
		Intent intent = new Intent(item.activity, ViewImageActivity.class);
		intent.putExtra("filename", item.imageInfo.path);
		intent.putExtra("ImgId", item.imageInfo.imageId);
		intent.putExtra("m_bSaveMenuButtonExist", false);
		intent.putExtra("m_bDeleteMenuButtonExist", true);
	
		// Request code 1, so the viewer's result returns to this activity's onActivityResult with
		// that code.
		item.activity.startActivityForResult(intent, 1);
	}

	//---------------------------------------------------------------------
	public final void setSelectionListener(ImageSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	//---------------------------------------------------------------------
	public final void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
		// imageInfo must not be null; its thumbnail is still null until the background load
		// finishes, and then no image is shown.
		this.imageView.setImageBitmap(this.imageInfo.thumbnail);
	}
}
