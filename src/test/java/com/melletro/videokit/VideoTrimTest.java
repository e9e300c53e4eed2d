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

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melletro.TestMedia;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The trim screen from the list's "Trim" item: thumbs set the range, the menu trims it. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimTest {

    File clip;

    @Before
    public void media() throws Exception {
        TestMedia.install();
        clip = TestMedia.video("beach.mp4", 4);
    }

    /** Opens the clip's trim screen and waits for its player to play. */
    static VideoTrimActivity open() throws Exception {
        VideoTrimActivity trim = next(longPressAndChoose(0, 1), VideoTrimActivity.class);
        ZeoVideoView video = (ZeoVideoView) trim.findViewById(R.id.videoview);
        TestMedia.showSurface(video);
        TestMedia.waitFor("playback", video::isPlaying);
        return trim;
    }

    /** A finger put down at x on the bar's scroll view, moved to toX and lifted. */
    static void drag(View bar, float x, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        for (float[] step : new float[][] { { MotionEvent.ACTION_DOWN, x }, { MotionEvent.ACTION_MOVE, (x + toX) / 2 },
                { MotionEvent.ACTION_MOVE, toX }, { MotionEvent.ACTION_UP, toX } }) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) step[0], step[1], y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Drags the thumbs of the 320 px bar of a 4 s clip to 1 s and 3 s. */
    static void selectOneToThree(VideoTrimActivity trim) {
        View bar = trim.findViewById(R.id.scrollView);
        drag(bar, 10, 85);      // left thumb, 0 -> 75 of its 300 px travel
        drag(bar, 310, 235);    // right thumb, 300 -> 225
        assertEquals(1000, trim.trimStartTime);
        assertEquals(3000, trim.trimEndTime);
    }

    static File trim(VideoTrimActivity trim, int option) throws Exception {
        shadowOf(trim).clickMenuItem(R.id.option_trim_video);
        choose(option);
        File out = new File(finished("trim").getOutputFile());
        assertTrue(out + " made", out.length() > 0);
        return out;
    }

    @Test
    public void trimOutKeepsTheSelectionAndCancelDeletesIt() throws Exception {
        VideoTrimActivity trim = open();
        selectOneToThree(trim);
        File out = trim(trim, 100);
        assertEquals(2.0, seconds(out.getPath()), 0.1);
        // the saving options are up; backing out of them drops the new clip
        EditorSteps.shownDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(out.exists());
        assertEquals(4.0, seconds(clip.getPath()), 0.1);
    }
}
