/*
 * Filters the track list by title as the search text changes; a submit adds nothing.
 */
package com.melletro.videokit;

import com.actionbarsherlock.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener
{
	final TrackBrowserActivity activity;
	
	SearchQueryListener(TrackBrowserActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onQueryTextChange(String newText)
	{
		// AudioListManager escapes single quotes for the title filter
		AudioListManager.getInstance(activity).setTitleFilter(newText);
		AudioListManager.getInstance(activity).reload();
		
		// Returning false leaves the search view to its default handling.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		return false;
	}
}
