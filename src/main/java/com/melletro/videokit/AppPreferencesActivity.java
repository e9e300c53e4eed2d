/*
 * Shows the app's settings screen from the preferences XML resource. It attaches the video list,
 * storage and image list managers as change listeners on the default shared preferences, so each
 * manager sees a setting change as soon as it is made. The listeners are registered in onStart and
 * removed in onDestroy.
 */
package com.melletro.videokit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.melletro.dialogs.AndroVidLog;
import com.snod.otxw.R;

public class AppPreferencesActivity extends PreferenceActivity {
	
	private SharedPreferences prefs			= null; 

	  
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences);
	    // onStart and onDestroy both use prefs, so it has to be set here. The listeners are
	    // attached to this default preferences object.
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
	  }
	 
	  @Override
	  protected void onDestroy() {
			
			AndroVidLog.verbose("AppPreferencesactivity onDestroy"); //$NON-NLS-1$
			        
	        // Removes the instances returned by the same getInstance calls used in onStart, so the
	        // managers stop getting change callbacks once this screen is gone.
	        prefs.unregisterOnSharedPreferenceChangeListener(VideoListManager.getInstance(this));
	        prefs.unregisterOnSharedPreferenceChangeListener(StorageManager.getInstance());
	        prefs.unregisterOnSharedPreferenceChangeListener(ImageListManager.getInstance(this));
	        
		    super.onDestroy();
	  }
		  
	  @Override
	  protected void onStart() {
		    
		    AndroVidLog.verbose("AppPreferencesactivity onStart"); //$NON-NLS-1$
		        		    
		    // Each call to onStart registers the three managers again.
		    prefs.registerOnSharedPreferenceChangeListener(VideoListManager.getInstance(this));
		    prefs.registerOnSharedPreferenceChangeListener(StorageManager.getInstance());
		    prefs.registerOnSharedPreferenceChangeListener(ImageListManager.getInstance(this));
		    super.onStart();
	   }

}
