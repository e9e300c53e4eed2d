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
    /**
     * The default handler when this one was made: ACRA's after its init, else the platform's.
     */
    final Thread.UncaughtExceptionHandler previousHandler;

    CrashUncaughtHandler(AndrovidApplication application) {
        this.application = application;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Catches Throwable so a failure here cannot throw again from inside the handler; the crash
        // then goes on to the previous handler, which reports it or ends the process.
        try {
            // The logged count is read before the increment, so it excludes this crash.
            AndroVidLog.debug("AndrovidApplication.uncaughtException, Crash Count: " + AppRater.getCrashCount(application.getApplicationContext()));
            AppRater.incrementCrashCount(application.getApplicationContext());

            ErrorReporter.getInstance().uncaughtException(thread, throwable);

            // also output the exception stack trace to the log
            throwable.printStackTrace();

        } catch (Throwable ex) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
