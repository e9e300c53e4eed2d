/*
 * Drives the add-music screen end to end under Robolectric and checks the saved file with ffmpeg.
 * Before each test a silent two-second clip is made and scanned, so it is present when the
 * long-press on row 0 opens the editor. The test then picks a sine track, sets both volume bars
 * and runs the menu item. It measures the result's length, its loudness and the folder it was
 * saved in.
 */
package com.melletro.videokit;

import static com.melletro.videokit.EditorSteps.finished;
import static com.melletro.videokit.EditorSteps.longPressAndChoose;
import static com.melletro.videokit.EditorSteps.meanVolume;
import static com.melletro.videokit.EditorSteps.next;
import static com.melletro.videokit.EditorSteps.pick;
import static com.melletro.videokit.EditorSteps.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.melletro.TestMedia;
import com.snod.otxw.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAddMusicTest {

    @Before
    public void media() throws Exception {
        TestMedia.install();
        File clip = new File(TestMedia.dir("video"), "quiet.mp4");
        // The clip's sound comes from anullsrc, so it is silent and any loudness in the mix comes
        // from the music alone. The -g 25 option sets one keyframe per second at 25 fps.
        TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25", "-f", "lavfi", "-i",
                "anullsrc", "-t", "2", "-g", "25", "-pix_fmt", "yuv420p", clip.getPath());
        TestMedia.scan(clip);
        EditorSteps.roomOnStorage();
    }

    @Test
    public void mixesThePickedTrackAtTheChosenVolumes() throws Exception {
        File song = new File(TestMedia.dir("audio"), "song.mp3");
        TestMedia.ffmpeg("-f", "lavfi", "-i", "sine=duration=4", "-ac", "2", song.getPath());
        TestMedia.scan(song);
        VideoAddMusicActivity screen = next(longPressAndChoose(0, 13), VideoAddMusicActivity.class);
        screen.findViewById(R.id.music_pick_button).performClick();
        pick(screen, 0);
        // The label holds the track title, a newline, and its length in minutes and seconds, so
        // the 4-second sine shows as 00:04.
        assertEquals("song\n00:04", ((TextView) screen.findViewById(R.id.music_file_name_textView)).getText().toString());

        // The clip's own (silent) sound at 1.0, the music at 0.3: the two are mixed half and half.
        ((SeekBar) screen.findViewById(R.id.audio_mix_video_volume_seekBar)).setProgress(5);
        ((SeekBar) screen.findViewById(R.id.audio_mix_music_volume_seekBar)).setProgress(2);
        shadowOf(screen).clickMenuItem(R.id.option_add_music);
        String out = finished("add music").getOutputFile();
        // The output keeps the clip's 2 s, not the 4-second song's length.
        assertEquals(2.0, seconds(out), 0.3);
        // Music at 0.3, mixed half and half, scales its amplitude by 0.3 / 2 = 0.15. That is
        // 20·log10(0.15) ≈ -16.5 dB against the source track's mean volume, and the 1.5 dB
        // tolerance allows for encoding.
        double expected = meanVolume(song.getPath()) + 20 * Math.log10(0.3 / 2);
        assertEquals(expected, meanVolume(out), 1.5);
        // The result is written into the same folder as the source clip.
        assertTrue(new File(out).getParent().equals(TestMedia.dir("video").getPath()));
    }
}
