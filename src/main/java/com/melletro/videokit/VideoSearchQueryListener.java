/*
 * Filters the video list while the search text changes: each change stores the text in the shared
 * VideoListManager and refreshes it, and submitting adds nothing.
 */
package com.melletro.videokit;

import com.actionbarsherlock.widget.SearchView;

final class VideoSearchQueryListener implements SearchView.OnQueryTextListener 
{

    final VideoThumbnailList list;

    VideoSearchQueryListener( VideoThumbnailList activity ) 
    {
        this.list = activity;
    }
        
        
    @Override
    public boolean onQueryTextChange( String newText ) 
    {          
        // The text is bound as a LIKE argument, so it is passed as typed. The filter is applied
        // on every keystroke.
        VideoListManager.getInstance( list ).setSearchString( newText );
        // Comes after the text is stored, so the refresh works with the new string; returning
        // false leaves the SearchView's default handling in place.
        VideoListManager.getInstance( list ).refresh();
        return false;
    }
        
        
    @Override
    public boolean onQueryTextSubmit( String query ) 
    {
        // Returning false leaves submission to the SearchView's default handling. Filtering
        // already happened while typing.
        return false;
    }
}
