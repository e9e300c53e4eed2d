/*
 * Moves the tapped video one place later in the joiner's list, then rebuilds the sequence views so
 * their tags and order match the list.
 */
package com.melletro.videokit;

import android.view.View;

final class MoveRightClickListener implements View.OnClickListener
{
	final VideoJoinerActivity activity;
	
	MoveRightClickListener(VideoJoinerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		int position = (Integer)view.getTag();
		
		VideoJoinerActivity.moveVideoRight(activity, position);
		activity.rebuildSequenceViews();
	}
}
