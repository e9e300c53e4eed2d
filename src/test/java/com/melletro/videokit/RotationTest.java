/*
 * Rotates the clip twice from its long-press menu, first with true rotation and then with quick
 * rotation. Both results are inspected with probe on the output file. True rotation swaps the
 * stored width and height. Quick rotation keeps the frame size and writes a -90 rotation into the
 * stream's side data, after the user accepts a warning.
 */
package com.melletro.videokit;

import static com.melletro.videokit.EditorSteps.choose;
import static com.melletro.videokit.EditorSteps.finished;
import static com.melletro.videokit.EditorSteps.longPressAndChoose;
import static com.melletro.videokit.EditorSteps.probe;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.melletro.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RotationTest {

    @Before
    public void media() throws Exception {
        TestMedia.install();
        TestMedia.video("clip.mp4", 2);
    }

    @Test
    public void trueRotationTurnsThePictureAndQuickRotationSetsTheTag() throws Exception {
        longPressAndChoose(0, 11); // Rotate / flip
        choose(1); // 90 degrees clockwise
        choose(6); // true rotation
        String turned = finished("rotation").getOutputFile();
        // Probe prints width and height on separate lines, so 240 then 320 is the turned frame.
        // The quick result below keeps 320 by 240.
        assertEquals("240\n320", probe(turned, "v:0", "stream=width,height"));

        longPressAndChoose(0, 11);
        choose(1);
        choose(7); // quick rotation: a warning first
        // The positive button accepts the warning; only then does the quick rotation run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String tagged = finished("quick rotation").getOutputFile();
        assertEquals("320\n240", probe(tagged, "v:0", "stream=width,height"));
        assertEquals("-90", probe(tagged, "v:0", "stream_side_data=rotation"));
    }
}
