/*
 * Loads a MediaStore micro-kind thumbnail for a video on the executor's worker thread once a
 * resolver and source are set; getThumbnail returns it, and stays null until a load succeeds.
 */
package com.melletro.action;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.player.PlayerActionType;
import com.melletro.videokit.VideoInfo;

public final class VideoThumbnailAction implements Action {

    private Bitmap thumbnail = null;
    private ContentResolver resolver = null;
    private VideoInfo source = null;

    @Override
    public final int getPriority() {
        return 0;
    }

    public final void setResolver(ContentResolver contentResolver) {
        this.resolver = contentResolver;
    }

    public final void setSource(VideoInfo sourceInfo) {
        this.source = sourceInfo;
    }

    @Override
    public final void setCanceled(boolean canceled) {
    }

    @Override
    public final PlayerActionType getType() {
        return PlayerActionType.PLAYER_ACTION_LOAD_THUMBNAIL;
    }

    @Override
    public final boolean execute() {
        boolean ok = false;

        // With no source or resolver nothing is attempted and execute returns false.
        if ((this.source != null) && (this.resolver != null)) {
            try {
                final int THUMBNAIL_KIND = MediaStore.Video.Thumbnails.MICRO_KIND;

                 this.thumbnail = MediaStore.Video.Thumbnails.getThumbnail(resolver, this.source.id, THUMBNAIL_KIND, null);
                 ok = true;
            }
            catch (Throwable t) {
                // Any Throwable, including out-of-memory errors, is caught and logged with VM
                // memory figures; ok stays false and the previous thumbnail is kept.
                AndroVidLog.error("ThumbnailLoadAction.doAction - Exception caught");
                AndroVidLog.error(t.toString());
                AndroVidLog.error("VM MAX MEMORY: " + Runtime.getRuntime().maxMemory() + " VM TOTAL MEMORY: " + Runtime.getRuntime().totalMemory() + " VM FREE MEMORY: " + Runtime.getRuntime().freeMemory());
            }
        }

        return ok;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isFailed() {
        // The executor picks its notification from isCancelled and isFailed, so with both false
        // listeners get onExecutionCompleted after each run; a failed load shows only as a null
        // thumbnail.
        return false;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final boolean runsOnUiThread() {
        return false;
    }

    @Override
    public final boolean requiresDelayReset() {
        // Only read by ActionHandler for UI-thread actions; since runsOnUiThread is false, this
        // value has no effect in the executor.
        return true;
    }

    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public final VideoInfo getSource() {
        return this.source;
    }
}
