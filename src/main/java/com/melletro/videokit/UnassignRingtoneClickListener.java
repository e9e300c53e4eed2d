/*
 * Clears the custom ringtone of the contact chosen in the unassign dialog, then tells the user,
 * reloads the track list so its contact marks update, and closes the dialog.
 */
package com.melletro.videokit;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;

final class UnassignRingtoneClickListener implements View.OnClickListener
{
	final UnassignRingtoneDialog dialog;
	
	UnassignRingtoneClickListener(UnassignRingtoneDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view)
	{
		// The spinner position doubles as the ringtoneContacts index because loadContacts added
		// entries in ringtoneContacts order.
		int idx = dialog.contactsSpinner.getSelectedItemPosition();			
		// An empty spinner (no contacts, or a null list) has nothing to unassign.
		if (idx<0) return;
		MediaEntry e = (MediaEntry) dialog.selectedVideo.ringtoneContacts.elementAt(idx);
		// The entry's index field is used as the contact's row id in the contacts table.
		Uri dstUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, e.index);
		
		ContentResolver resolver = dialog.activity.getContentResolver();
		ContentValues values = new ContentValues(1);
		
		// Only the CUSTOM_RINGTONE column of that one contact is written, with an empty value.
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "");
		resolver.update(dstUri, values, null, null);
		
		AndroVidLog.debug("Assigned ringtone to : " + dstUri.toString());
		
		Toast.makeText(dialog.activity, "Ringtone unassigned.", Toast.LENGTH_SHORT).show();
		// The reload runs after the update, so the track list sees the removed assignment.
		AudioListManager.getInstance(dialog.activity).reload();
		
		Utility.dismissDialog(dialog);
	}
}
