/*
 * Loads a MediaStore micro-kind thumbnail for an image on the executor's worker thread; callers
 * set a resolver and source, schedule the action, and read the result afterward through
 * getThumbnail.
 */
package com.melletro.action;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.player.PlayerActionType;
import com.melletro.videokit.ImageInfo;

public final class ImageThumbnailAction implements Action {

    private Bitmap thumbnail = null;
    private ContentResolver resolver = null;
    private ImageInfo source = null;

    @Override
    public final int getPriority() {
        // Priority 0 sorts before any positive priority; equal priorities run in scheduling order.
        return 0;
    }

    public final void setResolver(ContentResolver contentResolver) {
        this.resolver = contentResolver;
    }

    public final void setSource(ImageInfo sourceInfo) {
        this.source = sourceInfo;
    }

    @Override
    public final void setCanceled(boolean canceled) {
    }

    @Override
    public final PlayerActionType getType() {
        return PlayerActionType.PLAYER_ACTION_LOAD_IMAGE_THUMBNAIL;
    }



    @Override
    public final boolean execute() {
        boolean ok = false;

        try {
            final int THUMBNAIL_KIND = MediaStore.Images.Thumbnails.MICRO_KIND;
            // There is no null check here: a null source throws inside the try, is caught, and
            // execute returns false.
            thumbnail = MediaStore.Images.Thumbnails.getThumbnail(resolver, this.source.imageId, THUMBNAIL_KIND, null);
            ok = true;
        }
        catch (Throwable t) {
            AndroVidLog.error("ThumbnailLoadAction.doAction - Exception caught");
            AndroVidLog.error(t.toString());
            AndroVidLog.error("VM MAX MEMORY: " + Runtime.getRuntime().maxMemory() + " VM TOTAL MEMORY: " + Runtime.getRuntime().totalMemory() + " VM FREE MEMORY: " + Runtime.getRuntime().freeMemory());
        }

        return ok;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isFailed() {
        return false;
    }

    @Override
    public final boolean isFinished() {
        // Always false, so removeFinishedActions never drops this action from the queue.
        return false;
    }

    @Override
    public final boolean runsOnUiThread() {
        // Runs on the worker thread, so the executor calls execute directly and requiresDelayReset
        // is not consulted.
        return false;
    }

    @Override
    public final boolean requiresDelayReset() {
        return true;
    }

    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public final ImageInfo getSource() {
        return this.source;
    }
}
