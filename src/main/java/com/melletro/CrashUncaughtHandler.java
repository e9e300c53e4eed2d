package com.melletro;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.AppRater;

import org.acra.ErrorReporter;

/**
 * Uncaught exception handler. Logs and increments the crash count and forwards the crash
 * to ACRA.
 */
final class CrashUncaughtHandler implements Thread.UncaughtExceptionHandler {

    final AndrovidApplication application;

    CrashUncaughtHandler(AndrovidApplication application) {
        this.application = application;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Catches Throwable so a failure here cannot throw again from inside the handler.
        try {
            // The logged count is read before the increment, so it excludes this crash.
            AndroVidLog.debug("AndrovidApplication.uncaughtException, Crash Count: " + AppRater.getCrashCount(application.getApplicationContext()));
            AppRater.incrementCrashCount(application.getApplicationContext());

            ErrorReporter.getInstance().uncaughtException(thread, throwable);

            // also output the exception stack trace to the log
            throwable.printStackTrace();

        } catch (Throwable ex) {
            // Ignored
        }
    }
}
