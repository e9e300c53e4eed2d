/*
 * Tests the player menu that opens when a clip in the video list is tapped. Setup installs a
 * 3-second beach clip and a 1-second party clip, taps list position 1, and starts the player on
 * the intent the list fired. Playback, the play and close buttons, and the controls timer are
 * checked by advancing the main looper by set amounts. Each action in the actions menu is checked
 * against the screen it opens. Rotate and trim edits run in the background, so their results are
 * polled with TestMedia.waitFor until the list, the player title or a dialog shows them.
 */
package com.melletro.videokit;

import static com.melletro.videokit.VideoListTest.names;
import static com.melletro.videokit.VideoListTest.openList;
import static com.melletro.videokit.VideoListTest.pick;
import static com.melletro.videokit.VideoListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melletro.TestMedia;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.ffmpeg.FfmpegCommandGenerator;
import com.melletro.ffmpeg.FfmpegFileProcessAction;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The player menu: a tap on a clip in the list plays it there, with its actions. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {

    private File beach;
    private VideoThumbnailList list;
    /**
     * The fields are set in setup; tests that start the player again replace player.
     */
    private VideoPlayerMenuActivity player;
    private ZeoVideoView video;

    @Before
    public void tapBeach() throws Exception {
        TestMedia.install();
        beach = TestMedia.video("beach.mp4", 3);
        TestMedia.video("party.mp4", 1);
        list = openList();
        // Position 1 is the row that the following assertions identify as beach.
        list.listView.performItemClick(null, 1, 1);
        player = start(VideoPlayerMenuActivity.class, shadowOf(list).getNextStartedActivity());
        video = (ZeoVideoView) player.findViewById(R.id.video_player_menu_videoview);
        // The surface is shown to the video view before any test checks isPlaying.
        TestMedia.showSurface(video);
    }

    @Test
    public void playsTheTappedClipAndItsButtonsAndTimerWork() throws Exception {
        assertTrue(VideoPlayerMenuActivity.isActive);
        assertEquals("beach", player.getTitle().toString());
        assertTrue(video.isPlaying());
        // A 3-second clip should report about 3000 ms, with 100 ms of slack either way.
        assertEquals(3000, video.getDuration(), 100);

        // After 1.5 s the position has moved past 0. Pressing play then brings it back under 100
        // ms while playback continues, so the button restarts the clip rather than pausing it.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(video.getCurrentPosition() > 0);
        View overlay = player.findViewById(R.id.video_player_menu_overlay);
        player.findViewById(R.id.video_player_menu_play).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(video.getCurrentPosition() < 100);
        assertTrue(video.isPlaying());

        // the controls hide 5 s after the last touch and come back on the next one
        touch(video);
        // The overlay is still visible 4000 ms after the touch and gone at 5500 ms, which places
        // the hide delay between those two times.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, overlay.getVisibility());
        touch(video);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Close both finishes the activity and stops playback.
        player.findViewById(R.id.video_player_menu_close).performClick();
        assertTrue(player.isFinishing());
        assertFalse(video.isPlaying());
    }

    @Test
    public void aDirectionKeyLeavesPlaybackAsItIs() throws Exception {
        assertTrue(video.isPlaying());
        // Only a key-down event for the right direction is sent; playback must still be running
        // after the looper idles.
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper();
        assertTrue(video.isPlaying());
    }

    /**
     * Sends a single ACTION_DOWN with no matching up event; this is enough for the overlay to
     * treat it as a touch.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void eachActionOpensItsScreenOnThePlayedClip() throws Exception {
        // Each row pairs a menu label with the screen it should open. A null marks Share, which is
        // checked by its stream instead of by a component.
        Object[][] actions = {
                { R.string.TRIM_OUT, VideoTrimActivity.class }, { R.string.SPLIT, VideoSplitActivity.class },
                { R.string.GRAB_FRAME, FrameGrabberActivity.class }, { R.string.TRANSCODE, VideoTranscodeActivity.class },
                { R.string.ADD_MUSIC, VideoAddMusicActivity.class }, { R.string.EFFECTS, VideoEffectsActivity.class },
                { R.string.SHARE, null } };
        for (Object[] action : actions) {
            // The menu is opened again on every pass because a pick closes it.
            // getNextStartedActivity consumes the intent, so each pass sees only the intent its
            // own pick started.
            player.findViewById(R.id.video_player_menu_actions).performClick();
            pick(player.getString((Integer) action[0]));
            Intent started = shadowOf(player).getNextStartedActivity();
            assertNotNull(started);
            if (action[1] == null) {
                Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
                // Unlike image sharing, the clip is shared by the media store uri that
                // TestMedia.scan returns for beach.
                assertEquals(TestMedia.scan(beach), send.getParcelableExtra(Intent.EXTRA_STREAM));
            } else {
                assertEquals(((Class<?>) action[1]).getName(), started.getComponent().getClassName());
                // Besides naming the right screen, each action leaves the played clip as the
                // selected video in VideoListManager.
                assertEquals(beach.getPath(), VideoListManager.getInstance(player).getSelectedVideo().path);
            }
        }
    }

    @Test
    public void rotatingThenSavingAsWithPlayMakesANewClipInTheListAndPlaysIt() throws Exception {
        // Three picks in a row choose Rotate, then 90 degrees clockwise, then true rotation, which
        // ends at the save-as dialog.
        player.findViewById(R.id.video_player_menu_actions).performClick();
        pick(player.getString(R.string.ROTATE));
        pick(player.getString(R.string.ROTATE_90_CW));
        pick(player.getString(R.string.ROTATION_TYPE_TRUE));
        Dialog saveAs = saveAsDialog();
        ((EditText) saveAs.findViewById(R.id.ringtone_name_edit)).setText("beach upright");
        ((CheckBox) saveAs.findViewById(R.id.ringtone_save_and_play_checkbox)).setChecked(true);
        ((Button) saveAs.findViewById(R.id.ringtone_save_button)).performClick();
        // The rotation runs in the background. The player's title turning into the typed name
        // shows that save-and-play switched the player to the new clip.
        TestMedia.waitFor("the new clip in the player", () -> "beach upright".equals(player.getTitle().toString()));
        assertTrue(video.isPlaying());
        assertFalse(saveAs.isShowing());
        TestMedia.waitFor("the new clip in the list", () -> names(list).contains("beach upright"));
        // The new file sits in beach's directory and is named from the typed text plus .mp4. The
        // original is kept, so the list grows to three clips.
        File upright = new File(beach.getParent(), "beach upright.mp4");
        assertTrue(upright.exists());
        assertTrue(beach.exists());
        assertEquals(3, names(list).split(",").length);
    }

    @Test
    public void anEditEndingHereOffersOverwriteOrSaveAsNew() throws Exception {
        trimFirstSecondWhilePlayerIsInFront();
        pick(player.getString(R.string.OVERWRITE_ORIGINAL));
        // Overwriting removes and relists the original. The wait therefore needs both the name
        // beach and a count back at 2.
        TestMedia.waitFor("the original replaced and listed again", () -> names(list).contains("beach")
                && VideoListManager.getInstance(list).getCount() == 2);
        int trimmed = TestMedia.durationMs(beach);
        // The first second of a 3000 ms clip is trimmed out, so about 2000 ms remain; the 2800
        // bound leaves room for encoder slack.
        assertTrue(trimmed < 2800);
        assertEquals("Your file saved as: " + beach.getPath(), VideoThumbnailList.pendingToast);

        // the replaced clip is a new row: close the player and tap it again
        player.findViewById(R.id.video_player_menu_close).performClick();
        // The replaced clip's row is found by its index among the comma-separated names, since it
        // may no longer be at position 1.
        list.listView.performItemClick(null, java.util.Arrays.asList(names(list).split(",")).indexOf("beach"), 0);
        player = start(VideoPlayerMenuActivity.class, shadowOf(list).getNextStartedActivity());
        trimFirstSecondWhilePlayerIsInFront();
        pick(player.getString(R.string.SAVE_AS_NEW));
        Dialog saveAs = saveAsDialog();
        ((EditText) saveAs.findViewById(R.id.ringtone_name_edit)).setText("beach short");
        ((Button) saveAs.findViewById(R.id.ringtone_save_button)).performClick();
        TestMedia.waitFor("the new clip in the list", () -> names(list).contains("beach short"));
        assertTrue(new File(beach.getParent(), "beach short.mp4").exists());
        // Save as new leaves beach at the length that the overwrite gave it.
        assertEquals(trimmed, TestMedia.durationMs(beach));
    }

    /** The trim editor's action (as VideoTrimActivity.startTrim builds it), ending with the player menu in front. */
    private void trimFirstSecondWhilePlayerIsInFront() throws Exception {
        VideoInfo selected = VideoListManager.getInstance(player).getSelectedVideo();
        FileProcessManager.getInstance().setOriginalPath(selected.path);
        FfmpegFileProcessAction action = new FfmpegFileProcessAction();
        action.setCommand(FfmpegCommandGenerator.getInstance().generateTrimOutCommand(0, 1000, selected, null));
        action.setInputFile(FfmpegCommandGenerator.getInstance().getInputPath());
        action.setOutputFile(FfmpegCommandGenerator.getInstance().getOutputPath());
        action.setCompletionDialogId(19);
        ShadowDialog.reset();
        FfmpegActionProcessor.getInstance().processAction(player, action, 16);
        TestMedia.waitFor("the saving options", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }

    /**
     * Polls until the latest dialog is a SaveAsDialog that is showing, then returns it to be
     * filled in.
     */
    private static Dialog saveAsDialog() throws Exception {
        TestMedia.waitFor("the save-as dialog", () -> ShadowDialog.getLatestDialog() instanceof SaveAsDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
