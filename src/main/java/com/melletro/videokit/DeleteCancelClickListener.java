/*
 * Cancel button handler for the delete screen; it only closes the activity.
 */
package com.melletro.videokit;

import android.view.View;

final class DeleteCancelClickListener implements View.OnClickListener
{
	final DeleteItems activity;

	DeleteCancelClickListener(final DeleteItems items)
	{
		activity = items;
	}

	/**
	 * Closes without deleting or setting a result, so the caller sees RESULT_CANCELED.
	 */
	@Override
	public final void onClick(View view)
	{
		activity.finish();
	}
}
