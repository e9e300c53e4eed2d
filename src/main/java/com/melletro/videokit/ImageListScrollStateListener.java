/*
 * Applies a deferred data-set update when the grid stops scrolling and records each new scroll
 * state on the activity. Unlike ImageListScrollListener, it recycles no thumbnails.
 */
package com.melletro.videokit;

import android.widget.AbsListView;

final class ImageListScrollStateListener implements AbsListView.OnScrollListener {
    //---------------------------------------------------------------------    
    final ImageListActivity activity;

    ImageListScrollStateListener(ImageListActivity activity) {
        this.activity = activity;    
    }

	//---------------------------------------------------------------------	
    @Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) 
    {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Check if the data set is dirty and we need to update it now
            if(this.activity.dataSetDirty) 
            {
                // Both calls run before the flag is cleared, so a later idle event does not repeat
                // them.
                this.activity.adapter.notifyDataSetChanged();
                this.activity.gridView.setAdapter(this.activity.adapter);
                this.activity.dataSetDirty = false;
            }
        }

        // Store the state
        this.activity.scrollState = scrollState;
    }

	//---------------------------------------------------------------------	
    @Override
	public final void onScroll(AbsListView view, int first, int count, int total) {
    }
}
