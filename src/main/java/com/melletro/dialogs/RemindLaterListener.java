/*
 * Dismisses the rating dialog without storing anything, so it can return on a later seventh launch
 * once its other conditions hold.
 */
package com.melletro.dialogs;

import android.app.Dialog;
import android.view.View;

final class RemindLaterListener implements android.view.View.OnClickListener {
    private final Dialog dialog;

    RemindLaterListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Utility.dismissDialog(dialog);
    }
}
