/*
 * Exercises the transcode screen opened from the list on a 4 s clip. Each test picks spinner
 * entries and may add generated noise as music from the app's track list. It then presses the
 * transcode menu item and inspects the finished output with the probing helpers. The first test
 * checks format, size, duration, audio codec and that the music was mixed in. The second checks
 * that music becomes the sound of a clip that has none. The third switches the static
 * PlaybackFlags.enabled off to take the trial path and restores it in finally, so later tests see
 * the value they started with.
 */
package com.melletro.videokit;

import static com.melletro.videokit.EditorSteps.choose;
import static com.melletro.videokit.EditorSteps.finished;
import static com.melletro.videokit.EditorSteps.longPressAndChoose;
import static com.melletro.videokit.EditorSteps.meanVolume;
import static com.melletro.videokit.EditorSteps.next;
import static com.melletro.videokit.EditorSteps.probe;
import static com.melletro.videokit.EditorSteps.seconds;
import static com.melletro.videokit.EditorSteps.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.melletro.TestMedia;
import com.snod.otxw.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoTranscodeTest {

    @Before
    public void media() throws Exception {
        TestMedia.install();
        TestMedia.video("clip.mp4", 4);
        EditorSteps.roomOnStorage();
    }

    /** The list's long-press menu item "Transcode" opens the screen on that clip. */
    static VideoTranscodeActivity open() throws Exception {
        return next(longPressAndChoose(0, 9), VideoTranscodeActivity.class);
    }

    @Test
    public void transcodesToTheChosenFormatAndSizeWithMusic() throws Exception {
        VideoTranscodeActivity screen = open();
        select(screen, R.id.transcode_video_output_format, 3); // FLV
        select(screen, R.id.transcode_video_size, 1); // 160x120
        // The extension must follow the format spinner before transcoding starts, since the output
        // name is checked against it below.
        assertEquals("flv", screen.outputExtension);
        // With loud music (noise) picked in the app's track list, mixed into the clip's soft tone.
        pickNoise(screen);

        shadowOf(screen).clickMenuItem(R.id.option_transcode);
        String out = finished("transcode").getOutputFile();
        assertTrue(out, out.endsWith(".flv"));
        // probe prints one value per line: codec, width and height of the first video stream; flv1
        // is FFmpeg's name for FLV video, and 160 by 120 shows the size spinner took effect.
        assertEquals("flv1\n160\n120", probe(out, "v:0", "stream=codec_name,width,height"));
        assertEquals(4.0, seconds(out), 0.3);
        // The FLV output must carry MP3 audio.
        assertEquals("mp3", probe(out, "a:0", "stream=codec_name"));
        // The clip's tone has nothing above 3 kHz; the noise has.
        assertTrue("music mixed in: " + meanVolume(out, "highpass=f=3000"), meanVolume(out, "highpass=f=3000") > -40);
        // Another format than the source's: the save-as dialog follows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveAsDialog);
    }

    /** Picks loud music (noise) in the app's track list. */
    private static void pickNoise(VideoTranscodeActivity screen) throws Exception {
        File song = new File(TestMedia.dir("audio"), "noise.mp3");
        // Six seconds of noise, longer than the 4 s clip; the duration checks at 4 s show the
        // music is cut to the clip's length.
        TestMedia.ffmpeg("-f", "lavfi", "-i", "anoisesrc=duration=6", song.getPath());
        // Scanning puts the file in the media store so it can appear in the track list that pick()
        // chooses from.
        TestMedia.scan(song);
        screen.findViewById(R.id.transcode_music_pick_button).performClick();
        EditorSteps.pick(screen, 0);
    }

    @Test
    public void musicBecomesTheSoundOfAClipWithoutSound() throws Exception {
        File quiet = new File(TestMedia.dir("video"), "boat.mp4"); // listed before clip.mp4
        // lavfi's testsrc makes video only, so this clip has no audio stream at all.
        TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=4:size=320x240:rate=25", "-pix_fmt", "yuv420p", quiet.getPath());
        TestMedia.scan(quiet);
        VideoTranscodeActivity screen = open();
        select(screen, R.id.transcode_video_size, 1); // 160x120
        pickNoise(screen);

        shadowOf(screen).clickMenuItem(R.id.option_transcode);
        String out = finished("transcode").getOutputFile();
        assertEquals(4.0, seconds(out), 0.3);
        // Unfiltered mean volume of the whole output; above -40 dB means the noise became its
        // sound.
        assertTrue("music in: " + meanVolume(out), meanVolume(out) > -40);
    }

    @Test
    public void freeEditionTryGivesThreeSecondsThenTheSavingOptions() throws Exception {
        // Kept so finally can restore it; the field is static and so outlives this test.
        boolean pro = PlaybackFlags.enabled;
        PlaybackFlags.enabled = false;
        try {
            VideoTranscodeActivity screen = open();
            select(screen, R.id.transcode_video_size, 1);
            shadowOf(screen).clickMenuItem(R.id.option_transcode);
            // The neutral button of the alert raised by transcoding with the flag off is the one
            // that starts the trial.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            String out = finished("trial transcode").getOutputFile();
            // The trial output lasts 3 s although the clip lasts 4 s.
            assertEquals(3.0, seconds(out), 0.3);

            // Same format as the source: overwrite, save as, share or cancel; cancel removes the output.
            choose(4);
            // Choosing the cancel entry must have deleted the trial output.
            assertFalse(new File(out).exists());
        } finally {
            PlaybackFlags.enabled = pro;
        }
    }
}
