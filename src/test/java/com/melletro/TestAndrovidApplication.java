/*
 * Wraps the app's onCreate with two replacements, one placed before it and one after it, and
 * exposes ended so tests can see which crashes finished.
 */
package com.melletro;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.acra.ACRA;

/**
 * The app as the host runs it. ACRA's default report sender posts over Apache HttpClient, which a device
 * supplies through the legacy library the manifest asks for and this host lacks: its sender thread would
 * die, and the app's uncaught-exception handler would hand that death back to ACRA, again and again. Here
 * reports go to the app's own CrashReportSender, which logs them, as the app does in debug mode.
 */
public class TestAndrovidApplication extends AndrovidApplication {

    /** The crashes that ended at the platform's handler, the last step of each. */
    static final List<Throwable> ended = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        // The platform's default handler, which ACRA saves at its init and calls after its toast: on a
        // device it ends the process; here it records the crash and lets the calling thread end.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> ended.add(throwable));
        // Runs after the handler is set, so whatever the app's start-up saves as the default
        // handler is the recording one.
        super.onCreate();
        // Set after the app's start-up, so it replaces the sender configured there.
        ACRA.getErrorReporter().setReportSender(new CrashReportSender(this));
    }
}
