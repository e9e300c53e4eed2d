package com.melletro.videokit;

import android.content.DialogInterface;

/**
 * Forwards dialog dismissal to ImageListActivity.access$300.
 */
final class ImageListDismissListener implements DialogInterface.OnDismissListener {
    final ImageListActivity activity;

    ImageListDismissListener(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ImageListActivity.access$300(this.activity);
    }
}
