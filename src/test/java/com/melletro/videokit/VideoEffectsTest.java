/*
 * Tests the effects screen, which both tests open through the clip list's long-press entry 12 on a
 * fresh two-second clip. Each test first waits for the spinner to hide, which marks the still
 * picture as loaded. It then taps an effect through tapEffect and runs the preview or process menu
 * item. tapEffect waits on that same spinner, so it can only be trusted after the thumbnail wait
 * has passed. The files ffmpeg writes are then probed for length, colour and audio duration.
 */
package com.melletro.videokit;

import static com.melletro.videokit.EditorSteps.finished;
import static com.melletro.videokit.EditorSteps.longPressAndChoose;
import static com.melletro.videokit.EditorSteps.next;
import static com.melletro.videokit.EditorSteps.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melletro.TestMedia;
import com.snod.otxw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoEffectsTest {

    @Before
    public void media() throws Exception {
        TestMedia.install();
        TestMedia.video("clip.mp4", 2);
    }

    /** Taps an effect in the gallery and waits for its look on the still picture. */
    static void tapEffect(VideoEffectsActivity screen, int index) throws Exception {
        ViewGroup gallery = (ViewGroup) screen.findViewById(R.id.video_effects_gallery_container);
        // The click goes to the icon inside the gallery item, not to the item view itself.
        gallery.getChildAt(index).findViewById(R.id.effect_galery_icon).performClick();
        View spinner = screen.findViewById(R.id.video_effects_spinner_progress);
        // Waits until the spinner is hidden again, which marks the effect's look as applied to the
        // still.
        TestMedia.waitFor("effect on the still", () -> spinner.getVisibility() != View.VISIBLE);
    }

    @Test
    public void previewOpensThePlayerAndProcessMakesGrayAndSlowClips() throws Exception {
        VideoEffectsActivity screen = next(longPressAndChoose(0, 12), VideoEffectsActivity.class);
        View spinner = screen.findViewById(R.id.video_effects_spinner_progress);
        TestMedia.waitFor("thumbnail", () -> spinner.getVisibility() != View.VISIBLE);
        tapEffect(screen, 2); // Gray
        assertEquals("Gray", screen.currentEffect.getLabel());

        shadowOf(screen).clickMenuItem(R.id.option_effect_preview);
        // Preview renders its own file, which is handed to the player screen in the
        // VIDEO_FILE_PATH extra.
        String preview = finished("preview").getOutputFile();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(SimpleVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(preview, player.getStringExtra("VIDEO_FILE_PATH"));

        shadowOf(screen).clickMenuItem(R.id.option_effect_process);
        String out = finished("gray clip").getOutputFile();
        // Process must write a separate file from the preview's.
        assertNotEquals(preview, out);
        assertEquals(2.0, EditorSteps.seconds(out), 0.3);
        // No colour left: the saturation of every frame stays near zero.
        String sat = probe("movie=" + out + ",signalstats", null, "frame_tags=lavfi.signalstats.SATMAX");
        for (String s : sat.split("\\s+")) assertTrue("saturation " + s, Double.parseDouble(s) <= 2);
        // Processing ends by showing the save-as dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveAsDialog);

        // Slow motion at its starting speed, one half: twice as long, sound slowed too.
        tapEffect(screen, 6);
        // Gallery position 6, tapped just above, is processed the same way as Gray was.
        shadowOf(screen).clickMenuItem(R.id.option_effect_process);
        String slow = finished("slow clip").getOutputFile();
        // The video must stretch from 2 to 4 s.
        assertEquals(4.0, EditorSteps.seconds(slow), 0.3);
        // Stream a:0 must stretch to 4 s as well, which shows the sound is slowed with the
        // picture.
        assertEquals(4.0, Double.parseDouble(probe(slow, "a:0", "stream=duration")), 0.3);
    }

    /**
     * The ar qualifier runs the test in an Arabic locale, where processing must still produce a
     * clip of the right length.
     */
    @Test
    @Config(qualifiers = "ar")
    public void processMakesTheClipOnAnArabicDevice() throws Exception {
        VideoEffectsActivity screen = next(longPressAndChoose(0, 12), VideoEffectsActivity.class);
        View spinner = screen.findViewById(R.id.video_effects_spinner_progress);
        TestMedia.waitFor("thumbnail", () -> spinner.getVisibility() != View.VISIBLE);
        tapEffect(screen, 2); // Gray
        shadowOf(screen).clickMenuItem(R.id.option_effect_process);
        String out = finished("gray clip").getOutputFile();
        assertEquals(2.0, EditorSteps.seconds(out), 0.3);
    }
}
