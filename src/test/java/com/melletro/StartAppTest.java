/*
 * Launches the manifest's launcher activity with two clips and two pictures in place, then prints
 * a text dump of its visible views and the media counts. It asserts the application class, at
 * least four clickable views with text and four media items in all.
 */
package com.melletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletro.videokit.ImageListManager;
import com.melletro.videokit.VideoListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a launcher does: the activity that the manifest names for MAIN/LAUNCHER,
 * inside the host, with the media store stand-in holding a few clips and pictures, and prints what its
 * screen holds. The README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherScreenShowsItsButtons() throws Exception {
        // The device's media store holds a few clips and pictures (made by ffmpeg) for the lists.
        TestMedia.install();
        // Two videos plus the two images below are the 4 that the last assertion expects.
        TestMedia.video("beach.mp4", 3);
        TestMedia.video("party.mp4", 2);
        TestMedia.image("sea.jpg");
        TestMedia.image("hill.png");

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // view tree is built as it would be on screen.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();

        StringBuilder screen = new StringBuilder(activity.getTitle() + "\n");
        describe(activity.getWindow().getDecorView(), "", screen);
        // Both counts come from the app's list singletons, which TestMedia.install reset, so they
        // reflect only this test's media.
        int videos = VideoListManager.getInstance(activity).getCount();
        int images = ImageListManager.getInstance(activity).getCount();
        screen.append("media store: ").append(videos).append(" videos, ").append(images).append(" images\n");
        System.out.println(screen);

        assertTrue(activity.getApplication() instanceof AndrovidApplication);
        int clickable = 0;
        // A line counts when its view is clickable and shows text, that is, it has a quoted label
        // followed by [clickable]. A clickable view with empty text is not counted.
        for (String line : screen.toString().split("\n")) {
            if (line.contains("[clickable]") && line.contains("\"")) clickable++;
        }
        assertTrue("launcher shows its four buttons:\n" + screen, clickable >= 4);
        assertEquals("the lists find the media:\n" + screen, 4, videos + images);
    }

    /**
     * Depth-first dump with two spaces of indent per level. A view that is not VISIBLE is skipped
     * together with its whole subtree, so hidden buttons are never counted.
     */
    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        // Empty text prints no quotes, which keeps such views out of the clickable count.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.isClickable()) out.append(" [clickable]");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + "  ", out);
        }
    }
}
