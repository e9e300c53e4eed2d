/*
 * Handles the confirm tap of the delete screen: it deletes the activity's item ids as tracks, sets
 * result code 1, then closes the activity.
 */
package com.melletro.videokit;

import android.view.View;

final class DeleteConfirmClickListener implements View.OnClickListener
{
	final DeleteItems activity;

	DeleteConfirmClickListener(final DeleteItems items)
	{
		activity = items;
	}

	@Override
	public final void onClick(View view)
	{
		MusicUtils.deleteTracks(activity, activity.itemIds);
	    activity.setResult(1);
		activity.finish();
	}
}
