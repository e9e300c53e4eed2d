/*
 * Handles the buy button of AppRater.showBuyProDialog: it starts the purchase through
 * Utility.buyProVersion, dismisses the dialog, and ends the Pro trial by clearing
 * AppRater.proTrialActive and PlaybackFlags.enabled.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.melletro.videokit.PlaybackFlags;

final class BuyProListener implements android.view.View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    BuyProListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Utility.buyProVersion(activity);
        Utility.dismissDialog(dialog);
        AppRater.proTrialActive = false;
        PlaybackFlags.enabled = false;
    }
}
