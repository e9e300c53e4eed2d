/*
 * Tests each entry of the long-press menu on a clip, using the list helpers from VideoListTest.
 * Before each test, two clips are made, beach of 2 s and party of 1 s, and the list is opened.
 * Because party is newer, it is row 0 and beach is row 1. onBeach long-presses row 1 and checks
 * that the first entry reads TRIM_OUT, as proof the clip menu opened. It then picks the entry by
 * its label. Each test acts on the dialogs, toasts, intents and files that entry produces.
 */
package com.melletro.videokit;

import static com.melletro.videokit.VideoListTest.menuOnLongPress;
import static com.melletro.videokit.VideoListTest.names;
import static com.melletro.videokit.VideoListTest.openList;
import static com.melletro.videokit.VideoListTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melletro.TestMedia;
import com.snod.otxw.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The list's long-press menu (dialog 8) on a clip. */
@RunWith(RobolectricTestRunner.class)
public class VideoMenuTest {

    private File beach;
    private File party;
    private VideoThumbnailList list;

    @Before
    public void listOfTwo() throws Exception {
        TestMedia.install();
        beach = TestMedia.video("beach.mp4", 2);
        party = TestMedia.video("party.mp4", 1);
        list = openList();
        assertEquals("party,beach", names(list));
    }

    /** Long-presses beach (row 1) and picks a menu entry. */
    private void onBeach(int label) throws Exception {
        assertEquals(list.getString(R.string.TRIM_OUT), ((com.melletro.gui.MenuEntry) menuOnLongPress(list, 1)
                .getListView().getAdapter().getItem(0)).text.toString());
        pick(list.getString(label));
    }

    @Test
    public void renameRefusesATakenNameAndRenamesOtherwise() throws Exception {
        onBeach(R.string.RENAME);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.video_rename_edit);
        name.setText("party");
        // A name already used in the folder raises a toast. The dialog stays open and the file
        // stays in place.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(list.getString(R.string.error_file_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        assertTrue(beach.exists());

        name.setText("sunset");
        // A free name renames the file on disk, keeping .mp4, and the row shows the new title.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        assertFalse(beach.exists());
        assertTrue(new File(beach.getParent(), "sunset.mp4").exists());
        assertEquals("party,sunset", names(list));
    }

    @Test
    public void deleteAsksFirstThenRemovesFileAndRow() throws Exception {
        onBeach(R.string.DELETE);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted until the confirmation's positive button is pressed.
        assertEquals("Delete beach ?", shadowOf(confirm).getMessage().toString());
        assertTrue(beach.exists());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        assertFalse(beach.exists());
        assertEquals("party", names(list));
    }

    @Test
    public void detailsShowTheClip() throws Exception {
        onBeach(R.string.VIDEO_DETAILS);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter rows = details.getListView().getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each details row is rendered from the adapter, and every TextView inside it is
            // collected, since a row can hold several.
            android.view.View row = rows.getView(i, null, details.getListView());
            for (TextView t : textViews(row)) text.append(t.getText()).append(' ');
            text.append('\n');
        }
        // Only a lower bound on the row count is checked, so extra rows still pass.
        assertTrue(text.toString(), rows.getCount() >= 11);
        assertTrue(text.toString(), text.toString().contains("beach"));
        assertTrue(text.toString(), text.toString().contains("320"));
    }

    /**
     * Walks the view tree depth first, collecting TextViews in layout order. A view that is both a
     * TextView and a ViewGroup is added and then searched as well.
     */
    private static java.util.List<TextView> textViews(android.view.View v) {
        java.util.List<TextView> out = new java.util.ArrayList<>();
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                out.addAll(textViews(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void shareSendsTheClipsContentUri() throws Exception {
        // scan gives the content Uri that the share intent must carry as EXTRA_STREAM.
        Uri uri = TestMedia.scan(beach);
        onBeach(R.string.SHARE);
        // Share starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void convertToAudioRunsFfmpegThenSavesUnderTheChosenNameAsMusic() throws Exception {
        // Each format runs the whole flow again on the same clip, so the four saved files end up
        // side by side in the audio folder.
        for (String format : new String[] { "MP3", "M4A", "WAV", "WMA" }) {
            onBeach(R.string.CONVERT_TO_AUDIO);
            AlertDialog formats = (AlertDialog) ShadowDialog.getLatestDialog();
            // The loop below stops at the first row whose text starts with a dot and the format,
            // such as .MP3. It has no bound, so the format must be listed.
            int row = 0;
            while (!formats.getListView().getAdapter().getItem(row).toString().startsWith("." + format)) row++;
            formats.getListView().performItemClick(null, row, row);
            // Waits until the newest dialog is a SaveAsDialog that is showing.
            TestMedia.waitFor("save-as dialog", () -> ShadowDialog.getLatestDialog() instanceof SaveAsDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog saveAs = ShadowDialog.getLatestDialog();
            assertEquals(format, "Save Audio File As", shadowOf(saveAs).getTitle().toString());
            ((EditText) saveAs.findViewById(R.id.ringtone_name_edit)).setText("beach tune");
            ((Button) saveAs.findViewById(R.id.ringtone_save_button)).performClick();
            // The saved file takes the typed name, with the format as its extension, in the audio
            // folder.
            File tune = new File(TestMedia.dir("audio"), "beach tune." + format);
            // The title is polled until the file is in the media store, and settle then lets the
            // confirming toast appear.
            TestMedia.waitFor("the saved audio in the media store", () -> audioTitle(tune) != null);
            TestMedia.settle();
            assertEquals("beach tune", audioTitle(tune));
            assertEquals(list.getString(R.string.added_new_music) + "beach tune", ShadowToast.getTextOfLatestToast());
            // The audio keeps the 2-second clip's length, within 300 ms.
            assertTrue(Math.abs(TestMedia.durationMs(tune) - 2000) < 300);
        }
    }

    private static String audioTitle(File f) {
        // Looks the file up in the external audio table by its _data path and returns the title,
        // or null when no row matches. The cursor is closed by try-with-resources.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "title" },
                "_data=?", new String[] { f.getPath() }, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void eachEditorEntryOpensItsScreenOnThatClip() throws Exception {
        Object[][] entries = {
                { R.string.TRIM_OUT, VideoTrimActivity.class }, { R.string.SPLIT, VideoSplitActivity.class },
                { R.string.GRAB_FRAME, FrameGrabberActivity.class }, { R.string.TRANSCODE, VideoTranscodeActivity.class },
                { R.string.ADD_MUSIC, VideoAddMusicActivity.class }, { R.string.EFFECTS, VideoEffectsActivity.class } };
        for (Object[] entry : entries) {
            // Clearing the selection first shows that each entry sets it to beach again.
            VideoListManager.getInstance(list).setSelectedVideo(null);
            onBeach((Integer) entry[0]);
            Intent started = shadowOf(list).getNextStartedActivity();
            assertNotNull(list.getString((Integer) entry[0]), started);
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(beach.getPath(), VideoListManager.getInstance(list).getSelectedVideo().path);
            // Both the list's selection and FileProcessManager's source video must point at beach.
            assertEquals(beach.getPath(), FileProcessManager.getInstance().getSourceVideo().path);
            // Only the screens whose intent carries VIDEO_FILE_PATH are checked for that extra.
            if (started.hasExtra("VIDEO_FILE_PATH")) assertEquals(beach.getPath(), started.getStringExtra("VIDEO_FILE_PATH"));
        }
    }
}
