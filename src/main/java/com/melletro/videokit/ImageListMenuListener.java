/*
 * Acts on the context-menu choice for the activity's selected image: position 1 deletes the image,
 * 2 shares its path, 6 opens it in ViewImageActivity and 7 sets it as the wallpaper. Any other
 * position, or no selected image, does nothing.
 */
package com.melletro.videokit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.melletro.dialogs.ImageUtility;
import com.melletro.gui.ItemSelectListener;

import java.io.IOException;

final class ImageListMenuListener implements ItemSelectListener {
    final ImageListActivity activity;

    //---------------------------------------------------------------------
    ImageListMenuListener(ImageListActivity activity) {
        this.activity = activity;    
    }

	//---------------------------------------------------------------------
    @Override
	public final void onItemSelected(int pos) 
    {
        if(activity.selectedImage == null)
            return;

        if(pos == 1) {
            ImageUtility.deleteImage(activity, activity.selectedImage);
        }
        else if(pos == 2)
            ImageUtility.shareImage(activity, activity.selectedImage.path);
        else if(pos == 6) {
            Intent intent = new Intent(activity.getApplicationContext(), ViewImageActivity.class);
            intent.putExtra("filename", activity.selectedImage.path);
            intent.putExtra("ImgId", activity.selectedImage.imageId);
            intent.putExtra("m_bDeleteMenuButtonExist", true);
            intent.putExtra("m_bSaveMenuButtonExist", false);
            
            // Uses the same extras and request code 1 as a tap on a grid cell.
            activity.startActivityForResult(intent, 1);
        }
        else if(pos == 7) {
            // Decodes the whole file at its full stored size, with no sampling options.
            Bitmap bmp = BitmapFactory.decodeFile(activity.selectedImage.path);
            // A removed or undecodable file gives null, and then nothing happens, as with the
            // viewer's wallpaper button.
            if (bmp == null)
                return;
            try {
                activity.getApplicationContext().setWallpaper(bmp);
            } catch(IOException e) {
                Toast.makeText(activity, "IO Error occurred!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            
            // Recycled after both a successful call and an IOException, since the bitmap is only
            // needed for setWallpaper.
            bmp.recycle();
        }
    }
}
