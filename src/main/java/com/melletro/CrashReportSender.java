/*
 * ACRA report sender that writes only the crash's stack trace to the app's error log; the stored
 * application is not used by send.
 */
package com.melletro;

import com.melletro.dialogs.AndroVidLog;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

/**
 * Logs the stack trace of a crash report.
 *
 */
final class CrashReportSender implements ReportSender {

    final AndrovidApplication application;

    CrashReportSender(AndrovidApplication application) {
        this.application = application;
    }

    @Override
    public final void send(CrashReportData errorContent) {
        String stackTrace = errorContent.getProperty(ReportField.STACK_TRACE);
        AndroVidLog.error(stackTrace);
    }
}
