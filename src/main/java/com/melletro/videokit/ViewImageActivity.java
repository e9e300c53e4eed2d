/*
 * Full-screen viewer for one image file whose path and options arrive as intent extras. onCreate
 * decodes a bitmap scaled to the display width, attaches a long-click listener and builds an
 * operations picker, dialog 1, with share and set-as-wallpaper items. The options menu deletes,
 * shares, saves a copy of the image or asks to set it as wallpaper. The extras can hide the save
 * and delete items. The shown path is kept across recreation through instance state, and the
 * bitmap is recycled when the screen is destroyed.
 */
package com.melletro.videokit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melletro.gui.ItemPickerDialog;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.snod.otxw.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity to display the image preview
 * 
 */
public class ViewImageActivity extends SherlockActivity implements GestureOverlayView.OnGesturePerformedListener {

	// Store the original image path selected
	String filePath = null;
	/**
	 * A positive id makes delete ask for confirmation here; otherwise deletion is handed to
	 * Utility.confirmDeleteImage with the path.
	 */
	int imageId = -1;

    private ImageView imageView = null;
    
	private Bitmap bitmap = null;

	private final int menuIdHelp = 1;
	private final int menuIdAbout = 2;
	private final int menuIdRemoveImage = 3;
	private final int menuIdShareImage = 4;
	private final int menuIdSaveImage = 5;
	private final int menuIdSetWallpaper = 1;
	
	private ItemPickerDialog operationsMenu = null;
	
	GestureOverlayView gestureOverlay = null;
	private GestureLibrary gestureLibrary = null;

	/**
	 * Both flags are read from the extras with a default of true; when one is false,
	 * onPrepareOptionsMenu removes the save or delete item.
	 */
	private boolean saveMenuEnabled = true;
	private boolean deleteMenuEnabled = true;

	
	private ActionBar actionBar = null;
	
	/**
	 * Asks for confirmation before setting the wallpaper; Yes and No go to separate listeners.
	 */
	final void showSetWallpaperDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.SET_AS_WALLPAPER_CONFIRMATION))
		    .setCancelable(true)
		    .setPositiveButton(getString(R.string.YES), new WallpaperClickListener(this))
		    .setNegativeButton(getString(R.string.NO), new ImageDialogCancelListener(this));
		builder.create().show();
	}	
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		AndroVidLog.debug("ImageViewActivity.onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_view_activity);

		Utility.applyFullscreenOrientation(this);

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(102, 153, 0)));  
		actionBar.setDisplayShowTitleEnabled(true);

		// Get the captured image path
		Bundle extras = getIntent().getExtras();
		// The extras bundle and the filename extra must be present: a null bundle throws here, and
		// a null path makes the File constructor below throw NullPointerException.
		filePath = extras.getString("filename");
		imageId = extras.getInt("ImgId");
		saveMenuEnabled = extras.getBoolean("m_bSaveMenuButtonExist", true);
		deleteMenuEnabled = extras.getBoolean("m_bDeleteMenuButtonExist", true);

		imageView = (ImageView)findViewById(R.id.image_view_activity_image);

		bitmap = Utility.decodeScaledBitmap(new File(filePath), 
				StorageManager.getInstance().getDisplayWidthFor(this));

		imageView.setImageBitmap(bitmap);
		imageView.setOnLongClickListener(new ImageLongClickListener(this));
		
		Resources rsrc = getResources();
		// The picker is created as dialog 1, matching onCreateDialog, with item id 2 for share and
		// 3 for wallpaper.
		operationsMenu = new ItemPickerDialog(this, 1);
		operationsMenu.addItem(rsrc, getString(R.string.SHARE), R.drawable.ic_share, 2);
		operationsMenu.addItem(rsrc, getString(R.string.SET_AS_WALLPAPER), R.drawable.ic_wallpaper, 3);
		operationsMenu.setItemListener(new ImageDialogListener(this));	
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		
		switch(id) {
		
		case 1:
			dialog =  operationsMenu.createDialog(getString(R.string.MENU_IMAGE_OPERATIONS));	
			break;
			
		default:
			// Any other id is built by the default dialog creation.
			dialog = super.onCreateDialog(id);
		}
	
		return dialog;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.view_image_menu, menu);

		return true;
	}	
	
	@Override
	protected void onDestroy() {

		AndroVidLog.debug("ViewImageActivity.onDestroy");

		// Recycling frees the pixel memory, and clearing the field prevents a second recycle of
		// the same bitmap.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			AndroVidLog.debug("ViewImageActivity.onDestroy - Recycled bitmap");
		}

		super.onDestroy();
	}

	
	/** Recognizes left/right arrow gestures */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

		AndroVidLog.debug("OVERLAY");
		
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
		// Only the first prediction's name prefix is checked; when there are no predictions, only
		// a warning is logged.
		if (predictions.size() > 0) {

			// Take the best match
			Prediction prediction = predictions.get(0);
			if (prediction.name.startsWith("left_arrow")) {
			} else if (prediction.name.startsWith("right_arrow")) {
			}

		} else {
			AndroVidLog.warn("No  Predictions");
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.option_help:

			ActivityUtils.openManual(this);
			break;
			
		case R.id.option_about:

			Utility.showAboutDialog(this);
			break;

		case R.id.option_remove_image:

			if (imageId > 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.DELETE) + " ?")
				    .setCancelable(true)
				    .setPositiveButton(getString(R.string.YES), new ImageConfirmClickListener(this))
				    .setNegativeButton(getString(R.string.NO), new ImageCancelClickListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				Utility.confirmDeleteImage(this, filePath);
			}	      

			break;

		case R.id.option_share_image:

			Utility.shareImage(this, filePath);
			break;

		case R.id.option_save_image:

			// Save image to saved directory
			String filename = Utility.getFileName(filePath);
			// The copy goes to the image directory under the same file name, and a toast shows
			// either the destination or the failure.
			String destination = StorageManager.getInstance().getImageDirPath() + "/" + filename;

			if (Utility.copyFile(filePath, destination)) {
				Toast.makeText(this, "Saved as " + destination, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Could not save!", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.option_set_as_wallpaper:

			showSetWallpaperDialog();
			break;
			
		default:

			return super.onOptionsItemSelected(item);
		}

		// Handled items still return the superclass result; unknown ids return it directly from
		// default.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (!saveMenuEnabled) {

			menu.removeItem(R.id.option_save_image);
		}

		if (!deleteMenuEnabled) {

			menu.removeItem(R.id.option_remove_image);
		}

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		AndroVidLog.debug("ViewImageActivity.onRestoreInstanceState");

		String imagePath = savedInstanceState.getString("m_ImagePath");
		// The saved path is used only if its file still exists; then it is decoded again and shown
		// in place of the current bitmap.
		if (imagePath != null) {

			if (Utility.fileExists(imagePath)) {

				filePath = imagePath;
				bitmap = Utility.decodeScaledBitmap(new File(filePath), StorageManager.getInstance().getDisplayWidthFor(this));
				imageView.setImageBitmap(bitmap);
			}
		}

		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		AndroVidLog.debug("ViewImageActivity.onSaveInstanceState");

		// The current path is saved so that onRestoreInstanceState can reload the same image.
		outState.putString("m_ImagePath", filePath);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {

		AndroVidLog.debug("ViewImageActivity.onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {

		AndroVidLog.debug("ViewImageActivity.onStop");
		super.onStop();
	}
}
