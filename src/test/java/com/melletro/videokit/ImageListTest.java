/*
 * Drives the image screens through Robolectric with two installed test pictures, sea.jpg and
 * hill.png. Setup reaches the image list the way a user does, by pressing Images on the home
 * screen. Each test inspects cells that it builds straight from the grid's adapter. Cell actions
 * are a long press on the cell's picture followed by a pick from the menu. Background work is
 * awaited with TestMedia.settle before the test checks files and the adapter count.
 */
package com.melletro.videokit;

import static com.melletro.videokit.VideoListTest.pick;
import static com.melletro.videokit.VideoListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.melletro.TestMedia;
import com.snod.otxw.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** The image list: Home, Images, then the grid's cells. */
@RunWith(RobolectricTestRunner.class)
public class ImageListTest {

    private File sea;
    private File hill;
    private ImageListActivity images;

    @Before
    public void openImages() throws Exception {
        TestMedia.install();
        sea = TestMedia.image("sea.jpg");
        hill = TestMedia.image("hill.png");
        images = openImageList();
    }

    /**
     * Static so that PreferencesTest can reuse it. The home screen is fully set up and its Images
     * button is clicked. The list is then started from the very intent the home screen fired, so
     * that intent is what gets tested.
     */
    static ImageListActivity openImageList() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_images_button).performClick();
        return start(ImageListActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /**
     * Builds a new view with no recycled view, so each call shows the adapter's current data.
     * After a delete, position 0 therefore holds what used to be position 1.
     */
    private ImageGridItem cell(int position) {
        return (ImageGridItem) images.adapter.getView(position, null, images.gridView);
    }

    /** Long-presses a cell's picture and picks an entry of the image menu. */
    private void onCell(int position, int label) throws Exception {
        ImageGridItem item = cell(position);
        // The long press goes to the cell's first child, its picture, and not to the cell itself.
        // The settle step lets the menu appear before pick looks for the label.
        item.getChildAt(0).performLongClick();
        TestMedia.settle();
        pick(images.getString(label));
    }

    @Test
    public void showsTheImagesAndViewsOne() throws Exception {
        // The grid lists sea before hill, and the first cell also gets a decoded thumbnail.
        assertEquals(2, images.gridView.getAdapter().getCount());
        assertEquals(sea.getPath(), cell(0).imageInfo.path);
        assertEquals(hill.getPath(), cell(1).imageInfo.path);
        assertNotNull(cell(0).imageInfo.thumbnail);

        cell(1).performClick();
        // The tap starts the viewer for a result and passes the path in the "filename" extra. The
        // viewer is then started on that same intent to show that it decodes a bitmap of nonzero
        // width.
        Intent view = shadowOf(images).getNextStartedActivityForResult().intent;
        assertEquals(hill.getPath(), view.getStringExtra("filename"));
        ViewImageActivity viewer = start(ViewImageActivity.class, view);
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image_view_activity_image))
                .getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > 0);
    }

    @Test
    public void deleteAsksFirstThenRemovesFileAndCell() throws Exception {
        onCell(0, R.string.DELETE);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(images.getString(R.string.IMAGE_DELETE_CONFIRMATION), shadowOf(confirm).getMessage().toString());
        // While the confirmation is showing, the file still exists; it is removed only after the
        // positive button is pressed.
        assertTrue(sea.exists());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        assertFalse(sea.exists());
        assertEquals(1, images.gridView.getAdapter().getCount());
        assertEquals(hill.getPath(), cell(0).imageInfo.path);
    }

    @Test
    public void reopensWhileTheMediaStoreGivesNoCursor() throws Exception {
        // Registering a null provider for the "media" authority means media store queries reach no
        // provider. Reopening the list must still leave the grid with an adapter.
        ShadowContentResolver.registerProviderInternal("media", null);
        ImageListActivity again = openImageList();
        assertNotNull(again.gridView.getAdapter());
    }

    // "Set as wallpaper" is not tested: Robolectric 4.18.1's WallpaperManager shadow needs an API 36
    // class (android.app.wallpaper.WallpaperDescription) that SDK 35 lacks, so it cannot load here.
    @Test
    public void sharesACopyOfTheImage() throws Exception {
        onCell(0, R.string.SHARE);
        // Sharing goes through a chooser, so the real send intent is the EXTRA_INTENT nested
        // inside it. Its stream points to a separate file whose length matches the original JPEG.
        Intent send = shadowOf(images).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(sea.length(), shared.length());
    }
}
