/*
 * Tests the settings screen reached from the video list options menu, and the manual, about and
 * log screens. Setup installs two clips, cat and ant, and opens the list from the home screen's
 * Videos button. The list is held as an ActivityController so its lifecycle can be driven by hand:
 * it is paused and stopped while settings is in front, and restarted and resumed afterward.
 * Settings are changed by setting ListPreference values directly. Their effects are read from
 * views that the adapters build: layout mode, sort order and thumbnail sizes.
 */
package com.melletro.videokit;

import static com.melletro.videokit.VideoListTest.clickMenu;
import static com.melletro.videokit.VideoListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melletro.TestMedia;
import com.melletro.dialogs.Utility;
import com.melletro.gui.LayoutDimens;
import com.snod.otxw.R;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, opened from the video list, and the manual, about and log screens. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * A controller rather than the activity, so that pause, stop, restart and resume can be driven
     * around the settings screen.
     */
    private ActivityController<VideoThumbnailList> list;

    @Before
    public void openList() throws Exception {
        TestMedia.install();
        TestMedia.video("cat.mp4", 1);
        TestMedia.video("ant.mp4", 1);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_videos_button).performClick();
        list = Robolectric.buildActivity(VideoThumbnailList.class, shadowOf(home).getNextStartedActivity()).setup();
        // Lets the list finish loading its clips before any test reads them.
        TestMedia.settle();
    }

    /**
     * The list is paused and stopped after settings starts, as happens when settings covers it.
     * The later restart-start-resume then runs the list's return path.
     */
    private ActivityController<AppPreferencesActivity> openSettings() throws Exception {
        clickMenu(list.get(), R.id.option_options);
        ActivityController<AppPreferencesActivity> settings = Robolectric.buildActivity(AppPreferencesActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        list.pause().stop();
        return settings;
    }

    /**
     * Sets the preference value directly, without going through the preference's dialog.
     */
    private static void choose(AppPreferencesActivity settings, String key, String value) {
        ((ListPreference) settings.findPreference(key)).setValue(value);
    }

    @Test
    public void viewStyleSortOrderAndThumbnailSizesChangeTheLists() throws Exception {
        // ant is already first before any change. The later check confirms it stays first under
        // the name order.
        assertEquals("ant", VideoListManager.getInstance(list.get()).getVideoAt(0).title);
        ActivityController<AppPreferencesActivity> settings = openSettings();
        choose(settings.get(), "pref.videolist_view_style", "grid");
        choose(settings.get(), "pref.sorting_order", "name");
        choose(settings.get(), "pref.thumbnail_size", "small");
        choose(settings.get(), "pref.img_thumbnail_size", "large");
        settings.pause().stop().destroy();
        list.restart().start().resume();
        TestMedia.settle();

        VideoThumbnailList grid = list.get();
        // With the grid style the list screen sets up only gridView, and listView stays null.
        assertNull(grid.listView);
        assertNotNull(grid.gridView);
        assertEquals("ant", VideoListManager.getInstance(grid).getVideoAt(0).title);
        float density = grid.getResources().getDisplayMetrics().density;
        ImageView thumb = grid.gridView.getAdapter().getView(0, null, grid.gridView)
                .findViewById(R.id.photo_frame_photo);
        // The small video thumbnail is 64 dp in pixels, rounded. The same width is exposed as
        // LayoutDimens.thumbnailWidth.
        assertEquals(Math.round(64 * density), thumb.getLayoutParams().width);
        assertEquals(LayoutDimens.thumbnailWidth, thumb.getLayoutParams().width);

        ImageListActivity images = ImageListTest.openImageList();
        // The large image thumbnail size sets the image grid's column width to 128 dp in pixels.
        assertEquals(Utility.dpToPx(images, 128), images.gridView.getColumnWidth());
    }

    @Test
    public void manualAboutAndLogScreensOpenWithTheirContent() throws Exception {
        clickMenu(list.get(), R.id.option_help);
        AndrovidManualActivity manual = start(AndrovidManualActivity.class, shadowOf(list.get()).getNextStartedActivity());
        // The manual loads a packaged asset page; the asset is also read directly to show it
        // exists and holds markup.
        String url = shadowOf(findWebView(manual)).getLastLoadedUrl();
        assertEquals("file:///android_asset/Manual/index.html", url);
        try (InputStream in = manual.getAssets().open("Manual/index.html")) {
            assertTrue(new String(in.readAllBytes()).contains("<"));
        }

        clickMenu(list.get(), R.id.option_about);
        // The about dialog's title starts with about_title. Its negative button leads to the
        // manual screen.
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(about).getTitle().toString().startsWith(list.get().getString(R.string.about_title)));
        about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestMedia.settle();
        assertEquals(AndrovidManualActivity.class.getName(),
                shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());

        ActivityController<AppPreferencesActivity> settings = openSettings();
        // The log entry in settings carries its own intent, and starting it shows the lines
        // through a LogEntryAdapter.
        Intent log = settings.get().findPreference("pref.log").getIntent();
        LogActivity logs = start(LogActivity.class, log);
        ListView lines = (ListView) logs.findViewById(R.id.log_list);
        assertTrue(lines.getAdapter() instanceof LogEntryAdapter);
    }

    /**
     * Assumes the WebView is the first child of the content root; any other layout makes the cast
     * fail.
     */
    private static WebView findWebView(Activity activity) {
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }
}
