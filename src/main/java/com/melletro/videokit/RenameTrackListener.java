/*
 * Saves the text typed in the rename dialog as the title of the selected track in the media store,
 * reloads the track list and removes dialog 11.
 */
package com.melletro.videokit;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.EditText;

final class RenameTrackListener implements DialogInterface.OnClickListener
{
	private final EditText titleInput;
	final TrackBrowserActivity activity;
	
	RenameTrackListener(TrackBrowserActivity activity, EditText text)
	{
		this.activity = activity;
		titleInput = text;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ContentValues values = new ContentValues(1);
		
		values.put(MediaStore.Audio.Media.TITLE, titleInput.getText().toString());
		// Only the row whose _ID equals selectedTrackId changes; the update runs before the reload
		// so the list picks up the new title.
		activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_ID="+activity.selectedTrackId, null);
		
		//reload the track list
		AudioListManager.getInstance(activity).reload();
		
		activity.removeDialog(11);
	}
}
