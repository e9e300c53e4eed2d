package com.melletro.videokit;

import android.app.Activity;

import com.actionbarsherlock.widget.SearchView;

final class SearchQueryListener2 implements SearchView.OnQueryTextListener 
{

    final VideoThumbnailList list;

    SearchQueryListener2( VideoThumbnailList activity ) 
    {
        this.list = activity;
    }
        
        
    @Override
    public boolean onQueryTextChange( String newText ) 
    {          
        // Single quotes are doubled, for example O'Neil becomes O''Neil, as SQL string literals
        // require. The filter is applied on every keystroke.
        final String filter = newText.replace( "'", "''"  );
        VideoListManager.getInstance( (Activity)list ).setSearchString( filter );
        VideoListManager.getInstance( (Activity)list ).refresh();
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
