/*
 * Tests the audio track browser, working on two installed tracks whose media store rows are
 * created by the TestMedia helpers. With an ACTION_GET_CONTENT audio intent the browser acts as a
 * picker that returns the tapped track's uri. With no intent it is a browser whose context menu
 * deletes, renames and assigns tracks to contacts. Menus are built by hand with MenuBuilder and
 * ContextMenuBuilder and handed to the activity's callbacks. Results from other screens are sent
 * back with receiveResult or callOnActivityResult. Rows are read through the adapter, by title
 * text and by whether the play indicator has a drawable.
 */
package com.melletro.videokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;
import com.melletro.TestMedia;
import com.snod.otxw.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackBrowserTest {

    private File alpha;
    private Uri alphaUri;

    @Before
    public void media() throws Exception {
        TestMedia.install();
        TestMedia.audio("beta.mp3", 2);
        // alpha is installed after beta, so its place ahead of beta comes from sorting by title.
        alpha = TestMedia.audio("alpha.mp3", 2);
        alphaUri = TestMedia.scan(alpha);
    }

    /**
     * Builds each row fresh from the adapter and joins the line1 texts with commas. An empty list
     * gives an empty string.
     */
    static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            s.append(s.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.line1)).getText());
        }
        return s.toString();
    }

    @Test
    public void pickerListsSearchesAndReturnsTheTrack() throws Exception {
        // The intent the joiner, transcode and add-music screens send through their chooser.
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
        TrackBrowserActivity picker = Robolectric.buildActivity(TrackBrowserActivity.class, get).setup().get();
        ListView list = picker.getListView();
        assertEquals("sorted by title", "alpha,beta", titles(list));

        // The options menu is built by hand so the search item and its action view exist.
        MenuBuilder menu = new MenuBuilder(picker);
        picker.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // On the platform's action bar the search field sits in ActionBarSherlock's wrapper view.
        SearchView search = (SearchView) ((ViewGroup) menu.findItem(R.id.option_search).getActionView()).getChildAt(0);
        // The query is set without submitting, and the list filters at once to the one match.
        search.setQuery("alp", false);
        assertEquals("alpha", titles(list));

        // In picker mode a tap finishes with RESULT_OK and the track's media store uri as the
        // result data.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(alphaUri, shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        TrackBrowserActivity browser = Robolectric.buildActivity(TrackBrowserActivity.class).setup().get();
        ListView list = browser.getListView();
        View row = list.getAdapter().getView(0, null, list);
        ContextMenuBuilder menu = new ContextMenuBuilder(browser);
        // The context menu is built for row 0 with position 0 in the menu info. Item 10 then
        // starts DeleteItems for a result.
        browser.onCreateContextMenu(menu, row, new AdapterView.AdapterContextMenuInfo(row, 0, 0));
        assertNotNull("assign to a contact is offered", menu.findItem(15));
        browser.onContextItemSelected(menu.findItem(10));

        ShadowActivity.IntentForResult confirm = shadowOf(browser).getNextStartedActivityForResult();
        DeleteItems dialog = Robolectric.buildActivity(DeleteItems.class, confirm.intent).setup().get();
        dialog.findViewById(R.id.delete).performClick();
        // The DeleteItems result goes back to the browser by hand. The delete is checked only
        // after this step, on the file, the media store and the list.
        shadowOf(browser).receiveResult(confirm.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        assertFalse(alpha.exists());
        assertEquals(0, browser.getContentResolver().query(alphaUri, null, null, null, null).getCount());
        assertEquals("beta", titles(list));
    }

    @Test
    public void renameShowsTheTitleOfTheTrackItIsOpenedFor() throws Exception {
        TrackBrowserActivity browser = Robolectric.buildActivity(TrackBrowserActivity.class).setup().get();
        // The dialog is opened for row 0 and then for row 1, so that a rename showing an earlier
        // track's title would fail the second check.
        browser.onContextItemSelected(contextMenu(browser, 0).findItem(13));
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("alpha", ((EditText) rename.findViewById(R.id.video_rename_edit)).getText().toString());
        // Cancel stands in for Back. The settle step lets it finish before the dialog is opened
        // for the next row.
        rename.cancel(); // Back
        TestMedia.settle();
        browser.onContextItemSelected(contextMenu(browser, 1).findItem(13));
        rename = ShadowDialog.getLatestDialog();
        assertEquals("beta", ((EditText) rename.findViewById(R.id.video_rename_edit)).getText().toString());
    }

    @Test
    public void internalSoundsStayAfterARotationAndLeaveWithTheNextScreen() throws Exception {
        ContentValues ring = new ContentValues();
        ring.put(MediaStore.Audio.Media.TITLE, "ring");
        ring.put(MediaStore.Audio.Media.DATA, "/system/media/audio/ringtones/ring.ogg");
        ring.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
        // A ringtone row goes into the internal media store, and only an intent with
        // INCLUDE_INTERNAL_MEDIA set lists it. It sorts after alpha and beta by title.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ring);
        Intent withInternal = new Intent().putExtra("INCLUDE_INTERNAL_MEDIA", true);
        ActivityController<TrackBrowserActivity> screen = Robolectric.buildActivity(TrackBrowserActivity.class, withInternal).setup();
        assertEquals("alpha,beta,ring", titles(screen.get().getListView()));
        // recreate rebuilds the activity as a rotation does; the internal row must survive it.
        assertEquals("after a rotation", "alpha,beta,ring", titles(screen.recreate().get().getListView()));

        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
        TrackBrowserActivity picker = Robolectric.buildActivity(TrackBrowserActivity.class, get).setup().get();
        // A picker started without the extra lists only the external tracks.
        assertEquals("the picker lists external media only", "alpha,beta", titles(picker.getListView()));
    }

    private static ContextMenuBuilder contextMenu(TrackBrowserActivity browser, int position) {
        ListView list = browser.getListView();
        View row = list.getAdapter().getView(position, null, list);
        ContextMenuBuilder menu = new ContextMenuBuilder(browser);
        // Position is passed as both the position and the id of the menu info.
        browser.onCreateContextMenu(menu, row, new AdapterView.AdapterContextMenuInfo(row, position, position));
        return menu;
    }

    /**
     * A row counts as marked when its play indicator has a drawable.
     */
    private static boolean marked(ListView list, int position) {
        return ((ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.play_indicator))
                .getDrawable() != null;
    }

    @Test
    public void assignToAContactMarksTheTrackAndUnassignClearsIt() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues ann = new ContentValues();
        ann.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        // Ann is inserted without a ringtone so the unassign dialog can show that it lists only
        // contacts holding the track.
        resolver.insert(ContactsContract.Contacts.CONTENT_URI, ann);
        ContentValues bob = new ContentValues();
        bob.put(ContactsContract.Contacts.DISPLAY_NAME, "Bob");
        Uri bobUri = resolver.insert(ContactsContract.Contacts.CONTENT_URI, bob);
        TrackBrowserActivity browser = Robolectric.buildActivity(TrackBrowserActivity.class).setup().get();
        ListView list = browser.getListView();
        assertEquals("alpha,beta", titles(list));
        assertFalse(marked(list, 0));

        // the contacts picker, another app, answers with Bob
        browser.onContextItemSelected(contextMenu(browser, 0).findItem(15));
        ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(bobUri));
        assertTrue(marked(list, 0));
        assertFalse(marked(list, 1));
        assertNull(contextMenu(browser, 1).findItem(16));

        // The platform creates a managed dialog before onPrepareDialog; Robolectric's showDialog only
        // after it, so the activity's own dialog is created first, as a device does.
        browser.onCreateDialog(12).create();
        browser.onContextItemSelected(contextMenu(browser, 0).findItem(16));
        UnassignRingtoneDialog unassign = (UnassignRingtoneDialog) ShadowDialog.getLatestDialog();
        // The unassign spinner lists only Bob, the contact that holds the track, and not Ann.
        assertEquals(1, unassign.contactsSpinner.getAdapter().getCount());
        assertEquals("Bob", unassign.contactsSpinner.getAdapter().getItem(0));
        TestMedia.settle();
        assertEquals(0, unassign.contactsSpinner.getSelectedItemPosition());
        // Unassigning leaves Bob's CUSTOM_RINGTONE as an empty string. The mark and item 16 then
        // disappear from row 0.
        unassign.findViewById(R.id.unassign_button).performClick();
        try (Cursor c = resolver.query(bobUri, new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null, null)) {
            c.moveToFirst();
            assertEquals("", c.getString(0));
        }
        assertFalse(marked(list, 0));
        assertNull(contextMenu(browser, 0).findItem(16));
    }

    @Test
    public void aContactChosenAfterARotationGetsTheTrack() throws Exception {
        ContentValues ann = new ContentValues();
        ann.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        Uri annUri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, ann);
        ActivityController<TrackBrowserActivity> screen = Robolectric.buildActivity(TrackBrowserActivity.class).setup();
        screen.get().onContextItemSelected(contextMenu(screen.get(), 0).findItem(15));
        // the device turns while the contacts picker is shown
        TrackBrowserActivity browser = screen.recreate().get();
        shadowOf(browser).callOnActivityResult(19, Activity.RESULT_OK, new Intent().setData(annUri));
        assertTrue(marked(browser.getListView(), 0));
        assertFalse(marked(browser.getListView(), 1));
    }
}
