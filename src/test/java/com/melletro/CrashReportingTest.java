/*
 * Kills a worker thread with an uncaught exception and drives the main looper until
 * TestAndrovidApplication.ended holds that exception. It then checks for a single ending, a crash
 * count raised by one, the crash toast and exactly one matching log line under tag AndroVid.
 */
package com.melletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melletro.dialogs.AppRater;
import com.snod.otxw.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's crash path: its handler counts an uncaught exception and hands it to ACRA, which reports it. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    @Test
    public void anUncaughtExceptionIsCountedToastedAndReportedOnce() throws Exception {
        AndrovidApplication app = (AndrovidApplication) RuntimeEnvironment.getApplication();
        // Only the increase is checked, so counts left from before do not matter.
        long crashes = AppRater.getCrashCount(app);
        IllegalStateException crash = new IllegalStateException("crash on a worker");
        // Cleared so that crashes recorded by earlier tests are not counted.
        TestAndrovidApplication.ended.clear();
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join();
        // ACRA lets its toast show for 3 s, on the host's clock and the machine's, before it ends the crash
        for (int i = 0; i < 300 && !TestAndrovidApplication.ended.contains(crash); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Leaves time for a duplicate ending or log line to appear before the counts are checked.
        Thread.sleep(500);
        assertEquals(1, TestAndrovidApplication.ended.size());
        assertEquals(crashes + 1, AppRater.getCrashCount(app));
        assertEquals(app.getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowLog.getLogsForTag("AndroVid").stream()
                .filter(l -> l.msg.contains("IllegalStateException: crash on a worker")).count());
    }
}
