/*
 * Drives the ffmpeg jobs end to end under Robolectric against real clips made with the ffmpeg
 * tool, then checks each output with ffprobe. The @Before method makes two clips and reaches the
 * video list through the home screen. The list activity is what the managers' getInstance calls
 * and processAction receive, and the listener installed there appends each job's outcome. Each
 * test starts a job, then run() alternates real sleeps with main-looper time until a condition
 * holds, noting progress-bar values into seen. probe() and seconds() start ffprobe as a process,
 * so the tool must be on the PATH.
 */
package com.melletro.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.melletro.TestMedia;
import com.melletro.action.Action;
import com.melletro.action.ActionExecutor;
import com.melletro.action.ExecutionListener;
import com.melletro.codec.CommandListBuilder;
import com.melletro.videokit.AVInfo;
import com.melletro.videokit.AudioListManager;
import com.melletro.videokit.AudioMixHandler;
import com.melletro.videokit.HomeActivity;
import com.melletro.videokit.ProgressDialog;
import com.melletro.videokit.VideoInfo;
import com.melletro.videokit.VideoListManager;
import com.melletro.videokit.VideoThumbnailList;
import com.snod.otxw.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The video engine's jobs on clips made by Debian's ffmpeg, run from the video list as the
 * screens run them: builders, FfmpegActionProcessor with its progress dialog, ActionExecutor,
 * libvideokit's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEngineTest {

    /**
     * Four-second clip with one mono AAC track, the input of most jobs.
     */
    private File tone;
    /**
     * Two-second clip with video only, used to check a clip without audio and as the second input
     * of the join.
     */
    private File silent;
    /**
     * The list activity every manager, dialog and job in these tests is given.
     */
    private VideoThumbnailList list;
    /** The processor's listener, as the screens set it: "completed" or "failed" per job. */
    private final List<String> outcomes = new ArrayList<>();
    /** Progress bar values seen while the dialog showed. */
    private final List<Integer> seen = new ArrayList<>();

    /**
     * Runs before each test, and JUnit makes a new instance per test, so outcomes and seen start
     * empty each time and the clips are made again.
     */
    @Before
    public void clips() throws Exception {
        TestMedia.install();
        tone = TestMedia.video("tone.mp4", 4);
        silent = new File(TestMedia.dir("video"), "silent.mp4");
        // testsrc gives two seconds of pattern at 25 fps with a keyframe every 25 frames, and no
        // audio input is given, so this clip has one video stream and none for audio.
        TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25", "-g", "25",
                "-pix_fmt", "yuv420p", silent.getPath());
        // video(silent) only finds clips in the list's entries, so the file is scanned before the
        // list activity is built below.
        TestMedia.scan(silent);

        // The home button's click only records the intent it starts; that recorded intent then
        // builds the list, as a user's tap would.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_videos_button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        list = Robolectric.buildActivity(VideoThumbnailList.class, next).setup().get();
        TestMedia.settle();
        // Only this processor listener feeds outcomes; the split test registers its own executor
        // listener instead.
        FfmpegActionProcessor.getInstance().setListener(new ActionCallback() {
            @Override
            public void onActionComplete(FfmpegAction action) {
                outcomes.add("completed");
            }

            @Override
            public void onActionFailed() {
                outcomes.add("failed");
            }
        });
    }

    @Test
    public void probeReadsTheClipsAndGivesDefaultsForAnythingElse() throws Exception {
        AVInfo a = video(tone).getAVInfo();
        // Duration is in milliseconds, with 100 ms of slack because the container's length differs
        // slightly from the length asked of ffmpeg.
        assertEquals(4000, a.m_Duration, 100);
        assertEquals(320, a.m_Width);
        assertEquals(240, a.m_Height);
        assertEquals(25.0, a.m_FrameRate, 0.01);
        assertEquals("h264", a.m_VideoCodecName);
        assertEquals("aac", a.m_AudioCodecName);
        assertEquals(1, a.m_NumOfAudioStreams);
        assertEquals(1, a.getAudioChannelCount());
        assertEquals(44100, a.m_AudioSampleRate);

        AVInfo s = video(silent).getAVInfo();
        assertEquals(2000, s.m_Duration, 100);
        assertEquals(1, s.m_NumOfVideoStreams);
        assertEquals(0, s.m_NumOfAudioStreams);

        // A missing file, and a file that holds no media, get the default info.
        File text = new File(TestMedia.dir("video"), "notes.mp4");
        // An .mp4 name over plain text, so only the content marks it as not media.
        Files.write(text.toPath(), "no video".getBytes());
        AVInfo def = AVInfo.createDefaultAVInfo();
        // One path that does not exist and one that holds text; each must give the default's
        // duration, width and channel layout.
        for (String path : new String[] { text.getPath() + ".gone", text.getPath() }) {
            // Called on NativeWrapper directly because neither file is in the list that video()
            // searches.
            AVInfo d = NativeWrapper.getInstance().probeFile(path);
            assertEquals(path, def.m_Duration, d.m_Duration);
            assertEquals(path, def.m_Width, d.m_Width);
            assertEquals(path, def.m_AudioChannelLayout, d.m_AudioChannelLayout);
        }
    }

    @Test
    public void trimRunsUnderItsProgressDialogAndCompletes() throws Exception {
        VideoInfo v = video(tone);
        VideoListManager.getInstance(list).setSelectedVideo(v);
        // Wrapped as the trim screen wraps it: 0.5 s to 2.5 s of the clip.
        FfmpegFileProcessAction action = new FfmpegFileProcessAction();
        // Start and end are in milliseconds, so 500 to 2500 keeps 2.0 s. The output argument is
        // null here, and the input and output paths are read back from the generator only after
        // this call.
        action.setCommand(FfmpegCommandGenerator.getInstance().generateTrimOutCommand(500, 2500, v, null));
        action.setInputFile(FfmpegCommandGenerator.getInstance().getInputPath());
        action.setOutputFile(FfmpegCommandGenerator.getInstance().getOutputPath());
        action.setForPreview(false);
        action.setInteractive(false);
        action.setAudioAction(false);
        action.setCompletionDialogId(19);
        action.setProgressMessage(list.getString(R.string.TRIM_PROGRESS));
        // A clone is handed over, so the output path is later read from getAction() rather than
        // from this local.
        FfmpegActionProcessor.getInstance().processAction(list, action.cloneAction(), 16);

        ProgressDialog progress = progressDialog();
        run("trim", progress, () -> !outcomes.isEmpty());
        assertEquals(Arrays.asList("completed"), outcomes);
        String out = FfmpegActionProcessor.getInstance().getAction().getOutputFile();
        // 2500 − 500 = 2000 ms, so 2.0 s within 0.25 s.
        assertEquals(2.0, seconds(out), 0.25);
        assertEquals("h264", probe(out, "v:0", "stream=codec_name"));
        assertEquals(100, NativeWrapper.getInstance().getProgress());
        // The dialog is gone and the save options follow.
        assertFalse(progress.isShowing());
        // The latest dialog is now another one, showing, which is the save options.
        assertNotSame(progress, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void convertsToEachFormatOfTheFormatDialogAndAmrFailsCleanly() throws Exception {
        // The three arrays line up with the format dialog's rows; a null codec marks the row that
        // must fail.
        String[] extensions = { ".MP3", ".AMR", ".M4A", ".WAV", ".WMA" };
        // Debian's ffmpeg has no AMR-NB encoder.
        String[] codecs = { "mp3", null, "aac", "pcm_s16le", "wmav2" };
        String[] formats = { "mp3", null, "mov,mp4,m4a,3gp,3g2,mj2", "wav", "asf" };
        for (int row = 0; row < extensions.length; row++) {
            chooseFromMenu(tone, 7); // long press on the clip, "Convert to audio"
            AlertDialog formatDialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog offers exactly one row per extension.
            assertEquals(extensions.length, formatDialog.getListView().getAdapter().getCount());
            shadowOf(formatDialog).clickOnItem(row);

            ProgressDialog progress = progressDialog();
            // Taken before the run, so the failure branch can check that the lock was let go.
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            // outcomes grows across rows, so each row reads its own entry at this index.
            int before = outcomes.size();
            run(extensions[row], progress, () -> outcomes.size() > before);
            String out = FfmpegActionProcessor.getInstance().getAction().getOutputFile();
            assertTrue(out, out.toUpperCase().endsWith(extensions[row]));
            assertFalse(progress.isShowing());
            // For the failing row, the lock is released and no partial output is left.
            if (codecs[row] == null) {
                assertEquals("failed", outcomes.get(before));
                assertFalse(lock.isHeld());
                assertFalse(new File(out).exists());
            } else {
                assertEquals(out, "completed", outcomes.get(before));
                assertEquals(codecs[row], probe(out, "a:0", "stream=codec_name"));
                // Names as ffprobe reports them: the .M4A row gives the mov family name and the
                // .WMA row gives asf.
                assertEquals(formats[row], probe(out, null, "format=format_name"));
                assertEquals(4.0, seconds(out), 0.2);
            }
        }
    }

    @Test
    public void addMusicRunsItsStepsInOrderWithProgressRisingThroughTheirShares() throws Exception {
        // A 3-second song against the 4-second clip; the output audio still lasts about 4.0 s, so
        // the mix spans the whole clip.
        File song = TestMedia.audio("song.mp3", 3);
        AudioListManager songs = AudioListManager.getInstance(list);
        // Volumes 1 and 1: extract the clip's audio (0-40), mix in the song (40-80), put the mix
        // under the video (80-100). Each step reads the one before.
        new AudioMixHandler(list).addMusic(video(tone), songs.getMediaInfo(TestMedia.scan(song)), false);

        ProgressDialog progress = progressDialog();
        run("add music", progress, () -> !outcomes.isEmpty());
        assertEquals(Arrays.asList("completed"), outcomes);
        String out = FfmpegActionProcessor.getInstance().getAction().getOutputFile();
        assertEquals("h264", probe(out, "v:0", "stream=codec_name"));
        // The clip's mono tone went through the stereo mix, over the whole clip.
        assertEquals("aac", probe(out, "a:0", "stream=codec_name"));
        assertEquals("2", probe(out, "a:0", "stream=channels"));
        assertEquals(4.0, Double.parseDouble(probe(out, "a:0", "stream=duration")), 0.2);

        // Each noted value must be at least the one before it.
        for (int i = 1; i < seen.size(); i++) {
            assertTrue("progress went back: " + seen, seen.get(i) >= seen.get(i - 1));
        }
        // Seeing values in 40–79 and then 80 or more shows the second and third steps each
        // reported progress.
        assertTrue("no second step: " + seen, seen.stream().anyMatch(p -> p >= 40 && p < 80));
        assertTrue("no third step: " + seen, seen.stream().anyMatch(p -> p >= 80));
    }

    @Test
    public void cancelStopsAJoinMidRunReleasesItsLockAndRemovesThePartialOutput() throws Exception {
        // The joiner's first stage: each clip scaled to 1080p, one step per clip.
        CommandListBuilder builder = new CommandListBuilder();
        // One scaled output per input, in input order, so output path 0 belongs to tone and 1 to
        // silent.
        MultipleFileProcessAction join = builder.generateScaledCommands(
                Arrays.asList(video(tone), video(silent)), "1080p", 1920, 1080);
        join.setAudioAction(false);
        join.setForPreview(false);
        join.setProgressMessage(list.getString(R.string.PREPARING));
        FfmpegActionProcessor.getInstance().processAction(list, join.cloneAction(), 16);

        ProgressDialog progress = progressDialog();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        File first = new File(builder.getOutputPaths().get(0));
        File second = new File(builder.getOutputPaths().get(1));
        // Waits until the first step's output file exists, so the cancel lands while a step is
        // writing.
        run("first step writing", progress, first::exists);
        // The dialog's negative button is its cancel.
        progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The released wake lock is the sign that cancelling has finished.
        run("cancel reported", progress, () -> !lock.isHeld());
        TestMedia.settle();
        // A cancelled job reports neither completed nor failed to the processor's listener.
        assertEquals(new ArrayList<String>(), outcomes);
        assertFalse(progress.isShowing());
        // Both files are gone: the first was partial and the second was never finished.
        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    @Test
    public void aSplitWhoseClipIsGoneFailsAndRunsNoFurtherCommand() throws Exception {
        // Built and scheduled as the split screen does: 0-2 s, then from 2 s on.
        VideoInfo v = video(tone);
        File second = new File(TestMedia.dir("video"), "tone_2.mp4");
        CompoundFileProcessAction split = new CompoundFileProcessAction();
        split.addCommand(FfmpegCommandGenerator.getInstance().generateTrimOutCommand(0, 2000, v,
                new File(TestMedia.dir("video"), "tone_1.mp4").getPath()));
        split.addCommand(FfmpegCommandGenerator.getInstance().generateSeekCommand(2000, v, second.getPath()));
        // The clip was deleted by another app after it was listed.
        assertTrue(tone.delete());
        List<String> results = new ArrayList<>();
        // Listens on ActionExecutor directly; the action is scheduled there without the processor,
        // so no progress dialog shows.
        ActionExecutor.getInstance().registerExecutionListener(new ExecutionListener() {
            public void onExecutionCompleted(Action action) { results.add("completed"); }
            public void onExecutionStarted() { }
            public void onExecutionFailed(Action action) { results.add("failed"); }
            public void onExecutionCanceled(Action action) { results.add("canceled"); }
        });
        ActionExecutor.getInstance().scheduleAction(split);
        TestMedia.waitFor("split result", () -> !results.isEmpty());
        assertEquals(Arrays.asList("failed"), results);
        // The second command's output never appears, so the executor ran nothing after the first
        // failure.
        assertFalse(second.exists());
    }

    /** The list's entry for a clip. */
    private VideoInfo video(File clip) {
        VideoListManager videos = VideoListManager.getInstance(list);
        // Linear match on the full path; throws AssertionError when the clip is not listed.
        for (int i = 0; i < videos.getCount(); i++) {
            if (clip.getPath().equals(videos.getVideoAt(i).path)) return videos.getVideoAt(i);
        }
        throw new AssertionError(clip + " not listed");
    }

    /** Long press on the clip's row, then the menu entry with the given id. */
    private void chooseFromMenu(File clip, int itemId) {
        // The list layout has either a list view or a grid view; whichever is present is used.
        AbsListView view = list.findViewById(R.id.video_list_view) != null
                ? (AbsListView) list.findViewById(R.id.video_list_view)
                : (AbsListView) list.findViewById(R.id.video_grid_view);
        VideoListManager videos = VideoListManager.getInstance(list);
        for (int row = 0; row < videos.getCount(); row++) {
            if (clip.getPath().equals(videos.getVideoAt(row).path)) {
                // The listener is called directly with a null view and the row as id; the loop
                // does not stop, so a path listed twice is long-pressed twice.
                view.getOnItemLongClickListener().onItemLongClick(view, null, row, row);
            }
        }
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matched by item id, not position, so the test follows the menu even if entries are
            // reordered.
            if (items.getItemId(i) == itemId) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        fail("no menu entry " + itemId);
    }

    /** The processor's progress dialog, showing. */
    private static ProgressDialog progressDialog() {
        // Casts the latest dialog; a ClassCastException here means some other dialog came up last.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        return progress;
    }

    /**
     * Runs the main looper while the worker thread runs, half a second of its clock (one progress
     * poll) at a time, until the condition holds; notes the bar while the dialog shows.
     */
    private void run(String what, ProgressDialog progress, BooleanSupplier until) throws Exception {
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progress);
        // Sixty seconds of wall-clock time before the named wait fails.
        long end = System.currentTimeMillis() + 60000;
        while (!until.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // The real sleep gives the worker thread time; idleFor then advances the main looper's
            // clock by 500 ms and runs the messages that fall due.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Values are noted only while the dialog shows, so values from after it closes are
            // left out.
            if (progress.isShowing()) seen.add(bar.getProgress());
        }
    }

    /** ffprobe's value for one entry, e.g. "format=duration" or "stream=codec_name". */
    private static String probe(String path, String streams, String entries) throws Exception {
        // "-v error" drops the banner, and nw=1:nk=1 prints bare values without section wrappers
        // or keys.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (streams != null) cmd.addAll(Arrays.asList("-select_streams", streams));
        cmd.addAll(Arrays.asList("-show_entries", entries, "-of", "default=nw=1:nk=1", path));
        // stderr is merged, so an ffprobe error comes back as the returned text and makes the
        // caller's assertion fail showing it.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read fully before waitFor, so a full pipe cannot stall the process.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    private static double seconds(String path) throws Exception {
        // Throws NumberFormatException when ffprobe prints no number, such as for a missing file.
        return Double.parseDouble(probe(path, null, "format=duration"));
    }
}
