/*
 * Tracks launches, crashes and processed files in the "apprater" shared preferences and uses them
 * on each showRatingPrompts call to decide whether to show a rate-the-app dialog or a try-Pro
 * dialog, both built in code. Stored counters are reset whenever the installed version code
 * differs from the stored one. Each dialog hands the same preferences editor to its button
 * listeners, which store the user's choice when a button is clicked. Once both opt-out flags are
 * stored, showRatingPrompts stops counting launches and shows nothing. Static fields such as
 * proTrialActive and packagePrefix are shared with those listeners.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletro.videokit.PlaybackFlags;
import com.melletro.videokit.StorageManager;

public final class AppRater {

    private static String LAUNCH_COUNT_KEY = "launch_count";
    private static String CRASH_COUNT_KEY = "crash_count";
    private static String FILE_PROCESS_COUNT_KEY = "file_process_count";
    private static String VERSION_CODE_KEY = "version_code";
    private static String FIRST_LAUNCH_DATE_KEY = "date_firstlaunch";
    /**
     * Package-private so NoThanksRateListener and RateButtonListener can set it; when true the
     * rating dialog is no longer offered.
     */
    static String DONT_SHOW_AGAIN_KEY = "dontshowagain";
    /**
     * Set by NeverTryProListener and TryProListener; when true the try-Pro dialog is no longer
     * offered.
     */
    static String NEVER_TRY_PRO_KEY = "never_try_pro_version";
    private static String appName = "AndroVid";
    /**
     * RateButtonListener reads this at click time to build the store id, so the switch in
     * showRatingPrompts also changes what later clicks open.
     */
    static String packagePrefix = "com.androvid";

    /**
     * Cached copy of the stored file-process count, refreshed only in showRatingPrompts;
     * incrementFileProcessCount tests this copy, not the stored value.
     */
    private static long fileProcessCount = 0;

    // flag - Pro version active in trial mode
    public static boolean proTrialActive = false;

    /**
     * Updates the launch statistics and shows the "rate the app" or "try Pro" dialog
     * when their conditions are met.
     *
     * @param activity
     */
    public static void showRatingPrompts(final Activity activity) {
        // The switch only goes one way: nothing in this class sets appName or packagePrefix back,
        // so they stay switched for the rest of the process even after the flag is cleared.
        if (PlaybackFlags.enabled) {
            appName = "AndroVid Pro";
            packagePrefix = "com.melletro";
        }

        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);

        try {
            final int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // A stored version that differs, including the default 0 read when none is stored yet,
            // resets the counters and the first-launch date and commits at once, before the reads
            // below pick them up.
            if (versionCode != prefs.getLong(VERSION_CODE_KEY, 0)) {
                AndroVidLog.info("Version change detected...");
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(VERSION_CODE_KEY, versionCode);
                editor.putLong(CRASH_COUNT_KEY, 0);
                editor.putLong(FILE_PROCESS_COUNT_KEY, 0);
                editor.putLong(LAUNCH_COUNT_KEY, 0);
                editor.putLong(FIRST_LAUNCH_DATE_KEY, System.currentTimeMillis());
                editor.commit();
                Utility.showChangeLog(activity);
            }
        } catch (final PackageManager.NameNotFoundException e) {
            AndroVidLog.error(e.toString());
        }

        final boolean dontShowAgain = prefs.getBoolean(DONT_SHOW_AGAIN_KEY, false);
        final boolean neverTryPro = prefs.getBoolean(NEVER_TRY_PRO_KEY, false);

        // With both opt-outs stored the launch count stops increasing as well, because nothing
        // below runs.
        if (dontShowAgain && neverTryPro) {
            AndroVidLog.verbose("AppRater - dontshowagain selected");
        } else {

            final SharedPreferences.Editor editor = prefs.edit();
            // Incremented before the checks, so the first launch counts as 1 and the dialogs can
            // fire on launches such as 5, 7, 10 and 14.
            final long launchCount = prefs.getLong(LAUNCH_COUNT_KEY, 0) + 1;
            editor.putLong(LAUNCH_COUNT_KEY, launchCount);
            AndroVidLog.verbose("AppRater - launch_count: " + launchCount);

            fileProcessCount = prefs.getLong(FILE_PROCESS_COUNT_KEY, 0);
            AndroVidLog.info("AppRater - file process count: " + fileProcessCount);
            final long crashCount = prefs.getLong(CRASH_COUNT_KEY, 0);
            AndroVidLog.verbose("AppRater - crash count: " + crashCount);

            //Get date of first launch
            Long date_firstLaunch = prefs.getLong(FIRST_LAUNCH_DATE_KEY, 0);
            // Zero means no date is stored yet; this fills it when the version-change block did
            // not, for example after a NameNotFoundException.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong(FIRST_LAUNCH_DATE_KEY, date_firstLaunch);
            }

            boolean appRating = false;

            //Wait at least 3 days before opening
            if (!dontShowAgain && (launchCount > 0) && (launchCount % 7 == 0) && (crashCount == 0)
                    && (fileProcessCount >= 5) &&
                    (System.currentTimeMillis() >= date_firstLaunch + 259200000L)) {
                final Dialog dialog = new Dialog(activity);
                dialog.setOwnerActivity(activity);
                dialog.setTitle("Rate " + appName);

                final LinearLayout ll = new LinearLayout(activity);
                ll.setOrientation(LinearLayout.VERTICAL);

                final TextView tv = new TextView(activity);
                tv.setText("Five star reviews help us improve the application. If you enjoy using "
                        + appName + ", please take a moment to rate it. Thanks for your support!");
                // 85 percent of the display width; a 1080 px wide display gives a 918 px text
                // view.
                final int width = (int) (StorageManager.getInstance().getDisplayWidth() * 0.85);
                tv.setWidth(width);
                tv.setPadding(4, 0, 4, 10);
                ll.addView(tv);

                final Button b1 = new Button(activity);
                b1.setText("Rate " + appName);
                // The listener gets this method's editor and commits it on click, after the commit
                // at the end of this method has already stored the launch count.
                b1.setOnClickListener(new RateButtonListener(activity, dialog, editor));
                ll.addView(b1);

                final Button b2 = new Button(activity);
                b2.setText("Remind me later");
                b2.setOnClickListener(new RemindLaterListener(dialog));
                ll.addView(b2);

                final Button b3 = new Button(activity);
                b3.setText("No, thanks");
                b3.setOnClickListener(new NoThanksRateListener(editor, dialog));
                ll.addView(b3);

                dialog.setContentView(ll);
                dialog.show();
                // Blocks the try-Pro dialog on the same launch: on launch 35, divisible by both 7
                // and 5, only the rating dialog can appear.
                appRating = true;
            }

            // Offered every fifth launch only while Pro playback is off, the user has not opted
            // out and no crash is recorded.
            if (!PlaybackFlags.enabled && !appRating && !neverTryPro && (crashCount == 0) && (launchCount > 0) && (launchCount % 5
                    == 0)) {
                final Dialog dialog = new Dialog(activity);
                dialog.setOwnerActivity(activity);
                dialog.setTitle("Try AndroVid Pro Now ?");

                final LinearLayout ll = new LinearLayout(activity);
                ll.setOrientation(LinearLayout.VERTICAL);

                final TextView tv = new TextView(activity);
                tv.setText("You can see AndroVid Pro version featues now within this application.");
                final int width = (int) (StorageManager.getInstance().getDisplayWidth() * 0.85);
                tv.setWidth(width);
                tv.setPadding(4, 0, 4, 10);
                ll.addView(tv);

                final Button b1 = new Button(activity);
                b1.setText("YES Try Now");
                // Accepting the trial also stores the never-try flag, so the offer is not
                // repeated.
                b1.setOnClickListener(new TryProListener(dialog, editor));
                ll.addView(b1);

                final Button b2 = new Button(activity);
                b2.setText("Maybe Later");
                b2.setOnClickListener(new MaybeLaterListener(dialog));
                ll.addView(b2);

                final Button b3 = new Button(activity);
                b3.setText("NO, Never");
                b3.setOnClickListener(new NeverTryProListener(editor, dialog));
                ll.addView(b3);

                dialog.setContentView(ll);
                // show() returns at once, so the commit below runs before the user picks any
                // button.
                dialog.show();
            }
            // Stores the new launch count and any first-launch date set above.
            editor.commit();
        }
    }

    /**
     * Reads, increments and commits the stored crash count; any nonzero count suppresses both
     * dialogs until a version change resets it to 0.
     */
    public static void incrementCrashCount(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        final long crashCount = prefs.getLong(CRASH_COUNT_KEY, 0) + 1;
        AndroVidLog.verbose("AppRater.incrementCrashCount - crashCount: " + crashCount);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(CRASH_COUNT_KEY, crashCount);
        editor.commit();
    }

    public static long getCrashCount(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        final long crashCount = prefs.getLong(CRASH_COUNT_KEY, 0);
        return crashCount;
    }

    /**
     * Stops counting once the count cached by the last showRatingPrompts call exceeds 6; the
     * rating test needs only 5. The cache is not updated here, so a session that started low keeps
     * incrementing the stored value until showRatingPrompts runs again.
     */
    public static void incrementFileProcessCount(final Activity activity) {
        if (fileProcessCount > 6) {
            return;
        }
        final SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        final long processCount = prefs.getLong(FILE_PROCESS_COUNT_KEY, 0) + 1;
        AndroVidLog.verbose("AppRater.incrementFileProcessCount - processCount: " + processCount);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(FILE_PROCESS_COUNT_KEY, processCount);
        editor.commit();
    }

    /**
     * Shown on its own, apart from the launch counters; both buttons end the Pro trial, and
     * declining also finishes the activity.
     */
    public static void showBuyProDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setTitle("BUY ANDROVID PRO?");

        final LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);

        final TextView tv = new TextView(activity);
        tv.setText("You have tried Androvid Pro. If you enjoy using it you can go for Pro version. Thanks.");
        final int width = (int) (StorageManager.getInstance().getDisplayWidth() * 0.85);
        tv.setWidth(width);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        final Button b1 = new Button(activity);
        b1.setText("BUY Pro Version");
        b1.setOnClickListener(new BuyProListener(activity, dialog));
        ll.addView(b1);

        final Button b2 = new Button(activity);
        b2.setText("No, thanks");
        b2.setOnClickListener(new DeclineBuyProListener(dialog, activity));
        ll.addView(b2);

        dialog.setContentView(ll);
        dialog.show();
    }
}
