package com.melletro;

import org.acra.ACRA;

/**
 * The app as the host runs it. ACRA's default report sender posts over Apache HttpClient, which a device
 * supplies through the legacy library the manifest asks for and this host lacks: its sender thread would
 * die, and the app's uncaught-exception handler would hand that death back to ACRA, again and again. Here
 * reports go to the app's own CrashReportSender, which logs them, as the app does in debug mode.
 */
public class TestAndrovidApplication extends AndrovidApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.getErrorReporter().setReportSender(new CrashReportSender(this));
    }
}
