/*
 * Test screen that narrows the shared video list to entries matching the search string "_TEST_",
 * refreshes it and shows it through a thumbnail adapter in the log list view. It then sets up
 * rotation menus, native library paths and the file-process and video-list managers. onDestroy
 * clears the search string again.
 */
package com.melletro.videokit;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melletro.ffmpeg.NativeWrapper;
import com.snod.otxw.R;

public class TestActivity extends SherlockActivity {
	
	RotationHandler rotationHandler = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.log_activity);
		
	    // The manager is obtained through getInstance, so this search string stays set on it until
	    // onDestroy clears it.
	    VideoListManager.getInstance(this).setSearchString("_TEST_");
	    VideoListManager.getInstance(this).refresh();
    	
	    // Fill the list
    	ListView listView = (ListView) findViewById(R.id.log_list);
    	ThumbnailAdapter adapter = new ThumbnailAdapter(this, this);    	
    	listView.setAdapter(adapter);
		listView.invalidate();
		
		rotationHandler = new RotationHandler();
		rotationHandler.initMenus(this);
		
		NativeWrapper.getInstance().initLibraryPaths(this.getApplicationContext());
		FileProcessManager.getInstance().initialize(this);
		VideoListManager.getInstance(this).initialize(this);
	  }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The item is added without an id, so onOptionsItemSelected can recognise it only by its
	    // title.
	    menu.add("RUN");			    
	    
	    return true;
	  }
	
	
	// menu option has been selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		String title = item.getTitle().toString();
		
		if (title.equalsIgnoreCase("RUN")) {
			
    	}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		
		// Clears the filter set in onCreate because the manager instance is not owned by this
		// activity.
		VideoListManager.getInstance(this).setSearchString((String)null);
		super.onDestroy();
	}
	
}
