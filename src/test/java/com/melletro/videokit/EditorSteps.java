/*
 * Static steps shared by the editing-screen tests: moving between activities as Android would,
 * answering choosers and item dialogs, waiting on the ffmpeg processor, and reading outputs
 * through the ffprobe and ffmpeg tools. UI steps idle Robolectric's main looper after a tap, so
 * callers see the tap's effects at once. The probe and volume helpers start processes and need
 * those tools on the PATH.
 */
package com.melletro.videokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.melletro.TestMedia;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.ffmpeg.FfmpegActionProcessor;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Steps a user takes on the editing screens, and ffprobe reads of their outputs. */
final class EditorSteps {

    private EditorSteps() {
    }

    /** Starts the activity that `from` started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        // Checks that the started intent names the expected class before building it, so a wrong
        // screen fails here and not later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Answers the chooser that `from` opened for a result: the app's own picker that the manifest
     * declares for the inner intent opens, the user taps row `position`, and its result goes back.
     */
    static Activity pick(Activity from, int position) throws Exception {
        // A chooser started for a result; the real target sits in its EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no picker opened", chooser);
        Intent inner = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Resolved through the package manager, so the manifest decides which picker activity
        // class is built.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(inner, 0);
        assertNotNull("no picker for " + inner, handler);
        Activity picker = Robolectric.buildActivity(
                Class.forName(handler.activityInfo.name).asSubclass(Activity.class), inner).setup().get();
        TestMedia.settle();
        // A plain ListView at android.R.id.list if present; otherwise the picker is taken to be a
        // VideoThumbnailList, using its list view or, failing that, its grid view.
        AdapterView<?> list = picker.findViewById(android.R.id.list) instanceof ListView
                ? (AdapterView<?>) picker.findViewById(android.R.id.list)
                : ((VideoThumbnailList) picker).listView != null ? ((VideoThumbnailList) picker).listView
                        : ((VideoThumbnailList) picker).gridView;
        // The row's view is built fresh from the adapter so the click gets a real view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The picker's result code and data go back to `from` as the answer to the chooser
        // request.
        shadowOf(from).receiveResult(chooser.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Waits until the processor's current action has stopped running. */
    static FfmpegAction finished(String what) throws Exception {
        // While no action exists yet, getAction() is null and the wait goes on.
        TestMedia.waitFor(what, () -> {
            FfmpegAction a = FfmpegActionProcessor.getInstance().getAction();
            return a != null && !a.isRunning();
        });
        TestMedia.settle();
        return FfmpegActionProcessor.getInstance().getAction();
    }

    /** ffprobe's values for entries, e.g. "format=duration"; a "movie=..." path is a filter graph. */
    static String probe(String path, String select, String entries) throws Exception {
        java.util.List<String> cmd = new java.util.ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (select != null) cmd.addAll(Arrays.asList("-select_streams", select));
        // A "movie=..." source is a filter graph, which ffprobe reads only with the lavfi input
        // format.
        if (path.startsWith("movie=")) cmd.addAll(Arrays.asList("-f", "lavfi"));
        cmd.addAll(Arrays.asList("-show_entries", entries, "-of", "default=nw=1:nk=1", path));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    static double seconds(String path) throws Exception {
        return Double.parseDouble(probe(path, null, "format=duration"));
    }

    /** Mean loudness of the audio in dB, from ffmpeg's volumedetect, after an optional filter. */
    static double meanVolume(String path, String... filter) throws Exception {
        // Only the first filter is used, placed before volumedetect, so "volume=0.5" gives
        // "volume=0.5,volumedetect" and the measurement is taken after it.
        String af = filter.length > 0 ? filter[0] + ",volumedetect" : "volumedetect";
        // "-vn" drops video and "-f null -" discards the output; volumedetect's report is on
        // stderr, which is merged in.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-i", path, "-vn", "-af", af, "-f", "null", "-")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.]+|-inf) dB").matcher(out);
        // With no report line, as for a file without audio, the result is the same as for silence.
        if (!m.find()) return Double.NEGATIVE_INFINITY;
        return m.group(1).equals("-inf") ? Double.NEGATIVE_INFINITY : Double.parseDouble(m.group(1));
    }

    /** Home's Videos button opens the list; `row` is long-pressed and the menu item `itemId` chosen. */
    static VideoThumbnailList longPressAndChoose(int row, int itemId) throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.snod.otxw.R.id.home_videos_button).performClick();
        VideoThumbnailList list = next(home, VideoThumbnailList.class);
        TestMedia.settle();
        // Uses whichever of the list and grid views the activity has.
        AdapterView<?> rows = list.listView != null ? list.listView : list.gridView;
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(row, null, rows), row, row);
        choose(itemId);
        return list;
    }

    /** Taps the entry with id `itemId` in the item picker dialog on screen. */
    static void choose(int itemId) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Passes null to assertNotNull when there is no dialog, so a missing picker fails with
        // this message instead of a NullPointerException.
        assertNotNull("no picker on screen", picker == null ? null : picker.getListView());
        ListAdapter items = picker.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemId(i) == itemId) {
                shadowOf(picker).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + itemId + " in " + picker);
    }

    /** Selects `position` of a spinner as the user's pick does, so its listener runs. */
    static void select(Activity activity, int spinnerId, int position) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // setSelection alone only posts the selection callback; idling the looper runs the
        // spinner's listener.
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** The device's storage has room (Robolectric's StatFs reports none unless told). */
    static void roomOnStorage() {
        // Registers 1 << 20 = 1048576 blocks as total, free and available for the storage holding
        // the video folder.
        ShadowStatFs.registerStats(TestMedia.dir("video").getParentFile(), 1 << 20, 1 << 20, 1 << 20);
    }
}
