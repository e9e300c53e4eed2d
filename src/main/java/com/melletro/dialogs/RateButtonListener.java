/*
 * Handles the rating dialog's rate button: it starts a VIEW intent on the store details URI for
 * AppRater.packagePrefix, read at click time, then dismisses the dialog and commits the
 * don't-show-again flag so the rating dialog is not offered again. startActivity runs first, so if
 * it throws, the flag is not stored.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateButtonListener implements android.view.View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;
    private final SharedPreferences.Editor editor;

    RateButtonListener(Activity activity, Dialog dialog, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(AppRater.packagePrefix).toString())));
        Utility.dismissDialog(dialog);
        editor.putBoolean(AppRater.DONT_SHOW_AGAIN_KEY, true);
        editor.commit();
    }
}
