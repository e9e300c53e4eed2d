/*
 * Sets up the process: the bootstrap context initializer runs when the base context is attached,
 * then onCreate installs ACRA crash reporting and a crash-counting uncaught-exception handler
 * unless the user's preference turns reporting off.
 */
package com.melletro;

import app.bootstrap.BootstrapApplication;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.videokit.PlaybackFlags;
import com.melletro.videokit.ProgressDialog;
import com.snod.otxw.R;

import java.lang.ref.WeakReference;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

// define annotation to generate the crash report
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY", resToastText = R.string.crash_toast_text, logcatArguments = { "-t", "300", "ActivityManager:I", "AndroVid:D", "*:S" }, mode = ReportingInteractionMode.TOAST,
        forceCloseDialogAfterToast = true
)
public class AndrovidApplication extends Application {

    // Held weakly, so this reference does not keep the dialog from being garbage-collected;
    // readers must check get() for null.
    public WeakReference<ProgressDialog> progressDialogRef;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BootstrapApplication.initialize(this);
    }

    @Override
    public void onCreate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A missing preference, or no preferences object, counts as enabled.
        boolean crashReportingEnabled = (prefs != null) ? prefs.getBoolean("pref.crash_reporting", true) : true;

        if (crashReportingEnabled == true) {
            AndroVidLog.debug("Crash reporting enabled.");

            // Trigger the initialization of ACRA
            try
            {
                // ACRA failures are only logged; the uncaught handler below is installed either
                // way.
                ACRA.init(this);

                if (PlaybackFlags.debugMode == true) {
                    // In debug mode ACRA's reports go to CrashReportSender, which writes the stack
                    // trace to the log.
                    ACRA.getErrorReporter().setReportSender(new CrashReportSender(this));
                }
            }
            catch (Throwable e) {
                AndroVidLog.error("Exception from ACRA.init(): " + e.toString());
            }

            // Created after ACRA.init, so the handler it saves as previous is the one ACRA
            // installed when init succeeded.
            Thread.setDefaultUncaughtExceptionHandler(new CrashUncaughtHandler(this));
        }
        else {
            AndroVidLog.warn("Crash reporting NOT enabled.");
        }

        super.onCreate();
    }
}
