/*
 * Frees thumbnail memory once the thumbnail list stops scrolling. Under
 * VideoThumbnailList.thumbnailLock it refreshes the visible item count, then recycles thumbnails
 * lying more than that many positions before or after the visible range. A refresh deferred
 * through list.pendingRefresh is applied only when idle, and every scroll state change is stored
 * on the list.
 */
package com.melletro.videokit;

import android.widget.AbsListView;

import com.melletro.dialogs.AndroVidLog;

final class ThumbnailScrollListener implements AbsListView.OnScrollListener
{

    final VideoThumbnailList list;
    
    ThumbnailScrollListener( VideoThumbnailList list ) 
    {
        this.list = list;
    }
         @Override
         public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) 
         {
         }


         @Override
         public void onScrollStateChanged( AbsListView view, int scrollState ) 
         {
             int startPos = 0;
             int endPos = 0;
             
             // Thumbnails are recycled only once scrolling stops, while holding the shared
             // thumbnail lock.
             if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) 
             {
                 synchronized( VideoThumbnailList.thumbnailLock )
                 { 
                     VideoThumbnailList.updateVisibleItemCount( list );

                     // Recycle thumbnails outside the visible range plus margin
                     startPos = view.getFirstVisiblePosition() - list.visibleItemCount;
                     // For example first visible 30 with visibleItemCount 10 gives startPos 20 and
                     // recycleThumbnails(0, 20); a start of 0 or less skips the call.
                     if( startPos > 0 ) 
                     {

                         VideoListManager.getInstance( list ).recycleThumbnails( 0, startPos );
                     }

                     endPos = view.getLastVisiblePosition() + list.visibleItemCount;
                     // For example last visible 40, margin 10 and 100 items give endPos 50 and
                     // recycleThumbnails(50, 99); an endPos at or past the last index skips the
                     // call.
                     if( ( endPos < ( view.getCount() - 1 ) ) ) 
                     {
                         VideoListManager.getInstance( list ).recycleThumbnails( endPos, view.getCount() - 1 );
                     }
                     AndroVidLog.info( "Thumbnail Ready count: " + list.visibleItemCount );
                 }
             }
             
             if( ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) && 
                 ( list.pendingRefresh ) ) 
             {                                  
                 // Data changes flagged while scrolling are shown only now, so the adapter is not
                 // refreshed mid-scroll; the flag is then cleared.
                 list.thumbnailAdapter.notifyDataSetChanged();
                 list.pendingRefresh = false;

             }
             // The state is stored for every change, idle or not, after the idle work above.
             list.scrollState = scrollState;
         }
     
}
