/*
 * Covers the joiner screen, reached from Home's Join button. Clips are added with the cells before
 * or after the sequence, and each addition is chosen in a picker. The join menu item then shows a
 * resolution dialog when sizes differ, or a volume dialog when music was picked, before ffmpeg
 * runs. The output path is read from the action the FfmpegActionProcessor singleton holds once the
 * job has finished, and it is measured for length and loudness. The last test checks two refusals:
 * one clip without music, and a long clip while PlaybackFlags.enabled is false. That static flag
 * is restored afterwards.
 */
package com.melletro.videokit;

import static com.melletro.videokit.EditorSteps.finished;
import static com.melletro.videokit.EditorSteps.next;
import static com.melletro.videokit.EditorSteps.pick;
import static com.melletro.videokit.EditorSteps.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletro.TestMedia;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.snod.otxw.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoJoinerTest {

    @Before
    public void media() throws Exception {
        TestMedia.install();
    }

    /** Home's Join button opens the joiner. */
    static VideoJoinerActivity openJoiner() {
        // setup() takes the activity through create, start and resume, so its buttons exist before
        // the click.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_join_button).performClick();
        return next(home, VideoJoinerActivity.class);
    }

    /** Taps the "+" in front (first) or behind (last) the row and picks list row `row`. */
    static void addClip(VideoJoinerActivity joiner, boolean atEnd, int row) throws Exception {
        ViewGroup sequence = (ViewGroup) joiner.findViewById(R.id.video_join_sequence);
        // The last child's index is read fresh on each call, because the row grows as clips are
        // added.
        sequence.getChildAt(atEnd ? sequence.getChildCount() - 1 : 0).performClick();
        pick(joiner, row);
    }

    @Test
    public void joinsTwoClipsOfOtherSizesIntoOneThatJoinsTheList() throws Exception {
        TestMedia.video("a.mp4", 2);
        File small = new File(TestMedia.dir("video"), "b.mp4");
        // b.mp4 is 160x120 and 3 s long, with a sine track, so its size differs from a.mp4's and
        // the join has to resize.
        TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=25", "-f", "lavfi", "-i",
                "sine=duration=3", "-g", "25", "-pix_fmt", "yuv420p", small.getPath());
        TestMedia.scan(small);
        VideoJoinerActivity joiner = openJoiner();
        // Row 0 is placed in front and row 1 behind it, giving two clips in the sequence.
        addClip(joiner, false, 0);
        addClip(joiner, true, 1);
        assertEquals(2, joiner.videoList.size());

        // The sizes differ: the resolution dialog asks for the common size, both are re-encoded, then joined.
        shadowOf(joiner).clickMenuItem(R.id.option_perform_join);
        // OK accepts the common size shown in the dialog. Both clips are then re-encoded before
        // the join.
        ShadowDialog.getLatestDialog().findViewById(R.id.video_resolution_selection_ok_button).performClick();
        finished("join");
        // The joined file's path comes from the action the processor holds after the job ends.
        String out = FfmpegActionProcessor.getInstance().getAction().getOutputFile();
        // 2 s plus 3 s gives 5 s.
        assertEquals(5.0, seconds(out), 0.3);
        // The re-encoded copies carry their source's letter and an underscore, such as a_ or b_.
        // None may remain in the video folder.
        assertEquals("the re-encoded copies are gone", 0,
                TestMedia.dir("video").listFiles((d, n) -> n.matches("[ab]_.*")).length);

        // The save-as dialog follows; saving lists the joined clip.
        SaveAsDialog save = (SaveAsDialog) ShadowDialog.getLatestDialog();
        ((TextView) save.findViewById(R.id.ringtone_name_edit)).setText("joined");
        save.findViewById(R.id.ringtone_save_button).performClick();
        // Saving keeps the output's folder and adds .mp4 to the typed name.
        File saved = new File(new File(out).getParent(), "joined.mp4");
        // The list takes time to update, so the test polls VideoListManager until one row's path
        // equals the saved file.
        TestMedia.waitFor("joined clip listed", () -> {
            VideoListManager list = VideoListManager.getInstance(joiner);
            for (int i = 0; i < list.getCount(); i++)
                if (saved.getPath().equals(list.getVideoAt(i).path)) return true;
            return false;
        });
    }

    @Test
    public void joinsTwoClipsWithMusicPickedInTheTrackList() throws Exception {
        for (String name : new String[] { "quiet1.mp4", "quiet2.mp4" }) {
            File clip = new File(TestMedia.dir("video"), name);
            // Each clip has a silent anullsrc track cut to 2 s, so any loudness in the result
            // comes from the music.
            TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25", "-f", "lavfi", "-i",
                    "anullsrc", "-t", "2", "-g", "25", "-pix_fmt", "yuv420p", clip.getPath());
            TestMedia.scan(clip);
        }
        // The 8-second song outlasts the two clips together, yet the result must still run 4 s.
        TestMedia.audio("song.mp3", 8);
        VideoJoinerActivity joiner = openJoiner();
        addClip(joiner, false, 0);
        addClip(joiner, true, 1);
        joiner.findViewById(R.id.btnAddMusic).performClick();
        pick(joiner, 0);
        assertTrue(((TextView) joiner.findViewById(R.id.music_file_name_textView)).getText().toString().startsWith("song"));

        shadowOf(joiner).clickMenuItem(R.id.option_perform_join);
        // The volume dialog comes first; OK joins, then mixes the music in.
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_mix_ok_button).performClick();
        finished("join and mix");
        String out = FfmpegActionProcessor.getInstance().getAction().getOutputFile();
        assertEquals(4.0, seconds(out), 0.3);
        // A mean volume above -40 dB shows the music got in, since both clips on their own are
        // silent.
        assertTrue("music in the joined clip: " + EditorSteps.meanVolume(out), EditorSteps.meanVolume(out) > -40);
        // Intermediate join files share the AndroVid_join prefix, and only one file with that
        // prefix, the result, may remain.
        File[] left = TestMedia.dir("video").listFiles((d, n) -> n.startsWith("AndroVid_join"));
        assertEquals("only the result stays beside the clips", 1, left.length);

        // A second join, of three, gets the music for its own length, not for the first join's.
        joiner = openJoiner();
        addClip(joiner, false, 0);
        addClip(joiner, true, 1);
        // Row 1 is added twice, so the same clip appears twice in the sequence.
        addClip(joiner, true, 1);
        joiner.findViewById(R.id.btnAddMusic).performClick();
        pick(joiner, 0);
        shadowOf(joiner).clickMenuItem(R.id.option_perform_join);
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_mix_ok_button).performClick();
        finished("second join and mix");
        out = FfmpegActionProcessor.getInstance().getAction().getOutputFile();
        // Three 2-second clips make 6 s. The audio stream's duration shows the music was fitted to
        // this join, not to the first join's 4 s.
        assertEquals(6.0, Double.parseDouble(EditorSteps.probe(out, "a:0", "stream=duration")), 0.3);
    }

    @Test
    public void aSecondMergeAfterBackAsksForTheClipsAsTheyAreNow() throws Exception {
        TestMedia.video("a.mp4", 2);
        TestMedia.video("b.mp4", 2);
        File small = new File(TestMedia.dir("video"), "c.mp4");
        TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=25", "-g", "25", "-pix_fmt", "yuv420p", small.getPath());
        TestMedia.scan(small);
        TestMedia.audio("song.mp3", 4);
        VideoJoinerActivity joiner = openJoiner();
        // Rows 1 and 2 give the two clips of equal size. Row 0, added later, is the small one, as
        // the check on videoList.get(2) confirms.
        addClip(joiner, false, 1);
        addClip(joiner, true, 2);
        joiner.findViewById(R.id.btnAddMusic).performClick();
        pick(joiner, 0);

        // Same sizes: the volume dialog asks no size; the user goes back from it.
        shadowOf(joiner).clickMenuItem(R.id.option_perform_join);
        Dialog volumes = ShadowDialog.getLatestDialog();
        // With equal sizes, the resolution part of the volume dialog is GONE.
        assertEquals(View.GONE, volumes.findViewById(R.id.resolutionLayout).getVisibility());
        // Going back closes the dialog without joining, and the sequence stays as it was for the
        // next attempt.
        volumes.onBackPressed();

        // A smaller clip joins the row: now the dialog asks for the common size.
        addClip(joiner, true, 0);
        assertEquals(small.getPath(), ((VideoInfo) joiner.videoList.get(2)).path);
        shadowOf(joiner).clickMenuItem(R.id.option_perform_join);
        // The added 160x120 clip makes the sizes differ, so the same menu item now shows the
        // resolution section.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.resolutionLayout).getVisibility());
    }

    @Test
    public void refusesOneClipWithoutMusicAndLongClipsInTheFreeEdition() throws Exception {
        TestMedia.video("short.mp4", 2);
        File longClip = new File(TestMedia.dir("video"), "long.mp4");
        // A 31-second clip at 64x48 and 5 fps is long enough to hit the free edition's refusal
        // while staying cheap to encode.
        TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=31:size=64x48:rate=5", "-g", "5", longClip.getPath());
        TestMedia.scan(longClip);
        VideoJoinerActivity joiner = openJoiner();
        addClip(joiner, false, 1);

        // With one clip and no music, the join is refused with a warning alert.
        shadowOf(joiner).clickMenuItem(R.id.option_perform_join);
        assertEquals(joiner.getString(R.string.video_joiner_one_video_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The static flag is saved and restored in finally, so later tests see the value they
        // started with.
        boolean pro = PlaybackFlags.enabled;
        PlaybackFlags.enabled = false;
        try {
            addClip(joiner, true, 0);
            shadowOf(joiner).clickMenuItem(R.id.option_perform_join);
            assertEquals(joiner.getString(R.string.MERGE_TRIAL_MESSAGE),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // No job may be running after the refusal, and a null action counts as not running.
            assertFalse(FfmpegActionProcessor.getInstance().getAction() != null
                    && FfmpegActionProcessor.getInstance().getAction().isRunning());
        } finally {
            PlaybackFlags.enabled = pro;
        }
    }
}
