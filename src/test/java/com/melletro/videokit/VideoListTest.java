/*
 * Exercises the clip list screen the way a user reaches it: Home's Videos button, then the started
 * VideoThumbnailList with its menu items, search field, long-press menu and pick mode. The static
 * helpers here are shared with VideoMenuTest. They open the list, read row names from the adapter,
 * build the action-bar menu, click menu items and choose a labelled row in the newest dialog. Each
 * helper calls TestMedia.settle afterwards, so background loading ends before the test reads the
 * screen. The list shows either listView or gridView, and view() returns whichever one is in use.
 */
package com.melletro.videokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.melletro.TestMedia;
import com.melletro.gui.MenuEntry;
import com.snod.otxw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** The video list as a user goes: Home, Videos, then its action bar. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Before
    public void media() throws Exception {
        TestMedia.install();
    }

    /** Home's Videos button opens the list of the media store's clips. */
    static VideoThumbnailList openList() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_videos_button).performClick();
        // Robolectric only records the intent Home sent, so start() launches that screen by hand.
        return start(VideoThumbnailList.class, shadowOf(home).getNextStartedActivity());
    }

    /** Starts the screen an intent the app sent names, and lets its thumbnails load. */
    static <T extends Activity> T start(Class<T> type, Intent sent) throws Exception {
        // Checking the target class first fails early if the app started a different screen.
        assertEquals(type.getName(), sent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, sent).setup().get();
        TestMedia.settle();
        return activity;
    }

    static AbsListView view(VideoThumbnailList list) {
        // listView is null in grid mode, so the grid is used then.
        return list.listView != null ? list.listView : list.gridView;
    }

    /** The names the rows show, in order (grid cells show none: "-"). */
    static String names(VideoThumbnailList list) {
        AbsListView view = view(list);
        List<String> s = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each row view is built straight from the adapter and searched for its FilePath text.
            // Grid cells have no such text, which gives "-".
            TextView name = view.getAdapter().getView(i, null, view).findViewById(R.id.FilePath);
            s.add(name == null ? "-" : name.getText().toString());
        }
        return String.join(",", s);
    }

    /** The options menu as the action bar builds it. */
    static Menu optionsMenu(Activity activity) throws Exception {
        // MenuBuilder is outside the public SDK, so it is created by reflection. The activity then
        // fills and prepares it for panel 0, as the action bar would.
        Menu menu = (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder")
                .getConstructor(Context.class).newInstance(activity);
        activity.onCreatePanelMenu(0, menu);
        activity.onPreparePanel(0, null, menu);
        return menu;
    }

    static void clickMenu(Activity activity, int id) throws Exception {
        // settle lets any reload started by the item finish before the test asserts.
        shadowOf(activity).clickMenuItem(id);
        TestMedia.settle();
    }

    /** Picks the row with this label in the dialog the app shows last (its ItemPickerDialogs). */
    static void pick(String label) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView rows = dialog.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are matched on their MenuEntry text, which must equal the label exactly, and
            // the first match is clicked.
            if (((MenuEntry) rows.getAdapter().getItem(i)).text.toString().equals(label)) {
                rows.performItemClick(null, i, i);
                TestMedia.settle();
                return;
            }
        }
        // Getting here means no row carried the label.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void showsTheClipsAsListAndAsGrid() throws Exception {
        TestMedia.video("beach.mp4", 1);
        TestMedia.video("party.mp4", 1);
        VideoThumbnailList list = openList();
        assertNotNull(list.listView);
        // The default order is newest first: party was made after beach.
        assertEquals("party,beach", names(list));
        // The first row's thumbnail is already loaded by the time openList returns.
        assertNotNull(VideoListManager.getInstance(list).getVideoAt(0).thumbnail);

        clickMenu(list, R.id.option_list_or_grid);
        // Switching layout finishes this list and starts a new one, which comes up as a grid.
        assertTrue(list.isFinishing());
        VideoThumbnailList grid = start(VideoThumbnailList.class, shadowOf(list).getNextStartedActivity());
        assertNull(grid.listView);
        assertEquals("-,-", names(grid));
    }

    @Test
    public void searchesByNameWithAndWithoutApostrophe() throws Exception {
        TestMedia.video("beach.mp4", 1);
        TestMedia.video("bob's party.mp4", 1);
        VideoThumbnailList list = openList();
        ViewGroup action = (ViewGroup) optionsMenu(list).findItem(R.id.option_search).getActionView();
        SearchView search = (SearchView) action.getChildAt(0);

        // A query containing an apostrophe must match. The search also matches part of a name
        // regardless of case: EAC finds beach.
        search.setQuery("bob's", false);
        TestMedia.settle();
        assertEquals("bob's party", names(list));
        search.setQuery("EAC", false);
        TestMedia.settle();
        assertEquals("beach", names(list));
        // An empty query brings back the whole list in its former order.
        search.setQuery("", false);
        TestMedia.settle();
        assertEquals("bob's party,beach", names(list));
    }

    @Test
    public void sortsByNameDateSizeAndDuration() throws Exception {
        File cat = TestMedia.video("cat.mp4", 2);
        File ant = TestMedia.video("ant.mp4", 3);
        File bee = TestMedia.video("bee.mp4", 1);
        VideoThumbnailList list = openList();
        // Newest first: bee was made last and cat first.
        assertEquals("bee,ant,cat", names(list));
        clickMenu(list, R.id.sort_by_name);
        assertEquals("ant,bee,cat", names(list));
        clickMenu(list, R.id.sort_by_duration);
        // Duration sorts shortest first, so 1, 2 and 3 seconds give bee, cat, ant.
        assertEquals("bee,cat,ant", names(list));
        clickMenu(list, R.id.sort_by_date);
        assertEquals("bee,ant,cat", names(list));
        clickMenu(list, R.id.sort_by_size);
        // File sizes depend on the encoder, so the expected order is worked out from the files'
        // lengths, smallest first.
        List<File> bySize = new ArrayList<>(Arrays.asList(cat, ant, bee));
        bySize.sort((a, b) -> Long.compare(a.length(), b.length()));
        List<String> expected = new ArrayList<>();
        for (File f : bySize) expected.add(f.getName().replace(".mp4", ""));
        assertEquals(String.join(",", expected), names(list));
    }

    @Test
    public void refreshShowsAClipThatAppearedMeanwhile() throws Exception {
        TestMedia.video("beach.mp4", 1);
        VideoThumbnailList list = openList();
        // The clip made after the list opened stays hidden until a refresh.
        TestMedia.video("party.mp4", 1);
        assertEquals("beach", names(list));

        clickMenu(list, R.id.option_refresh);
        assertEquals("party,beach", names(list));
    }

    @Test
    public void pickModeReturnsTheChosenClip() throws Exception {
        TestMedia.video("beach.mp4", 1);
        // scan returns the media-store Uri that the pick result must carry.
        android.net.Uri party = TestMedia.scan(TestMedia.video("party.mp4", 1));
        Intent pick = new Intent(Intent.ACTION_PICK).setType("video/*")
                .setClassName(RuntimeEnvironment.getApplication(), VideoThumbnailList.class.getName());
        VideoThumbnailList list = start(VideoThumbnailList.class, pick);
        // In pick mode, a long-press opens no dialog.
        assertNull("no long-press menu in pick mode", menuOnLongPress(list, 0));

        // Row 0 is party, the newer clip. Tapping it ends the screen with RESULT_OK and that
        // clip's Uri as the result data.
        list.listView.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(party, shadowOf(list).getResultIntent().getData());
    }

    @Test
    public void aRecordedClipOpensInThePlayerMenuAndAnUnlistedOneRescans() throws Exception {
        TestMedia.video("beach.mp4", 1);
        VideoThumbnailList list = openList();
        clickMenu(list, R.id.option_shootvideo);
        // The capture intent is kept so the result can be delivered to it. Clearing the queued
        // starts makes the next check see only what follows the result.
        Intent capture = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).clearNextStartedActivities();
        android.net.Uri recorded = TestMedia.scan(TestMedia.video("new clip.mp4", 1));
        // A recorded clip that is in the media store opens the player menu with that clip
        // selected.
        shadowOf(list).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(recorded));
        assertEquals(VideoPlayerMenuActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("new clip", VideoListManager.getInstance(list).getSelectedVideo().title);

        clickMenu(list, R.id.option_shootvideo);
        capture = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).clearNextStartedActivities();
        // A Uri made by appending 99 to the recorded one starts no screen. Instead the app's last
        // broadcast is ACTION_MEDIA_MOUNTED.
        shadowOf(list).receiveResult(capture, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse(recorded + "99")));
        assertNull(shadowOf(list).getNextStartedActivity());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aSortWhileTheMediaStoreGivesNoCursorKeepsTheSelectedClip() throws Exception {
        File beach = TestMedia.video("beach.mp4", 1);
        VideoThumbnailList list = openList();
        list.listView.performItemClick(null, 0, 0);
        // With a null provider for the media authority, queries give no cursor, and sorting must
        // still keep the clip that was tapped.
        ShadowContentResolver.registerProviderInternal("media", null);
        clickMenu(list, R.id.sort_by_name);
        assertEquals(beach.getPath(), VideoListManager.getInstance(list).getSelectedVideo().path);
    }

    /** Long-presses a row and returns the dialog it opens, if any. */
    static AlertDialog menuOnLongPress(VideoThumbnailList list, int position) throws Exception {
        // Dialogs are reset first, so a null result means the long-press showed none rather than
        // returning an older dialog.
        ShadowDialog.reset();
        AbsListView view = view(list);
        // The long-click listener is called directly, with a null view, instead of simulating a
        // touch.
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
        TestMedia.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
