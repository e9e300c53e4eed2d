/*
 * Runs the frame grabber's context-menu actions on the frame at the activity's selectedIndex,
 * using the activity's image adapter for paths and removal.
 */
package com.melletro.videokit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.gui.ItemSelectListener;

import java.io.IOException;

final class FrameGrabberMenuListener
    implements ItemSelectListener
{
	final FrameGrabberActivity activity;

	FrameGrabberMenuListener(final FrameGrabberActivity frameGrabberActivity)
    {
        activity = frameGrabberActivity;
    }

    /**
     * Ids: 1 remove, 2 save, 3 set as wallpaper, 4 share, 5 view; all act on selectedIndex, and
     * other ids do nothing.
     */
    @Override
    public final void onItemSelected(final int i)
    {
        switch(i)
        {
        case 1:
            activity.imageAdapter.removeImage(activity.selectedIndex);
            break;

        case 2:
            activity.saveSelectedImage(activity.selectedIndex);
            break;

        case 3:
            // For an index out of range the adapter returns an empty path, which fails to decode,
            // so the wallpaper case then does nothing.
            Bitmap bitmap = BitmapFactory.decodeFile(activity.imageAdapter.getImagePath(activity.selectedIndex));
            if(bitmap != null)
            {
                try
                {
                    // The decoded bitmap is recycled only after setWallpaper has returned without
                    // throwing.
                    activity.getApplicationContext().setWallpaper(bitmap);
                    bitmap.recycle();
                }
                catch(IOException ex)
                {
                    // An IOException from setting the wallpaper is shown as a long toast and its
                    // stack trace is printed.
                    Toast.makeText(activity, "IO Error occurred!", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
                catch(Throwable ex)
                {
                    // Any other throwable from the try block is logged and not passed on to the
                    // menu.
                    AndroVidLog.error("FrameGrabberActivity - m_IconContextMenu.setOnClickListener, exception caught");
                }
            }
            break;

        case 4:
            activity.shareImage(activity.selectedIndex);
            break;

        case 5:
            activity.viewImage(activity.selectedIndex);
            break;
        }
    }
}
