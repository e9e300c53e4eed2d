/*
 * Removes the tapped video from the joiner's list and redraws the sequence views.
 */
package com.melletro.videokit;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener 
{	
	final VideoJoinerActivity activity;
	
	DeleteClickListener(VideoJoinerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		int position = (Integer)view.getTag();
		
		// Position is an int here, so this removes by index, not by value.
		activity.videoList.remove(position);
		activity.rebuildSequenceViews();
	}
}
