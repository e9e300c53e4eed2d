/*
 * Drives the trim screen on a 4 s clip. open() reaches it from the list and waits for playback.
 * drag(), touch() and press() build finger input for the range bar's scroll view and buttons.
 * selectOneToThree() sets the range to 1 to 3 s, and trim() runs the trim menu item and returns
 * the output. The tests answer the saving options in different ways (cancel, overwrite, save as,
 * share) and convert the range to MP3. Others work the bar's play, pause, zoom and scroll buttons
 * and rebuild the screen from saved state. The helpers idle the main looper or poll with
 * TestMedia.waitFor, because pause, seek and start go to a worker thread.
 */
package com.melletro.videokit;

import static com.melletro.videokit.EditorSteps.choose;
import static com.melletro.videokit.EditorSteps.finished;
import static com.melletro.videokit.EditorSteps.longPressAndChoose;
import static com.melletro.videokit.EditorSteps.next;
import static com.melletro.videokit.EditorSteps.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.melletro.TestMedia;
import com.melletro.gui.RangeSeekBar;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/** The trim screen from the list's "Trim" item: thumbs set the range, the menu trims it. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimTest {

    /**
     * Set by media() before each test; the tests check whether the original is kept or replaced.
     */
    File clip;

    @Before
    public void media() throws Exception {
        TestMedia.install();
        clip = TestMedia.video("beach.mp4", 4);
        EditorSteps.roomOnStorage();
    }

    /** Opens the clip's trim screen and waits for its player to play. */
    static VideoTrimActivity open() throws Exception {
        VideoTrimActivity trim = next(longPressAndChoose(0, 1), VideoTrimActivity.class);
        ZeoVideoView video = (ZeoVideoView) trim.findViewById(R.id.videoview);
        TestMedia.showSurface(video);
        TestMedia.waitFor("playback", video::isPlaying);
        return trim;
    }

    static void touch(View bar, int action, float x) {
        // Down and event time are the same, so each touch() is a gesture of its own; y is the
        // bar's vertical middle.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool once dispatched.
        e.recycle();
    }

    /** A finger put down at x on the bar's scroll view, moved to toX and lifted. */
    static void drag(View bar, float x, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // All four events share one down time, so the view sees a single gesture with a midway
        // move as a finger would make; drag(bar, 10, 85) sends down at 10, moves at 47.5 and 85,
        // and up at 85.
        for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, x }, { MotionEvent.ACTION_MOVE, (x + toX) / 2 },
                { MotionEvent.ACTION_MOVE, toX }, { MotionEvent.ACTION_UP, toX } }) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) step[0], step[1], y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs whatever the gesture posted to the main looper before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Drags the thumbs of the 320 px bar of a 4 s clip to 1 s and 3 s; after each drag the player
     * plays on from the marker (the right one plays its last 2 s).
     */
    static void selectOneToThree(VideoTrimActivity trim) throws Exception {
        View bar = trim.findViewById(R.id.scrollView);
        ZeoVideoView video = (ZeoVideoView) trim.findViewById(R.id.videoview);
        drag(bar, 10, 85);      // left thumb, 0 -> 75 of its 300 px travel
        // 75 / 300 * 4000 = 1000 ms.
        assertEquals(1000, trim.trimStartTime);
        TestMedia.waitFor("play from 1 s", () -> video.isPlaying() && video.getCurrentPosition() == 1000);
        // Lets half a second of looper time pass between the two drags.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        drag(bar, 310, 235);    // right thumb, 300 -> 225
        // 225 / 300 * 4000 = 3000 ms.
        assertEquals(3000, trim.trimEndTime);
        // Playing the last 2 s before the end marker means 3000 - 2000 = 1000 ms, which here is
        // also the start marker.
        TestMedia.waitFor("play from 1 s", () -> video.isPlaying() && video.getCurrentPosition() == 1000);
    }

    static File trim(VideoTrimActivity trim, int option) throws Exception {
        shadowOf(trim).clickMenuItem(R.id.option_trim_video);
        // option goes straight to choose() for the dialog the trim item raises.
        choose(option);
        File out = new File(finished("trim").getOutputFile());
        // File.length() gives 0 for a missing file too, so this also checks the output exists.
        assertTrue(out + " made", out.length() > 0);
        return out;
    }

    @Test
    public void playsFromTheNewStartThoughTheMainThreadWasBusy() throws Exception {
        VideoTrimActivity trim = open();
        ZeoVideoView video = (ZeoVideoView) trim.findViewById(R.id.videoview);
        // What a move of the left thumb to 1 s does: pause, seek and start go to the worker...
        trim.player.setVideoStartTime(1000);
        trim.player.startPlaying(0);
        // ...while the main thread is busy for a second.
        Thread.sleep(1000);
        // Thread.sleep ran on Robolectric's main thread, so no main-looper work could run
        // meanwhile; playback must still reach 1 s afterwards.
        TestMedia.waitFor("play from 1 s", () -> video.isPlaying() && video.getCurrentPosition() == 1000);
    }

    @Test
    public void trimOutKeepsTheSelectionAndCancelDeletesIt() throws Exception {
        VideoTrimActivity trim = open();
        selectOneToThree(trim);
        File out = trim(trim, 100);
        // The 1 to 3 s selection yields a 2 s clip.
        assertEquals(2.0, seconds(out.getPath()), 0.25);
        // the saving options are up; backing out of them drops the new clip
        ShadowDialog.getLatestDialog().cancel();
        // Lets the cancel's handlers run before the file checks.
        ShadowLooper.idleMainLooper();
        assertFalse(out.exists());
        // The original keeps its full 4 s, within 0.1 s.
        assertEquals(4.0, seconds(clip.getPath()), 0.1);
    }

    @Test
    public void trimInThenOverwriteReplacesTheOriginal() throws Exception {
        VideoTrimActivity trim = open();
        selectOneToThree(trim);
        File out = trim(trim, 101);
        assertEquals(2.0, seconds(out.getPath()), 0.25);
        choose(1);                                      // Overwrite, then "Delete original video ?"
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.waitFor("rescan of the original", trim::isFinishing);
        // After overwriting, the output no longer exists under its own name and the original's
        // path now holds the 2 s clip.
        assertFalse(out.exists());
        assertEquals(2.0, seconds(clip.getPath()), 0.25);
    }

    @Test
    public void trimSavesAsANewName() throws Exception {
        VideoTrimActivity trim = open();
        selectOneToThree(trim);
        File out = trim(trim, 100);
        choose(2);                                      // Save as
        // Option 2 must leave a SaveAsDialog as the latest dialog, or this cast throws
        // ClassCastException.
        SaveAsDialog save = (SaveAsDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.ringtone_name_edit)).setText("cut");
        save.findViewById(R.id.ringtone_save_button).performClick();
        TestMedia.waitFor("save as", trim::isFinishing);
        // The name typed, cut, is expected with the .mp4 extension in the output's own folder.
        File saved = new File(out.getParent(), "cut.mp4");
        assertEquals(2.0, seconds(saved.getPath()), 0.25);
        // Save as leaves no file under the output's name, and the original clip stays.
        assertFalse(out.exists());
        assertTrue(clip.exists());
    }

    @Test
    public void trimShares() throws Exception {
        VideoTrimActivity trim = open();
        selectOneToThree(trim);
        File out = trim(trim, 100);
        choose(3);                                      // Share
        // Polled because the chooser starts only after the option is handled; peeking leaves it
        // queued for getNextStartedActivity.
        TestMedia.waitFor("share chooser", () -> shadowOf(trim).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(trim).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Unlike cancelling, sharing keeps the output on disk.
        assertTrue(out.exists());
    }

    @Test
    public void selectionConvertsToMp3() throws Exception {
        VideoTrimActivity trim = open();
        selectOneToThree(trim);
        // The conversion takes the current 1 to 3 s selection, hence a 2 s MP3 below.
        shadowOf(trim).clickMenuItem(R.id.option_convert_audio);
        File mp3 = new File(finished("mp3").getOutputFile());
        assertTrue(mp3.getName().endsWith(".mp3"));
        assertEquals(2.0, seconds(mp3.getPath()), 0.25);
        // The stream specifier a selects audio streams, whose codec must be mp3.
        assertEquals("mp3", EditorSteps.probe(mp3.getPath(), "a", "stream=codec_name"));
    }

    /** The bar's buttons: play/pause drive the player over the range; zoom and scroll move the view of it. */
    @Test
    public void rangeBarPlaysPausesRestartsAndZooms() throws Exception {
        VideoTrimActivity trim = open();
        selectOneToThree(trim);
        ZeoVideoView video = (ZeoVideoView) trim.findViewById(R.id.videoview);
        View scroller = trim.findViewById(R.id.scrollView);
        // holding the right thumb pauses, as the left one does; letting go plays its last 2 s
        touch(scroller, MotionEvent.ACTION_DOWN, 235);
        TestMedia.waitFor("pause on the right thumb", () -> trim.player.isPaused() && !video.isPlaying());
        touch(scroller, MotionEvent.ACTION_UP, 235);
        // Releasing the right thumb at the 3 s marker plays from 3000 - 2000 = 1000 ms.
        TestMedia.waitFor("play from 1 s", () -> video.isPlaying() && video.getCurrentPosition() == 1000);
        View play = trim.findViewById(R.id.buttonPausePlay);
        play.performClick();
        // A click on play/pause while playing pauses the player.
        TestMedia.waitFor("pause", () -> trim.player.isPaused() && !video.isPlaying());
        // the surface taking the video's size (none, for Robolectric's player) does not start it
        shadowOf(video).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 0, 0);
        assertFalse(video.isPlaying());
        play.performClick();
        TestMedia.waitFor("resume", video::isPlaying);
        // playing on past the end marker pauses there; play then starts again from the start marker
        playToTheEnd(video);
        play.performClick();
        // Once stopped at the end marker, play starts again at the start marker, 1000 ms.
        TestMedia.waitFor("restart", () -> video.isPlaying() && video.getCurrentPosition() == 1000);

        RangeSeekBar bar = (RangeSeekBar) trim.findViewById(R.id.rangeseekbar);
        View right = trim.findViewById(R.id.buttonRightScroll);
        assertFalse(right.isEnabled());
        trim.findViewById(R.id.buttonZoomUp).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // One zoom-up step widens the 320 px bar to 400 px, a factor of 1.25.
        assertEquals(400, bar.getWidth());
        // the thumbs now sit at 95 and 285 of 400 px; dragging the line between them to its middle
        // seeks to the middle of the range, and letting go leaves it paused there
        drag(scroller, 150, 200);
        // The middle of the 1000 to 3000 ms range is 2000 ms, and the player must be paused there.
        TestMedia.waitFor("paused at 2 s", () -> trim.player.isPaused() && video.getCurrentPosition() == 2000);
        // Five settle rounds give any pending start time to run, so the next check shows the pause
        // holds.
        for (int i = 0; i < 5; i++) TestMedia.settle();
        assertTrue(trim.player.isPaused() && !video.isPlaying());
        assertTrue(right.isEnabled());
        press(right);
        // press() holds the right scroll button down for 500 ms of looper time, which must scroll
        // the view right.
        assertTrue(scroller.getScrollX() > 0);
        trim.findViewById(R.id.buttonZoomDown).performClick();
        trim.findViewById(R.id.buttonZoomDown).performClick();
        ShadowLooper.idleMainLooper();
        // Two zoom-down steps from 400 px: 400 / 1.25 = 320, then 320 / 1.25 = 256, where zoom
        // down is disabled.
        assertEquals(256, bar.getWidth());
        assertFalse(trim.findViewById(R.id.buttonZoomDown).isEnabled());
        assertFalse(right.isEnabled());
        // reset fits the selection to the screen, which leaves more to scroll to
        trim.findViewById(R.id.buttonResetZoom).performClick();
        ShadowLooper.idleMainLooper();
        // After reset the bar exceeds 600 px, well past its first 320 px.
        assertTrue(bar.getWidth() > 600);
        assertTrue(right.isEnabled());
    }

    /** Lets the clip play until it stops, which must be at the end marker (3 s). */
    static void playToTheEnd(ZeoVideoView video) throws Exception {
        // A 30 s wall-clock limit ends the loop if the player never stops; the position check
        // below then fails.
        long end = System.currentTimeMillis() + 30000;
        while (video.isPlaying() && System.currentTimeMillis() < end) {
            // Each round advances the looper's clock by 100 ms and lets 60 ms of real time pass,
            // so both main-looper work and the player's own thread move on.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(60);
        }
        int stopped = video.getCurrentPosition();
        // A stop from 3000 to 3499 ms counts as the 3 s marker; playing on to the clip's end at
        // 4000 ms fails.
        assertTrue("paused at the end marker, at " + stopped, stopped >= 3000 && stopped < 3500);
    }

    /** A screen rebuilt from its saved state (after a rotation) keeps the selected range. */
    @Test
    public void trimRestoreKeepsTheRange() throws Exception {
        // Built from the intent the list started, instead of through next(), so the test holds the
        // ActivityController that recreate() needs.
        ActivityController<VideoTrimActivity> screen = Robolectric.buildActivity(VideoTrimActivity.class,
                shadowOf(longPressAndChoose(0, 1)).getNextStartedActivity()).setup();
        ZeoVideoView video = (ZeoVideoView) screen.get().findViewById(R.id.videoview);
        TestMedia.showSurface(video);
        TestMedia.waitFor("playback", video::isPlaying);
        selectOneToThree(screen.get());
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(video).getFakeSurfaceHolder();
        // Tells every surface callback the surface is gone before the rebuild; the loop runs over
        // a copy in case a callback unregisters itself.
        for (SurfaceHolder.Callback c : new ArrayList<>(surface.getCallbacks())) c.surfaceDestroyed(surface);
        // recreate() saves the instance state, destroys the activity and builds a new one from it,
        // as a rotation does.
        screen.recreate();
        ZeoVideoView again = (ZeoVideoView) screen.get().findViewById(R.id.videoview);
        TestMedia.showSurface(again);
        TestMedia.waitFor("playback", again::isPlaying);
        // The rebuilt screen kept the 1000 ms start; playToTheEnd then shows the 3 s end marker
        // came back too.
        assertEquals(1000, screen.get().trimStartTime);
        playToTheEnd(again);
    }

    /** Holds a scroll button down for a while. */
    static void press(View button) {
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0);
        button.dispatchTouchEvent(e);
        // The button stays down for 500 ms of main-looper time before the up event.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The same event is reused for the release, so its down time matches and it ends the same
        // gesture.
        e.setAction(MotionEvent.ACTION_UP);
        button.dispatchTouchEvent(e);
        e.recycle();
        // Runs work posted on release before the caller checks the scroll position.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
