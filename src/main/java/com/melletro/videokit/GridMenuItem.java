/*
 * A frame holding one centered icon. It keeps the entry and the listener for its touch and click
 * listeners, which receive this item.
 */
package com.melletro.videokit;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melletro.gui.ItemSelectListener;
import com.melletro.gui.MenuEntry;

/**
 * One icon of a grid menu. A click reports the entry's id to the menu listener.
 */
public final class GridMenuItem extends FrameLayout
{
	ItemSelectListener menuListener = null;
	MenuEntry menuData = null;
	
	public GridMenuItem(Context context, MenuEntry menuData, ItemSelectListener menuListener)
	{
		super(context);
		this.menuData = menuData;
		this.menuListener = menuListener;
		
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(menuData.icon);
		// Touches go to the image view and clicks go to the frame; both listeners get the item
		// itself, so they can reach menuData and menuListener.
		imageView.setOnTouchListener(new GridMenuItemTouchListener(this));
		addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		
		setOnClickListener(new GridMenuItemClickListener(this));
	}
}
