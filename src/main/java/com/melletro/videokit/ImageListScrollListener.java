/*
 * When scrolling stops, frees the thumbnails of rows far from the visible range, applies any
 * deferred data-set update and records the scroll state on the activity. thumbnailReadyCount sets
 * how many rows on each side of the visible range keep their thumbnails.
 */
package com.melletro.videokit;

import android.widget.AbsListView;

import com.melletro.dialogs.AndroVidLog;

final class ImageListScrollListener implements AbsListView.OnScrollListener {
    final ImageListActivity activity;

    ImageListScrollListener(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Holds the lock across the recount and both recycle calls.
            synchronized(ImageListActivity.thumbnailLock) {
                this.activity.updateThumbnailReadyCount();

                // Recycle upper and lower
                int bottom = view.getFirstVisiblePosition() - this.activity.thumbnailReadyCount;
                if(bottom > 0)
                    ImageListManager.getInstance(this.activity).recycleThumbnails(0, bottom);
                // Below the visible range the rule is the same: a last visible row of 70 in a
                // 200-row grid gives top 90, and rows 90 to 199 are recycled.
                int top = view.getLastVisiblePosition() + this.activity.thumbnailReadyCount;
                if(top < view.getCount() - 1)
                    ImageListManager.getInstance(this.activity).recycleThumbnails(top, view.getCount() - 1);
                
                AndroVidLog.info("Thumbnail Ready count: " + this.activity.thumbnailReadyCount);
            }
        }
     
        // Check if the data set is dirty and we need to update it now
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.activity.dataSetDirty) {             
            // An update deferred while scrolling is applied only once the grid is idle, and the
            // flag is then cleared so it is not repeated.
            this.activity.adapter.notifyDataSetChanged();
            this.activity.gridView.setAdapter(this.activity.adapter);
            this.activity.dataSetDirty = false;
        }
     
        // Store the state
        this.activity.scrollState = scrollState;
    }

    @Override
    public final void onScroll(AbsListView absListView, int first, int last, int total) {
    }
}
