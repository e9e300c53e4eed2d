/*
 * Delivers ImageListManager's update messages on the main looper. An arg1 of 1 calls
 * onListUpdated, and 2 calls onCheckedCountChanged with the checked-image count read when the
 * message is handled, not when it was sent. While no update listener is set, messages are dropped.
 */
package com.melletro.videokit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ImageListHandler extends Handler
{
    final ImageListManager manager;

    //---------------------------------------------------------------------
    ImageListHandler(ImageListManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    //---------------------------------------------------------------------
    @Override
    public final void handleMessage(Message msg) {
        int what = msg.arg1;

        if(this.manager.updateListener != null)
        {
            if(what == 1)
                this.manager.updateListener.onListUpdated();
            else if(what == 2) 
                this.manager.updateListener.onCheckedCountChanged(manager.checkedImages.size());
        }
    }
}
