package com.melletro.videokit;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.IOException;

/**
 * Click listener of the OK Button for set wallpaper confirmation dialog
 */
final class WallpaperClickListener implements DialogInterface.OnClickListener {
	/** The calling activity */
	final ViewImageActivity activity;

	/** Constructor with calling activity */
	WallpaperClickListener(ViewImageActivity a) {
		this.activity = a;
	}

	/** The code that will execute when the OK Button is clicked */
	@Override
	public void onClick(DialogInterface dialog1, int which) {
		// An unreadable or undecodable file gives a null bitmap, and then nothing happens and no
		// message is shown.
		Bitmap bitmap = BitmapFactory.decodeFile(activity.filePath);
		if (bitmap != null) {
			try {
				// Call to Context.setWallpaper
				activity.getApplicationContext().setWallpaper(bitmap);
			} catch (IOException e) {
				Toast.makeText(activity, "IO Error occurred!", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}
			// The bitmap is recycled after setWallpaper returns, on both success and IO failure.
			bitmap.recycle();
		}
	}
}
