/*
 * Dismisses the try-Pro dialog without storing anything, so the offer can return on a later fifth
 * launch.
 */
package com.melletro.dialogs;

import android.app.Dialog;
import android.view.View;

final class MaybeLaterListener implements android.view.View.OnClickListener {
    private final Dialog dialog;

    MaybeLaterListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Utility.dismissDialog(dialog);
    }
}
