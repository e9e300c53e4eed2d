/*
 * Handles the decline button of AppRater.showBuyProDialog: it dismisses the dialog, clears
 * AppRater.proTrialActive and PlaybackFlags.enabled to end the Pro trial, then finishes the owning
 * activity.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.melletro.videokit.PlaybackFlags;

final class DeclineBuyProListener implements android.view.View.OnClickListener {
    private final Dialog dialog;
    private final Activity activity;

    DeclineBuyProListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Utility.dismissDialog(dialog);
        AppRater.proTrialActive = false;
        PlaybackFlags.enabled = false;
        activity.finish();
    }
}
