/*
 * Tests the preview player that the effects screen opens. The test opens effects on the clip,
 * waits for its thumbnail, picks an effect and asks for a preview. It then waits for the preview
 * file to be produced and follows the next screen into the player. Playback length is compared
 * with the probed file, taps toggle pause, and Back must release the media player and finish.
 */
package com.melletro.videokit;

import static com.melletro.videokit.EditorSteps.finished;
import static com.melletro.videokit.EditorSteps.longPressAndChoose;
import static com.melletro.videokit.EditorSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melletro.TestMedia;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preview player that an editor opens on its preview clip. */
@RunWith(RobolectricTestRunner.class)
public class SimpleVideoPlayerTest {

    @Before
    public void media() throws Exception {
        TestMedia.install();
        TestMedia.video("clip.mp4", 2);
    }

    /**
     * Sends only an ACTION_DOWN at 50,50 and recycles the event once it has been dispatched.
     */
    static void tap(View view) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50, 50, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void effectPreviewPlaysAndATapTogglesPause() throws Exception {
        // Menu entry 12 leads to the screen that next checks is VideoEffectsActivity.
        VideoEffectsActivity effects = next(longPressAndChoose(0, 12), VideoEffectsActivity.class);
        View spinner = effects.findViewById(R.id.video_effects_spinner_progress);
        // The effect is picked only after the progress spinner is no longer visible, once the
        // thumbnail has loaded.
        TestMedia.waitFor("thumbnail", () -> spinner.getVisibility() != View.VISIBLE);
        VideoEffectsTest.tapEffect(effects, 2);
        shadowOf(effects).clickMenuItem(R.id.option_effect_preview);
        // finished waits for the preview job; its output file is the clip the player is expected
        // to play.
        String preview = finished("preview").getOutputFile();

        SimpleVideoPlayerActivity player = next(effects, SimpleVideoPlayerActivity.class);
        ZeoVideoView video = (ZeoVideoView) player.findViewById(R.id.simple_video_player_videoview);
        TestMedia.showSurface(video);
        TestMedia.waitFor("playback of " + preview, video::isPlaying);
        // The player reports the same length that probing the preview file gives.
        assertEquals(TestMedia.durationMs(new java.io.File(preview)), video.getDuration());
        tap(video);
        assertFalse(video.isPlaying());
        tap(video);
        assertTrue(video.isPlaying());
        // Back leaves the video view with no media player and marks the activity as finishing.
        player.onBackPressed();
        assertNull(video.getMediaPlayer());
        assertTrue(player.isFinishing());
    }
}
