/*
 * Handles the try-Pro dialog's accept button: it turns on PlaybackFlags.enabled and
 * AppRater.proTrialActive, static fields that this code keeps only in memory, dismisses the
 * dialog, and commits the never-try flag so the offer is not repeated.
 */
package com.melletro.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.melletro.videokit.PlaybackFlags;

final class TryProListener implements android.view.View.OnClickListener {
    private final Dialog dialog;
    private final SharedPreferences.Editor editor;

    TryProListener(Dialog dialog, SharedPreferences.Editor editor) {
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        PlaybackFlags.enabled = true;
        AppRater.proTrialActive = true;
        Utility.dismissDialog(dialog);
        editor.putBoolean(AppRater.NEVER_TRY_PRO_KEY, true);
        editor.commit();
    }
}
