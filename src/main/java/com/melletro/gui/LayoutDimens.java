/*
 * Static pixel dimensions shared by the seek bar and the thumbnail views. The defaults equal the
 * MEDIUM values at density 1. initialize reads the real density and the stored thumbnail size, and
 * every setter recomputes all fields, so views should read them after initialize.
 */
package com.melletro.gui;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.melletro.videokit.PreferenceReader;
import com.melletro.videokit.Size;
import com.snod.otxw.R;

/**
 * Pixel sizes of the seek bar and of the video thumbnails, computed from the display density and
 * the thumbnail size preference. Sizes are given in dp below and scaled by the density.
 */
public final class LayoutDimens
{
    public static final int seekBarLayout = R.layout.seekbar_with_buttons;

    // seek bar: the canvas height, and the height of the thumbs and of the track between them
    public static int seekBarHeight = 72;
    public static int thumbHeight = 40;

    // thumbnail in a list row or grid cell
    public static int thumbnailWidth = 96;
    public static int thumbnailHeight = 72;
    public static int thumbnailPadding = 4;
    public static int columnWidth = 96;

    // thumbnail of the single video an editor screen works on
    public static int photoWidth = 128;
    public static int photoHeight = 96;
    public static int photoPadding = 4;

    private static float density = 1.0f;
    private static Size thumbnailSize = Size.MEDIUM;

    /**
     * Density is assigned directly and the recompute comes from setThumbnailSize, so both values
     * are in place when update runs.
     */
    public static void initialize(Activity activity){
        density = activity.getResources().getDisplayMetrics().density;
        setThumbnailSize(PreferenceReader.getThumbnailSize(PreferenceManager.getDefaultSharedPreferences(activity)));
    }

    public static void setDensity(float value){
        density = value;
        update();
    }

    public static void setThumbnailSize(Size size){
        thumbnailSize = size;
        update();
    }

    // SMALL, MEDIUM and LARGE thumbnails are 64, 96 and 128 dp wide, with a 4:3 aspect
    private static void update(){
        int width = 64 + 32 * thumbnailSize.ordinal();

        seekBarHeight = px(72);
        thumbHeight = px(40);
        thumbnailWidth = px(width);
        // Example at density 1.5 with MEDIUM: a width of 96 dp gives thumbnailWidth 144, and the
        // height of 96 * 3 / 4 = 72 dp gives thumbnailHeight 108; the integer division is exact
        // for 64, 96 and 128.
        thumbnailHeight = px(width * 3 / 4);
        thumbnailPadding = px(4);
        // Grid columns are exactly one thumbnail wide, with no padding added.
        columnWidth = thumbnailWidth;
        photoWidth = px(128);
        photoHeight = px(96);
        photoPadding = px(4);
    }

    private static int px(int dp){
        return Math.round(dp * density);
    }
}
