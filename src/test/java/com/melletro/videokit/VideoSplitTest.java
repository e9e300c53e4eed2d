/*
 * Drives the split screen end to end on a 4 s clip installed before each test. split() opens the
 * screen from the list and waits for playback. It drags the thumb to the midpoint, runs the split
 * menu item and answers the saving options with the given option. It then checks that both parts
 * last about 2 s and show up in the media store. The two tests differ only in that option: 1 must
 * leave the original listed at 4 s, and 2 must make it vanish from the list. listed() is the
 * shared check, a media-store query by path.
 */
package com.melletro.videokit;

import static com.melletro.videokit.EditorSteps.choose;
import static com.melletro.videokit.EditorSteps.longPressAndChoose;
import static com.melletro.videokit.EditorSteps.next;
import static com.melletro.videokit.EditorSteps.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melletro.TestMedia;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The split screen from the list's "Split" item: the thumb sets the split point, the menu splits. */
@RunWith(RobolectricTestRunner.class)
public class VideoSplitTest {

    /**
     * Set afresh by media() before each test; the tests check the original through it after
     * splitting.
     */
    File clip;

    @Before
    public void media() throws Exception {
        TestMedia.install();
        clip = TestMedia.video("beach.mp4", 4);
        EditorSteps.roomOnStorage();
    }

    /** Splits the 4 s clip at 2 s and answers the saving options with `option`; returns the parts. */
    static File[] split(int option) throws Exception {
        VideoSplitActivity split = next(longPressAndChoose(0, 8), VideoSplitActivity.class);
        ZeoVideoView video = (ZeoVideoView) split.findViewById(R.id.videoview);
        TestMedia.showSurface(video);
        TestMedia.waitFor("playback", video::isPlaying);
        VideoTrimTest.drag(split.findViewById(R.id.scrollView), 10, 160);   // 0 -> 150 of 300 px
        // 150 of the 300 px of travel on a 4000 ms clip is 150 / 300 * 4000 = 2000 ms.
        assertEquals(2000, split.startTime);
        // The exact position 2000 shows the player sought to the split point rather than just
        // playing on.
        TestMedia.waitFor("play from 2 s", () -> video.isPlaying() && video.getCurrentPosition() == 2000);
        shadowOf(split).clickMenuItem(R.id.option_split_video);
        // Choosing is held back until the split's progress dialog has closed and another dialog is
        // showing, so choose() answers the saving options.
        TestMedia.waitFor("saving options", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && !split.progressDialog.isShowing());
        choose(option);
        TestMedia.waitFor("back to the list", split::isFinishing);
        File[] parts = { new File(split.splitAction.getOutputFiles().get(0)), new File(split.splitAction.getOutputFiles().get(1)) };
        // Two halves of the 4 s clip must each last 2 s, give or take 0.25 s.
        assertEquals(2.0, seconds(parts[0].getPath()), 0.25);
        assertEquals(2.0, seconds(parts[1].getPath()), 0.25);
        // Polled, since the parts may be listed only after the screen has finished.
        TestMedia.waitFor("parts listed", () -> listed(parts[0]) && listed(parts[1]));
        return parts;
    }

    static boolean listed(File f) {
        // Looks up the media store's external video rows by their _data path; the
        // try-with-resources closes the cursor on every return.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { f.getPath() }, null)) {
            return c.getCount() > 0;
        }
    }

    @Test
    public void closesWithoutAVideo() throws Exception {
        // An Intent without a clip: create() alone must leave the activity finishing, and
        // destroy() then tears it down.
        ActivityController<VideoSplitActivity> split = Robolectric.buildActivity(VideoSplitActivity.class, new Intent()).create();
        assertTrue(split.get().isFinishing());
        split.destroy();
    }

    @Test
    public void splitKeepsTheOriginal() throws Exception {
        split(1);
        assertTrue(listed(clip));
        assertEquals(4.0, seconds(clip.getPath()), 0.25);
    }

    @Test
    public void splitDeletesTheOriginal() throws Exception {
        split(2);
        // Polled, as the original leaves the list only after split() has returned.
        TestMedia.waitFor("original gone from the list", () -> !listed(clip));
    }
}
