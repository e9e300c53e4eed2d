/*
 * Moves the tapped video one place earlier in the joiner's list, then rebuilds the sequence views
 * so their tags and order match the list.
 */
package com.melletro.videokit;

import android.view.View;

final class MoveLeftClickListener implements View.OnClickListener 
{
	final VideoJoinerActivity activity;
	
	MoveLeftClickListener(VideoJoinerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		int position = (Integer)view.getTag();
		
		VideoJoinerActivity.moveVideoLeft(activity, position);
		activity.rebuildSequenceViews();
	}
}
