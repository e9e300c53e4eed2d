/*
 * Image actions started from an activity. The two delete methods only build and show a Yes/No
 * confirmation, leaving the deletion to the listener on the Yes button. shareImage copies the
 * image into the temp directory and offers it through the system chooser.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.melletro.videokit.ImageInfo;
import com.melletro.videokit.StorageManager;
import com.snod.otxw.R;

import java.io.File;

public final class ImageUtility {

	public static void deleteAllImages(final Activity activity) {
		AndroVidLog.debug("ImageUtility.deleteCheckedImages");
		// confirm one more time
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so only Yes or No closes this dialog; the single-image dialog below can
		// also be dismissed with back, which cancels it.
		builder.setMessage(activity.getString(R.string.SELECTED_IMAGES_DELETE_CONFIRMATION))
	       .setCancelable(false)
	       .setPositiveButton(activity.getString(R.string.YES), new DeleteAllListener(activity))
	       .setNegativeButton(activity.getString(R.string.NO), new CancelDeleteAllListener());
		AlertDialog alert = builder.create();
		// show the confirm dialog
		alert.show();
	}
	
	public static void deleteImage(final Activity activity, final ImageInfo item) {
		AndroVidLog.debug("ImageUtility.deleteImage: " + item.path);
		// confirm one more time
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.IMAGE_DELETE_CONFIRMATION))
		   .setCancelable(true)
		   .setPositiveButton(activity.getString(R.string.YES), new DeleteImageListener(activity, item))
		   .setNegativeButton(activity.getString(R.string.NO), new CancelDeleteListener());
		AlertDialog alert = builder.create();
		// show the confirm dialog
		alert.show();			
	}
	
	public static void shareImage(final Activity activity, final String path) {
		String imagePath = path;
	    final String ext = Utility.getFileExtension(path);
		// The temp name is a random integer below 1000000 plus the source extension. The copy is
		// registered with TempFileManager so deleteRegisteredFiles removes it later; if copying
		// fails, the original path is shared instead.
		final String tmpPath = StorageManager.getInstance().getTempDirPath() + "/" + (int) (Math.random() * 1000000) + "." + ext;
		if (Utility.copyFile(imagePath, tmpPath)) {			
				TempFileManager.getInstance().registerForDeletion(tmpPath);
				imagePath = tmpPath;
		}
		AndroVidLog.debug("ImageUtility.shareImage: " + imagePath);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		Uri uri = Uri.fromFile(new File(imagePath));
		// Only a png extension, in any case, gets image/png; every other extension, an empty one
		// included, is sent as image/jpeg.
		if (ext.equalsIgnoreCase("png")) {
			shareIntent.setType("image/png");
		} else {
			shareIntent.setType("image/jpeg");
		}
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		activity.startActivity(Intent.createChooser(shareIntent, "Share image using"));		
	}
	
}
