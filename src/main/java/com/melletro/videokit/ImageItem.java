/*
 * Pairs a gallery ImageView with the path of the frame image it shows, and keeps the adapter that
 * made it.
 */
package com.melletro.videokit;

import android.widget.ImageView;

final class ImageItem
{
    public ImageView view;
    public String path;
    
    public ImageItem(FrameImageAdapter frameimageadapter, ImageView imageview, String s)
    {
        super();
        adapter = frameimageadapter;
        view = null;
        path = null;
        view = imageview;
        path = s;
    }

    final FrameImageAdapter adapter;
}
