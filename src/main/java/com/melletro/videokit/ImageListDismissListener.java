/*
 * Holds the activity given at construction and calls its onMenuDismissed on every dismiss,
 * whatever dialog is passed in.
 */
package com.melletro.videokit;

import android.content.DialogInterface;

/**
 * Forwards dialog dismissal to ImageListActivity.onMenuDismissed.
 */
final class ImageListDismissListener implements DialogInterface.OnDismissListener {
    final ImageListActivity activity;

    ImageListDismissListener(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.onMenuDismissed();
    }
}
