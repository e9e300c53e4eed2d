/*
 * Performs one-time setup of the storage, temp-file, native-library, file-processing and
 * media-list singletons from the first activity that calls initialize; later calls return at once.
 */
package com.melletro;

import android.app.Activity;

import com.melletro.dialogs.TempFileManager;
import com.melletro.ffmpeg.NativeWrapper;
import com.melletro.videokit.AudioListManager;
import com.melletro.videokit.FileProcessManager;
import com.melletro.videokit.ImageListManager;
import com.melletro.videokit.StorageManager;
import com.melletro.videokit.VideoListManager;

public final class ActivityInitializer {
    private static boolean  initialized = false;

    public static void initialize(Activity activity) {
        if (initialized == false)
        {
            StorageManager.getInstance().updateDisplay(activity);
            StorageManager.getInstance().initialize(activity);
            TempFileManager.getInstance().initialize();
            NativeWrapper.getInstance().initLibraryPaths(activity.getApplicationContext());
            FileProcessManager.getInstance().initialize(activity);
            VideoListManager.getInstance(activity).initialize(null);
            ImageListManager.getInstance(activity).initialize(null);
            AudioListManager.getInstance(activity).initialize(null);
            // Set only after every step returns, so if any step throws the flag stays false and
            // the next call repeats all steps from the start.
            initialized = true;
        }
    }
}
