/*
 * Gallery adapter holding the frames grabbed by the frame grabber activity, each as a ready-made
 * ImageView paired with its image path. addImage sizes each view from the display size and
 * orientation and registers the file with the temp file manager. removeImage and removeAll recycle
 * the bitmaps and swap in a small placeholder before dropping items, then notify the gallery.
 * Positions are plain list indexes, so every accessor checks the range itself.
 */
package com.melletro.videokit;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melletro.StyleableIds;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;
import com.snod.otxw.R;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class FrameImageAdapter extends BaseAdapter
{
    public FrameImageAdapter(FrameGrabberActivity framegrabberactivity, Context context)
    {
    	super();
    	
        activity = framegrabberactivity;        
        this.context = context;
        items = new LinkedList();
        TypedArray typedarray = context.obtainStyledAttributes(StyleableIds.galleryItemBackground);
        // Falls back to 0 when the theme does not define the gallery item background attribute.
        backgroundResId = typedarray.getResourceId(0, 0);
        typedarray.recycle();
    }

    public final void removeImage(int i)
    {
        if(i >= 0 && i < items.size())
        {
            // Only the file name is kept and rebuilt under the image directory, so the file
            // deleted is the one of that name in the image directory, not necessarily the listed
            // path.
            if(PreferenceReader.shouldDeleteRemovedFrames(activity) == true)
            {
                String s = Utility.getFileName(activity.imageAdapter.getImagePath(i));
                s = (new StringBuilder()).append(StorageManager.getInstance().getImageDirPath()).append("/").append(s).toString();
                Utility.deleteFile(s);
                try
                {
                    // Only the row of the file just deleted goes, matched by its whole path.
                    activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[] { s });
                }
                catch(Throwable throwable)
                {
                	AndroVidLog.error( throwable.toString() );
                }
            }
            // The bitmap is recycled and replaced by the placeholder before removal, so memory is
            // released even if the view is still referenced by the gallery.
            ImageItem imageitem = (ImageItem)items.get(i);
            if(imageitem != null && imageitem.view != null)
            {
                BitmapDrawable bitmapdrawable = (BitmapDrawable)imageitem.view.getDrawable();
                if(bitmapdrawable != null && bitmapdrawable.getBitmap() != null)
                {
                    bitmapdrawable.getBitmap().recycle();
                    imageitem.view.setImageBitmap(null);
                    imageitem.view.setImageResource(R.drawable.tiny);
                    System.gc();
                }
            }
            // Removing shifts every later index down by one, so a selected index past i now names
            // the next frame.
            items.remove(i);
            notifyDataSetChanged();
        }
    }

    public final void addImage(String s)
    {
        boolean flag = false;
        int j = 0;
        int k = 0;
        AndroVidLog.debug("AndroVid", (new StringBuilder()).append("FrameGrabberActivity.addImage: ").append(s).toString());
        // Width is display width / 2.5, or display height / 3.2 in landscape;
        // landscape items are drawn with alpha 200.
        j = (int)((double)StorageManager.getInstance().getDisplayWidthFor(activity) / 2.5D);
        // k holds the orientation here and is reused below for the item height.
        k = activity.getResources().getConfiguration().orientation;
        if(k == Configuration.ORIENTATION_LANDSCAPE)
        {
            j = (int)((double)StorageManager.getInstance().getDisplayHeightFor(activity) / 3.2D);
            flag = true;
        }
        // Height keeps a 240:352 ratio to the width; for example a 720 wide portrait display gives
        // width 288 and height round(196.36) = 196.
        k = (int)Math.round(((double)(j * 240) / (double)352));
        ImageView imageview = new ImageView(context);
        if(flag == true)
            imageview.setAlpha(200);
        // j is passed as the target size when decoding.
        imageview.setImageBitmap(Utility.decodeScaledBitmap(new File(s), j));
        imageview.setBackgroundResource(backgroundResId);
        if(imageview.getBackground() != null && flag == true)
            imageview.getBackground().setAlpha(200);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        imageview.setLayoutParams(new Gallery.LayoutParams(j, k));
        items.add(new ImageItem(this, imageview, s));
        notifyDataSetChanged();
        // Registering the path lets removeAll(true) delete this file later.
        TempFileManager.getInstance().registerForDeletion(s);
    }

    public final void removeAll(boolean flag)
    {
        try
        {
            // With flag true every registered temp file is deleted, not only the ones in this
            // list.
            if(flag == true)
                TempFileManager.getInstance().deleteRegisteredFiles();
            for(Iterator iterator = items.iterator(); iterator.hasNext();)
            {
                ImageItem imageitem = (ImageItem)iterator.next();
                // The cast assumes each view still holds a BitmapDrawable or nothing; anything
                // else ends in the catch below with the list left uncleared.
                BitmapDrawable bitmapdrawable = (BitmapDrawable)imageitem.view.getDrawable();
                if(bitmapdrawable != null && bitmapdrawable.getBitmap() != null)
                    bitmapdrawable.getBitmap().recycle();
                imageitem.view.setImageBitmap(null);
                imageitem.view.setImageResource(R.drawable.tiny);
            }

            items.clear();
            notifyDataSetChanged();
            // The options menu is rebuilt because what it offers can depend on whether frames
            // remain.
            activity.supportInvalidateOptionsMenu();
            System.gc();
        }
        catch(Throwable throwable)
        {
            AndroVidLog.error("FrameGrabberActivity.removeAll- Exception caught");
            AndroVidLog.error( throwable.toString() );
        }
    }

    public final String getImagePath(int i)
    {
        // An index out of range yields an empty string rather than null.
        String s = "";
        if(i >= 0 && i < items.size())
            s = ((ImageItem)items.get(i)).path;
        return s;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        // Returns the position itself, not the ImageItem.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // The stored view is returned as is and the recycled view argument is ignored, so each
        // item keeps its own ImageView.
        if(i >= 0 && i < items.size())
            return ((ImageItem)items.get(i)).view;
        else
            return null;
    }
    
    final FrameGrabberActivity activity;
    private Context context;
    /**
     * Holds ImageItem objects in gallery order.
     */
    private List items = null;
    /**
     * Background resource id read from the theme in the constructor and applied to every new item
     * view.
     */
    int backgroundResId;
}
