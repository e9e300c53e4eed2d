/*
 * Handles the try-Pro dialog's refusal: it stores the never-try flag through the editor passed in
 * by AppRater.showRatingPrompts and commits it at once, then dismisses the dialog; a null editor
 * only dismisses.
 */
package com.melletro.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NeverTryProListener implements android.view.View.OnClickListener {

    private final SharedPreferences.Editor editor;
    private final Dialog dialog;

    NeverTryProListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (editor != null) {
            editor.putBoolean(AppRater.NEVER_TRY_PRO_KEY, true);
            editor.commit();
        }
        Utility.dismissDialog(dialog);
    }
}
