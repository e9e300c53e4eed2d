/*
 * Tests the frame grabber opened from the video list's long-press menu on a 4-second clip: a tap
 * pauses it, it steps forward and back, and each grab adds a frame to the gallery, whose entries
 * view, share, save and remove. Preferences for auto-saving grabbed frames and deleting frames
 * when removed change those paths. Every test calls openPaused() first, and grab() adds exactly
 * one frame and returns its file. Saved frames are found by MediaStore queries, and playback run
 * by the app's worker is waited on in playUntil by mixing main-looper time with real sleeps.
 */
package com.melletro.videokit;

import static com.melletro.videokit.EditorSteps.choose;
import static com.melletro.videokit.EditorSteps.longPressAndChoose;
import static com.melletro.videokit.EditorSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.SeekBar;

import com.melletro.TestMedia;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The frame grabber from the list's "Grab frame" item. */
@RunWith(RobolectricTestRunner.class)
public class FrameGrabberTest {

    /**
     * Set by openPaused(); null before it runs.
     */
    FrameGrabberActivity grabber;
    ZeoVideoView video;

    @Before
    public void media() throws Exception {
        TestMedia.install();
        TestMedia.video("beach.mp4", 4);
    }

    /** Opens the grabber, lets it play a moment and taps the video, which pauses it. */
    void openPaused() throws Exception {
        // Row 0 is the clip made in media(), and next() fails unless FrameGrabberActivity is what
        // started.
        grabber = next(longPressAndChoose(0, 2), FrameGrabberActivity.class);
        // the opening message tells how to grab, naming the action bar's item
        assertTrue(ShadowToast.getTextOfLatestToast().contains(grabber.getString(R.string.GRAB_FRAME)));
        video = (ZeoVideoView) grabber.findViewById(R.id.frame_grabber_videoview);
        // Playback needs the video's surface shown before isPlaying can become true.
        TestMedia.showSurface(video);
        TestMedia.waitFor("playback", video::isPlaying);
        // A second of main-looper time lets playback move on before the tap.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // A single ACTION_DOWN at (50, 50) inside the view is enough to pause it.
        MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50, 50, 0);
        video.dispatchTouchEvent(tap);
        tap.recycle();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, grabber.findViewById(R.id.hidecontainer).getVisibility());
        assertEquals(View.VISIBLE, grabber.findViewById(R.id.frame_grabber_button_forward).getVisibility());
    }

    /** Runs the clock with the app's worker ticks until the condition holds. */
    static void playUntil(String what, BooleanSupplier condition) throws Exception {
        // Thirty seconds of wall-clock time before the named wait fails.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // 20 ms of looper clock, then 30 ms of real time for the worker thread, each round.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    File grab() throws Exception {
        // The frame count before grabbing: the wait needs exactly one more, and the new frame sits
        // at that old count as its index.
        int count = grabber.imageAdapter.getCount();
        shadowOf(grabber).clickMenuItem(R.id.option_grab_frame);
        TestMedia.waitFor("frame", () -> grabber.imageAdapter.getCount() == count + 1);
        File frame = new File(grabber.imageAdapter.getImagePath(count));
        // A non-empty file shows the frame was actually written.
        assertTrue(frame.length() > 0);
        return frame;
    }

    static boolean listedImage(String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data LIKE ?", new String[] { "%/" + name }, null)) {
            return c.getCount() > 0;
        }
    }

    @Test
    public void grabsViewsSavesSharesAndRemovesFrames() throws Exception {
        openPaused();
        File first = grab();
        // step forward: plays until the position moves, then pauses again
        int at = video.getCurrentPosition();
        grabber.findViewById(R.id.frame_grabber_button_forward).performClick();
        playUntil("a step forward", () -> !video.isPlaying() && video.getCurrentPosition() > at);
        File second = grab();

        Gallery gallery = (Gallery) grabber.findViewById(R.id.frame_grabber_img_gallery);
        // Gallery entry 0 is the first grab, so the viewer must open that file.
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        ViewImageActivity viewer = next(grabber, ViewImageActivity.class);
        assertEquals(first.getPath(), viewer.filePath);

        // Long press on gallery entry 1, the second frame.
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 1, 1);
        choose(4);                                              // Share
        // The chooser's inner intent holds the share itself.
        Intent share = shadowOf(grabber).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 1, 1);
        choose(2);                                              // Save
        File images = TestMedia.dir("image");
        TestMedia.waitFor("saved frame listed", () -> listedImage(second.getName()));
        assertTrue(new File(images, second.getName()).exists());
        // Only the second frame was saved, so the first has no copy in the images folder yet.
        assertFalse(new File(images, first.getName()).exists());

        // Save all must list both frames, the first included.
        shadowOf(grabber).clickMenuItem(R.id.option_save_all);
        TestMedia.waitFor("all frames listed", () -> listedImage(first.getName()) && listedImage(second.getName()));

        gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 0, 0);
        choose(1);                                              // Remove
        // Removing entry 0 leaves the second frame at index 0.
        assertEquals(1, grabber.imageAdapter.getCount());
        assertEquals(second.getPath(), grabber.imageAdapter.getImagePath(0));
    }

    static boolean listedPath(File f) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { f.getPath() }, null)) {
            return c.getCount() > 0;
        }
    }

    @Test
    public void removingASavedFrameKeepsTheUsersOtherPictureOfThatName() throws Exception {
        // With this preference, Remove also deletes the saved copy and drops it from MediaStore.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref.delete_removed_frames", true).commit();
        openPaused();
        File frame = grab();
        Gallery gallery = (Gallery) grabber.findViewById(R.id.frame_grabber_img_gallery);
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 0, 0);
        choose(2);                                              // Save
        File saved = new File(TestMedia.dir("image"), frame.getName());
        TestMedia.waitFor("saved frame listed", () -> listedPath(saved));
        // the user's own picture of the same name in the camera folder
        File camera = new File(TestMedia.dir("image").getParentFile().getParentFile(), "Camera");
        camera.mkdirs();
        File other = new File(camera, frame.getName());
        java.nio.file.Files.copy(frame.toPath(), other.toPath());
        // Scanned so MediaStore lists it under its own path.
        TestMedia.scan(other);

        gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 0, 0);
        choose(1);                                              // Remove
        assertFalse(saved.exists());
        assertFalse(listedPath(saved));
        // The exact-path query shows the other file of the same name stays listed.
        assertTrue(listedPath(other));
    }

    @Test
    public void autoSavesStepsBackAndShowsTheFrameADragEndsOn() throws Exception {
        // With auto-save on, each grab is saved and listed with no Save tap.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref.auto_save_grabbed_images", true).commit();
        openPaused();
        File frame = grab();
        TestMedia.waitFor("auto-saved frame listed", () -> listedImage(frame.getName()));

        // step back: 200 ms back, then forward until the position moves
        int at = video.getCurrentPosition();
        grabber.findViewById(R.id.frame_grabber_button_backward).performClick();
        playUntil("a step back", () -> !video.isPlaying() && video.getCurrentPosition() < at);

        // dragging the seek bar while paused shows the frame it ends on, without grabbing it
        SeekBar bar = (SeekBar) grabber.findViewById(R.id.mediacontroller_progress);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
            // Every event shares one down time and lands at 75% of the bar's width and half its
            // height, so the drag ends three quarters along.
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, bar.getWidth() * 0.75f, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        assertTrue(bar.getProgress() > 100);
        // the video opens again at that point, plays and pauses on the next tick
        assertTrue(grabber.pauseScheduled);
        playUntil("the frame shown", () -> !grabber.pauseScheduled);
        assertTrue(video.getMediaPlayer() != null && video.isPrepared() && !video.isPlaying());
        // Still only the one grabbed frame, so showing the dragged-to frame added nothing to the
        // gallery.
        assertEquals(1, grabber.imageAdapter.getCount());
    }
}
