/*
 * Builds real media files with ffmpeg and registers them through the "media" provider so that the
 * app's lists find them. install must run first in each test. It resets the app's static state by
 * reflection and installs the providers, a MediaPlayer info provider that takes lengths from
 * ffprobe, the folders and a file-scheme mount receiver. video, image and audio each write a file
 * under dir and scan it, and waitFor and settle drive the main looper while worker threads finish.
 */
package com.melletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melletro.action.ActionExecutor;
import com.melletro.hoststubs.ContactsStandIn;
import com.melletro.hoststubs.MediaStoreStandIn;
import com.melletro.videokit.SDCardBroadcastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Test media: clips, images and audio made by Debian's ffmpeg in the app's folders
 * (DCIM/AndroVid/video, image, audio) and listed in the media store stand-in, as the device's
 * scanner lists them.
 */
public final class TestMedia {

    private TestMedia() {
    }

    /**
     * Registers the media store and contacts stand-ins and a thumbnail bitmap, and drops the list,
     * storage, engine, media info and temporary file singletons of an earlier test (they keep its
     * resolver, folders, screens, listeners and media ids) and its once-per-process flags, so the
     * app starts afresh.
     */
    public static void install() throws Exception {
        // Each entry is a path under com.melletro ending in a static field name:
        // "videokit.StorageManager.instance" names field instance of
        // com.melletro.videokit.StorageManager. Listed fields must be boolean, which becomes
        // false, or a reference type, which becomes null.
        for (String c : new String[] { "videokit.VideoListManager.m_Instance", "videokit.ImageListManager.instance",
                "videokit.AudioListManager.m_Instance", "videokit.StorageManager.instance",
                "videokit.FileProcessManager.instance", "ActivityInitializer.initialized",
                "ffmpeg.FfmpegActionProcessor.instance", "dialogs.AVInfoCache.s_ref",
                "dialogs.TempFileManager.instance", "videokit.FrameGrabberActivity.showedFrameGrabMessage" }) {
            // Split at the last dot, so the class part may contain dots and the field name may
            // not.
            int dot = c.lastIndexOf('.');
            java.lang.reflect.Field f = Class.forName("com.melletro." + c.substring(0, dot))
                    .getDeclaredField(c.substring(dot + 1));
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
        }
        // A fresh worker, so a listener of an earlier test cannot stop this test's actions (the old
        // worker, whose queue nothing reaches any more, stays idle).
        java.lang.reflect.Constructor<ActionExecutor> worker = ActionExecutor.class.getDeclaredConstructor();
        worker.setAccessible(true);
        java.lang.reflect.Field executor = ActionExecutor.class.getDeclaredField("instance");
        executor.setAccessible(true);
        // The private no-argument constructor is called reflectively, and its result replaces the
        // static instance.
        executor.set(null, worker.newInstance());
        // Authority "media" is served by MediaStoreStandIn and "com.android.contacts" by
        // ContactsStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        // Robolectric's MediaPlayer plays any file for its ffprobe'd length (1 s if unreadable).
        java.lang.reflect.Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                // The second argument is a zero preparation delay, so prepare completes at once.
                return new ShadowMediaPlayer.MediaInfo(durationMs(new File(
                        ((String) source.get(ds)).replaceFirst("^file://", ""))), 0);
            } catch (Exception e) {
                // Any failure in reading the field or running ffprobe falls back to one second.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        for (String d : new String[] { "video", "image", "audio" }) dir(d).mkdirs();
        // Robolectric registers manifest receivers with their actions only; a device also honours
        // the <data android:scheme="file"/> that the refresh broadcast (file://...) needs.
        IntentFilter mounted = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        mounted.addDataScheme("file");
        RuntimeEnvironment.getApplication().registerReceiver(new SDCardBroadcastReceiver(), mounted);
    }

    /** DCIM/AndroVid/{video|image|audio|tmp}. */
    public static File dir(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "AndroVid/" + name);
    }

    /** A clip of the given length (320x240, 25 fps, key frame each second, with a tone), listed. */
    public static File video(String name, int seconds) throws Exception {
        File f = new File(dir("video"), name);
        // A key-frame interval of 25 at 25 fps gives one key frame per second. -shortest ends the
        // file with the shorter of the picture and tone inputs.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=25", "-f", "lavfi", "-i",
                "sine=duration=" + seconds, "-g", "25", "-pix_fmt", "yuv420p", "-shortest", f.getPath());
        scan(f);
        return f;
    }

    /** A 320x240 picture, listed. */
    public static File image(String name) throws Exception {
        File f = new File(dir("image"), name);
        // One frame only; ffmpeg picks the image format from the file extension, such as .jpg or
        // .png.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240", "-frames:v", "1", f.getPath());
        scan(f);
        return f;
    }

    /** A tone of the given length, listed. */
    public static File audio(String name, int seconds) throws Exception {
        File f = new File(dir("audio"), name);
        ffmpeg("-f", "lavfi", "-i", "sine=duration=" + seconds, f.getPath());
        scan(f);
        return f;
    }

    /** Length in ms as ffprobe reads it, 1000 when unreadable. */
    public static int durationMs(File f) throws Exception {
        // csv=p=0 prints only the duration in seconds, such as 3.000000, which becomes 3000.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                f.getPath()).start();
        // Output is read to the end before waitFor, so the process is not left blocked on a full
        // output pipe.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        // Output that is not made of digits and dots, such as N/A or an empty string, gives 1000;
        // 2.04 gives 2040.
        return out.matches("[0-9.]+") ? (int) Math.round(Double.parseDouble(out) * 1000) : 1000;
    }

    /** Gives a SurfaceView its surface, as a shown window does (Robolectric leaves that to the test). */
    public static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
        // Iterating over a copy means a callback that adds or removes callbacks does not disturb
        // the loop. The idle then runs whatever surfaceCreated posted.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        ShadowLooper.idleMainLooper();
    }

    /** Lists a file as the media scanner does and returns its content URI. */
    public static Uri scan(File f) {
        // Relies on the "media" provider answering "scan_file" with a Bundle that carries the new
        // URI under EXTRA_STREAM.
        return RuntimeEnvironment.getApplication().getContentResolver()
                .call("media", "scan_file", f.getAbsolutePath(), null).getParcelable(Intent.EXTRA_STREAM);
    }

    public static void ffmpeg(String... args) throws Exception {
        // -y overwrites an existing file of the same name, and -v error limits output to errors.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        // stderr is merged into stdout, so a single read collects every message for the failure
        // text.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A non-zero exit fails the test with the command and ffmpeg's messages.
        assertEquals("ffmpeg " + cmd + "\n" + out, 0, p.waitFor());
    }

    /**
     * Runs the main looper and waits for the app's worker threads (thumbnails, scans, ffmpeg)
     * until the condition holds, failing after 60 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // The deadline is on real time. The condition is tested before the deadline check, so a
        // condition that holds at the last round still passes.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Lets pending thumbnail loads and posted messages run. */
    public static void settle() throws Exception {
        // Ten rounds of idling with 20 ms pauses, about 200 ms in all, give worker threads time to
        // post results; the final idle runs what the last round left queued.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
