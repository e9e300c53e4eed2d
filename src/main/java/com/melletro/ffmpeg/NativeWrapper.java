/*
 * Java side of the native videokit library, which the static block loads. A lazily created
 * singleton registers an AVInfo with native code, then probes media files and runs ffmpeg or
 * system commands through native methods. Before each probe or ffmpeg run the ffmpeg library is
 * unloaded and loaded again from the path that initLibraryPaths set. Progress scale and offset are
 * staged through setters and take effect only when the next runFFmpeg starts.
 */
package com.melletro.ffmpeg;

import android.content.Context;
import android.os.Environment;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.AVInfo;
import com.melletro.videokit.PlaybackFlags;

import org.acra.ACRA;

public class NativeWrapper {

    protected static NativeWrapper instance = null;

    public static String lastCommandLine = null;

    /**
     * Set by the static block when loading videokit throws; class initialization still completes.
     */
    public static boolean libraryLoadFailed = false;

    private String ffmpegLibPath = null;
    private String videokitLibPath = null;

    private double progressScale = 1.0;
    private int progressOffset = 0;
    /**
     * Set for the next run and applied once its native progress is back to 0, so a poll between
     * two steps never reads the finished step's 100 against the next step's share.
     */
    private double nextProgressScale = 1.0;
    private int nextProgressOffset = 0;
    private StringBuilder commandBuilder = new StringBuilder();

    protected NativeWrapper() {
        registerAVInfo(new AVInfo());
    }

    /**
     * The first call creates the instance, and its constructor calls into native code.
     */
    public static NativeWrapper getInstance() {
        if (instance == null) {
            instance = new NativeWrapper();
        }
        return instance;
    }

    public final void initLibraryPaths(final Context ownerActivity) {
        // Each path is set only once from the app's data directory, and later calls keep it;
        // probeFile and runFFmpeg pass ffmpegLibPath to the native loader, so this has to run
        // before them.
        if (ffmpegLibPath == null) {
            ffmpegLibPath = ownerActivity.getApplicationInfo().dataDir + "/lib/libffmpeg.so";
            AndroVidLog.info("FFMPEG .so file: " + ffmpegLibPath);
        }
        if (videokitLibPath == null) {
            videokitLibPath = ownerActivity.getApplicationInfo().dataDir + "/lib/libvideokit.so";
            AndroVidLog.info("VIDEOKIT .so file: " + videokitLibPath);
        }
    }

    public final AVInfo probeFile(final String filepath) {
        AVInfo resultInfo = null;
        final boolean fileExists = Utility.fileExists(filepath);
        // A missing file yields AVInfo.createDefaultAVInfo() without touching the native library.
        if (!fileExists) {
            AndroVidLog.warn("ffmpegGetAVInfo: File does not exist: " + filepath);
            resultInfo = AVInfo.createDefaultAVInfo();
        } else {
            unloadFFMPEGLibrary();
            loadFFMPEGLibrary(ffmpegLibPath);
            resultInfo = getAVInfo(filepath);
        }
        return resultInfo;
    }

    public final double getProgressScale() {
        return progressScale;
    }

    public final void setProgressScale(final double pScale) {
        // Only staged here: on a fresh instance, setProgressScale(0.5) followed by
        // getProgressScale() still returns 1.0 until runFFmpeg starts.
        nextProgressScale = pScale;
    }

    public final void setProgressOffset(final int pProgressOffset) {
        nextProgressOffset = pProgressOffset;
    }

    public final int getProgressOffset() {
        return progressOffset;
    }

    public final int runFFmpeg(final String[] commandArgv, final boolean audioAction) {
        int result = -1;

        // The builder is reused across runs and each argument is followed by a space, so {"-i",
        // "a.mp4", "b.mp4"} logs as "-i a.mp4 b.mp4 ".
        if (commandBuilder.length() > 0) {
            commandBuilder.delete(0, commandBuilder.length());
        }
        for (int i = 0; i < commandArgv.length; ++i) {
            commandBuilder.append(commandArgv[i]).append(" ");
        }
        if (PlaybackFlags.debugMode) {
            AndroVidLog.info("FFMPEG : " + commandBuilder.toString());
        } else {
            AndroVidLog.verbose("FFMPEG : " + commandBuilder.toString());
        }

        // reload library
        unloadFFMPEGLibrary();
        loadFFMPEGLibrary(ffmpegLibPath);
        // Staged values are applied after the reload and before run, so progress polled during
        // this run uses them.
        progressScale = nextProgressScale;
        progressOffset = nextProgressOffset;

        if (audioAction) {
            setAudioProgress();
        }
        // Any Throwable from the native run is logged and swallowed, which leaves result at -1;
        // CompoundFileProcessAction treats that as a failure.
        try {
            result = run(commandArgv);
        } catch (final Throwable ex) {
            AndroVidLog.error("NativeWrapper.ffmpegRun - Exception: " + ex.toString());
        }
        // Reset after every run, so callers must set the scale and audio progress again before
        // each runFFmpeg. The finished run keeps its own until the next one starts.
        nextProgressScale = 1.0;
        nextProgressOffset = 0;
        return result;
    }

    public final void runSystemCommand(final String cmd) {
        AndroVidLog.info("AndroVid", "System Command: " + cmd);
        runSystemCmd(cmd);
    }

    /**
     * If the static block failed to load videokit, calling any of these native methods throws
     * UnsatisfiedLinkError.
     */
    private native void registerAVInfo(final AVInfo infoCls);
    private native void loadFFMPEGLibrary(final String path);

    private native int run(final String[] c);
    private native void runSystemCmd(final String cmd);

    public native int getProgress();

    public native void cancelAction();

    private native void unloadFFMPEGLibrary();

    private native AVInfo getAVInfo(final String filepath);

    public native void setAudioProgress();

    static {
        // Runs once when the class is initialized; on failure it logs whether the .so exists under
        // the Environment data directory and reports the exception through ACRA without
        // rethrowing.
        try {
            System.loadLibrary("videokit");
        } catch (final Throwable ex) {
            final String videokitPath = Environment.getDataDirectory() + "/lib/libvideokit.so";
            AndroVidLog.error("Cannot load libvideokit.so!!!");
            AndroVidLog.error("videokit.so filepath : " + videokitPath + " EXISTS: "
                    + Utility.fileExists(videokitPath));
            libraryLoadFailed = true;
            ACRA.getErrorReporter().handleSilentException(ex);
        }
    }
}
