/*
 * A dialog listing the contacts that use a track as their ringtone, with buttons to clear the
 * chosen one's ringtone or to cancel. onCreate builds the spinner adapter and wires both buttons;
 * loadContacts then fills the spinner from the given track's contact list, and the unassign
 * listener reads the choice back through contactsSpinner and selectedVideo. onStart sets the
 * window width before the dialog is shown.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.snod.otxw.R;

/** Dialog for removing the custom ringtone of a contact **/

public final class UnassignRingtoneDialog extends Dialog 
{
    /**
     * Set from the constructor's context, so that context must be an Activity or the cast fails.
     */
    Activity activity = null;
    
    Spinner contactsSpinner = null;
    AudioInfo selectedVideo = null;
    
    private ArrayAdapter contactsAdapter = null;
    
    public UnassignRingtoneDialog(Context context) 
    {
            super(context);
            
            this.activity = (Activity)context;
    }

    /**
     * Needs onCreate to have run first, since contactsAdapter is only made there; each call
     * replaces the whole list.
     */
    public final void loadContacts( AudioInfo selectedVideo)
    {
    	this.selectedVideo = selectedVideo;
            
            // Entries are added in the same order as ringtoneContacts, so a spinner position is also
            // an index into ringtoneContacts.
            contactsAdapter.clear();
            
            // A null ringtoneContacts list leaves the spinner empty.
            if(this.selectedVideo.ringtoneContacts != null)
            {
                    for(int i=0;i<this.selectedVideo.ringtoneContacts.size();i++)
                    {
			MediaEntry e = (MediaEntry) this.selectedVideo.ringtoneContacts.elementAt(i);
			// Each contact is shown by its entry's path field.
			contactsAdapter.add(e.path);                          
                    }
            }
    }

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.unassign_contact_dialog);
        
        contactsSpinner = (Spinner) findViewById(R.id.contacts_spinner);
        
        contactsAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item );
        contactsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contactsSpinner.setAdapter(contactsAdapter);
        
        Button btn = (Button) findViewById(R.id.unassign_button);
        btn.setOnClickListener(new UnassignRingtoneClickListener(this));
        
        btn = (Button) findViewById(R.id.cancel_button);
        btn.setOnClickListener(new UnassignCancelClickListener(this));
	}
	
	// dialog width is three quarters of the smaller display dimension
	@Override
	protected final void onStart()
	{
		int w = StorageManager.getInstance().getDisplayWidth();
		int h = StorageManager.getInstance().getDisplayHeight();
		int targetW;
		WindowManager.LayoutParams params;
		
		// For a 1080 by 1920 display, w is the smaller, so the width becomes 810.
		if(w<h)
		{
			targetW = (int) (w*0.75);
		}
		else
		{
			targetW = (int) (h*0.75);
		}

		params = getWindow().getAttributes();
		params.width = targetW;
		getWindow().setAttributes(params);
		super.onStart();
	}
}
