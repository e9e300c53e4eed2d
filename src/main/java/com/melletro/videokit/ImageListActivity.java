/*
 * Image grid screen. In onCreate it refreshes ImageListManager, binds an ImageGridAdapter to the
 * grid and builds the long-press menu once. Between onStart and onStop it is the manager's update
 * listener, and list changes that arrive mid-scroll are held in dataSetDirty until the grid is
 * idle. A long press stores the image in selectedImage and shows managed dialog 1, which is
 * removed again when dismissed.
 */
package com.melletro.videokit;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.gui.ItemPickerDialog;
import com.snod.otxw.R;

/**
 * Grid of the images in the media store. Tapping a cell opens ViewImageActivity, long-pressing it
 * opens the image menu.
 */
public class ImageListActivity extends SherlockActivity implements ImageSelectionListener, ImageListUpdateListener
{
	/**
	 * Shared by the scroll listener while thumbnails are recycled.
	 */
	static final Object thumbnailLock = new Object();
	
	ImageGridAdapter adapter = null;
	GridView gridView = null;
	ImageInfo selectedImage = null;
	
	int thumbnailReadyCount = 0;
	// true when the list changed while the grid was scrolling
	boolean dataSetDirty = false;
	/**
	 * Starts idle, so updates that arrive before any scroll are applied at once.
	 */
	int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	
	private ItemPickerDialog imageMenu = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		AndroVidLog.debug("ImageListActivity::onCreate");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_list_activity);
		
		// reload the images, which may have changed since the manager was initialized
		ImageListManager.getInstance(this).refresh();
		
		adapter = new ImageGridAdapter(this, this);
		gridView = (GridView) findViewById(R.id.image_grid_view);
		// the cells are ImageGridItem.thumbnailSize dp wide
		gridView.setColumnWidth(Utility.dpToPx(this, ImageGridItem.thumbnailSize));
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new ImageListScrollListener(this));
		
		// The item ids are the cases of ImageListMenuListener.
		Resources r = getResources();
		imageMenu = new ItemPickerDialog(this, 1);
		imageMenu.addItem(r, getString(R.string.DELETE), R.drawable.menu_icon_delete, 1);
		imageMenu.addItem(r, getString(R.string.SHARE), R.drawable.ic_share, 2);
		imageMenu.addItem(r, getString(R.string.VIEW), -1, 6);
		imageMenu.addItem(r, getString(R.string.SET_AS_WALLPAPER), R.drawable.ic_wallpaper, 7);
		imageMenu.setItemListener(new ImageListMenuListener(this));
		imageMenu.setDismissListener(new ImageListDismissListener(this));
	}
	
	@Override
	protected void onStart()
	{
		// Registered only while the screen is started; notices that come while it is stopped are
		// not delivered here.
		ImageListManager.getInstance(this).setUpdateListener(this);
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		ImageListManager.getInstance(this).setUpdateListener(null);
		super.onStop();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Dialog 1 is built from the menu each time it is created; other ids go to the default.
		if (id == 1)
			return imageMenu.createDialog(getString(R.string.MENU_IMAGE_OPERATIONS));
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1000: the image was deleted in ViewImageActivity while this screen was stopped
		if (requestCode == 1 && resultCode == 1000)
			adapter.notifyDataSetChanged();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Long press on a cell.
	 */
	@Override
	public void onImageSelected(ImageInfo imgInfo)
	{
		selectedImage = imgInfo;
		showDialog(1);
	}
	
	final void onMenuDismissed()
	{
		// removeDialog discards the managed dialog, so the next showDialog(1) calls onCreateDialog
		// again and builds a fresh one.
		removeDialog(1);
	}
	
	/**
	 * The count is last minus first visible position, at least 0.
	 */
	final void updateThumbnailReadyCount()
	{
		// Example: positions 3 to 14 give 11. With no children the last position is one below the
		// first, so -1 becomes 0.
		thumbnailReadyCount = gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition();
		if (thumbnailReadyCount < 0)
			thumbnailReadyCount = 0;
	}
	
	/**
	 * Applied at once while the grid is idle, otherwise when scrolling stops.
	 */
	@Override
	public void onListUpdated()
	{
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			adapter.notifyDataSetChanged();
		else
			dataSetDirty = true;
	}
	
	@Override
	public void onCheckedCountChanged(int checkedCount)
	{
		AndroVidLog.debug("ImageListActivity.onCheckedCountChanged: " + checkedCount);
	}
}
