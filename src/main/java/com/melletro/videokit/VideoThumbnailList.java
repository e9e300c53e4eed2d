/*
 * Shows the device's videos as thumbnails, in a list or a grid, and lets the user act on one of
 * them. VideoListManager supplies the videos and the selected video, and it calls back into this
 * activity through onChanged and onFailed. Those callbacks refresh the adapter only when scrolling
 * allows it; otherwise they set pendingRefresh. A long press opens an options dialog whose items
 * lead to the static helpers near the end, which open editing screens or dialogs for the selected
 * video. Listener registration follows the lifecycle: onStart and onRestart register, and onPause,
 * onStop and onDestroy unregister. When started with ACTION_PICK, the activity hands a tapped
 * video's URI back as its result instead of offering edits.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.AppRater;
import com.melletro.dialogs.ScanCallback;
import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.ffmpeg.NativeWrapper;
import com.melletro.gui.ItemPickerDialog;
import com.melletro.gui.LayoutDimens;
import com.snod.otxw.R;

public class VideoThumbnailList extends SherlockActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ScanCallback, AudioFormatListener, VideoListUpdateListener, Refreshable
{      
	/**
	 * Static, so every instance shares it. onChanged reads it to decide whether the list view
	 * needs the adapter set again.
	 */
	private static boolean adapterAttached = true;
	/**
	 * Being public and static, it can be set while this activity is stopped. onRestart shows it
	 * once as a long toast and then clears it.
	 */
	public static String pendingToast = null;
	public static ListState listState = new ListState();
	static final Object thumbnailLock = new Object();
	
	/**
	 * Built in onCreate only outside pick mode, so it stays null while picking.
	 */
	private ItemPickerDialog optionsMenu = null;
	VideoThumbnailAdapter thumbnailAdapter = null;
	
	private SharedPreferences prefs = null;
	
	/**
	 * Read from the preferences in onCreate. onSharedPreferenceChanged may change it later without
	 * rebuilding the screen. onRestart then compares it with the view that was actually built.
	 */
	ViewMode viewMode = ViewMode.LIST;   
	
	VideoDetailsDialogCreator detailsDialogs;
    /**
     * Set when onChanged or onFailed skip a notify because the view is scrolling.
     */
    protected boolean pendingRefresh = false;
    // scroll state of the list or grid
    protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Builds the rotation dialogs 18 and 21 that onCreateDialog asks for.
     */
    RotationHandler rotationHandler = null;
    
    private Animation fadeInAnimation;
    
    /**
     * Only one of listView and gridView is assigned in onCreate, chosen by viewMode at that
     * moment. The other stays null, which tells onRestart which layout exists.
     */
    ListView listView = null;
    GridView gridView = null;
    /**
     * Written by updateVisibleItemCount and never negative after it runs.
     */
    int visibleItemCount = 0; 
    boolean pickingOnly = false; // true when started with ACTION_PICK to only pick a video
    
    /**
     * Together with onStop, this brackets the visible period. The update listener and the SD card
     * listener added here are removed again in onStop.
     */
    @Override
    protected void onStart()
    {
    	AndroVidLog.debug("AndroVid", "VideoThumbnailList::onStart");
    	
    	// Setup app title string according to whether this is a Pro or free version of the app
    	if (PlaybackFlags.enabled == false)
    		setTitle(this.getString(R.string.app_name));
    	else
    		setTitle(this.getString(R.string.app_name_pro));        
    	
        VideoListManager.getInstance(this).addUpdateListener(this);
        
        SDCardBroadcastReceiver.setListener(this);
        // FfmpegActionProcessor gets a reference to this activity here; onDestroy sets it back to
        // null.
        FfmpegActionProcessor.getInstance().setActivity(this);
        
		// Runs on every start, so the warning appears again each time the list is still empty.
		if (VideoListManager.getInstance(this).getCount() == 0) {
			Utility.showMessageDialog(this, "There is no video recorded on your phone. You need videos to use this program.");
		}
        
    	super.onStart();
    }
      
    
    @Override
    protected void onResume()
    {
    	AndroVidLog.debug("AndroVid", "VideoThumbnailList::onResume");
    	
    	// A stored flag asks for the save-as dialog to be shown now, because it could not be shown
    	// earlier.
    	if (prefs != null && prefs.getBoolean("FailedToShowDialog", false)) {    		
    		showDialog(13);
    		prefs.edit().putBoolean("FailedToShowDialog", false);
    		prefs.edit().commit();
    	}
    	
    	// Listen for SD card mount events so that the list can be refreshed
    	SDCardBroadcastReceiver.setListener(this);
    	
    	
    	super.onResume();
    }
    
    
    /**
     * Undoes the registrations made in onStart, so no list updates reach the activity while it is
     * not visible.
     */
    @Override
    protected void onStop()
    {
    	AndroVidLog.debug("VideoThumbnailList::onStop");
    	
        VideoListManager.getInstance(this).removeUpdateListener(this);
        
        SDCardBroadcastReceiver.setListener(null);
        
        // Dropping the cached save-as dialog makes the next showDialog(13) build it anew through
        // onCreateDialog.
        removeDialog(13);
    	super.onStop();
    }
    
    
    @Override
    protected void onPause()
    {
    	AndroVidLog.debug("AndroVid", "VideoThumbnailList::onPause");    	
    	SDCardBroadcastReceiver.setListener(null);
        super.onPause();
    }
    
    
    @Override
    protected void onRestart()
    {
    	AndroVidLog.debug("AndroVid", "VideoThumbnailList::onRestart");
    	super.onRestart();
    	// A view style chosen in the preferences meanwhile needs the other layout, so the screen is
    	// built anew.
    	if ((viewMode == ViewMode.LIST) != (listView != null)) {
    		recreate();
    		return;
    	}
    	// Invalidating the adapter makes the view drop its item views and build them again from
    	// current data.
    	thumbnailAdapter.notifyDataSetInvalidated();
        // onStop removed this listener, so it is added back before updates can arrive.
        VideoListManager.getInstance(this).addUpdateListener(this);
    	
        SDCardBroadcastReceiver.setListener(this);
        
        if (pendingToast != null)
        {
        	Toast.makeText(getApplicationContext(), pendingToast, Toast.LENGTH_LONG).show();
        	pendingToast = null;
        }
    }
    
    
    /**
     * The processor's state and the pick flag are stored under "m_bPickingOnly".
     * onRestoreInstanceState reads them back, with false as the default.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	AndroVidLog.debug("VideoThumbnailList.onSaveInstanceState");
    	FfmpegActionProcessor.getInstance().processOnSaveInstanceState(this, outState);
        outState.putBoolean("m_bPickingOnly", pickingOnly);        
    	super.onSaveInstanceState(outState);        
    }
    
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	AndroVidLog.debug("VideoThumbnailList.onRestoreInstanceState");
    	FfmpegActionProcessor.getInstance().processOnRestoreInstanceState(savedInstanceState);
    	pickingOnly = savedInstanceState.getBoolean("m_bPickingOnly", false);
		AndroVidLog.debug("VideoThumbnailList.onRestoreInstanceState - m_bPickingOnly: " + pickingOnly );
    	super.onRestoreInstanceState(savedInstanceState);
     }
    
    
    @Override
    protected void onDestroy()
    {
    	AndroVidLog.debug("VideoThumbnailList::onDestroy");
    	
    	// The adapter is invalidated before the update listener is removed.
    	thumbnailAdapter.notifyDataSetInvalidated();
        VideoListManager.getInstance(this).removeUpdateListener(this);
        
        // Temporary files registered during this session are deleted once the activity is
        // destroyed.
        TempFileManager.getInstance().deleteRegisteredFiles();
        
    	SDCardBroadcastReceiver.setListener(null);
    	
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this); 
        FfmpegActionProcessor.getInstance().processOnDestroy(this);
        // The reference is cleared only after processOnDestroy, which still receives this
        // activity.
        FfmpegActionProcessor.getInstance().setActivity(null);
        
        // Ending an active pro trial here resets PlaybackFlags, so the next onCreate picks the
        // free layouts and menu icons.
        if (AppRater.proTrialActive)
        {
        	AppRater.proTrialActive = false;
        	PlaybackFlags.enabled = false;
        }
        
        super.onDestroy();
    }
    
    
    /*
     * Called when the activity is first created.
     */
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	AndroVidLog.debug("VideoThumbnailList::onCreate");
        super.onCreate(savedInstanceState);
        
        StorageManager.getInstance().updateDisplay(this);
        // This must run before the grid branch below, which reads LayoutDimens.columnWidth.
        LayoutDimens.initialize(this);
        
        // Get the Action if this is a Pick Intent from the user
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_PICK)) {
        	pickingOnly = true;
        	AndroVidLog.debug("VideoThumbnailList.onCreate - m_bPickingOnly: " + pickingOnly );
        }
        
        //Read the values from the preferences
        viewMode = PreferenceReader.getViewStyle(this, null);
        
        // Create the view
        if (PlaybackFlags.enabled == true && viewMode == ViewMode.LIST)          
        	setContentView(R.layout.video_list_activity_pro);
        
        else if (PlaybackFlags.enabled == true && viewMode == ViewMode.GRID)
        	setContentView(R.layout.video_grid_activity_pro);
        
        else if (PlaybackFlags.enabled == false && viewMode == ViewMode.LIST)
        	setContentView(R.layout.video_list_activity);
        
        else if (PlaybackFlags.enabled == false && viewMode == ViewMode.GRID)
        	setContentView(R.layout.video_grid_activity);
        
       // customize action bar color
       getSupportActionBar().setBackgroundDrawable(
    		   		new ColorDrawable(Color.rgb(102, 153, 0))
    		   		);
       
       // One adapter serves whichever view is built below; onChanged and onFailed notify it.
       thumbnailAdapter = new VideoThumbnailAdapter(this, this);
       
       rotationHandler = new RotationHandler();
       rotationHandler.initMenus(this);

       fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein); 

       //Try to initialize native wrapper
       NativeWrapper.getInstance().initLibraryPaths(this.getApplicationContext());
       
       // init. thread handlers and managers
       FileProcessManager.getInstance().initialize(this);
       // The manager is initialized before the view gets the adapter, so the adapter has a ready
       // list to read.
       VideoListManager.getInstance(this).initialize(this);
       
       // The list branch gives the list a 1 dp divider in the same green as the action bar. Both
       // branches attach the same click, long-click and scroll listeners.
       if (viewMode == ViewMode.LIST) {
    	   AndroVidLog.debug("VIDEO LIST INIT...");
           listView = (ListView) findViewById(R.id.video_list_view);
    	   listView.setAdapter(thumbnailAdapter);
    	   listView.setDivider(new ColorDrawable(Color.rgb(102, 153, 0)));
    	   listView.setDividerHeight(Math.round(Utility.dpToPx(this, 1)));
		   listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_thumbnail_list_activity));
           listView.setDrawSelectorOnTop(false);
           listView.setOnItemLongClickListener(itemLongClickListener);
           listView.setOnItemClickListener(new ThumbnailClickListener(this));
           listView.setOnScrollListener(new ThumbnailScrollListener(this));
       }
       else {
           gridView = (GridView) findViewById(R.id.video_grid_view);
           // The grid's column width comes from LayoutDimens, which was initialized earlier in
           // this method.
           gridView.setColumnWidth(LayoutDimens.columnWidth);
    	   gridView.setAdapter(thumbnailAdapter);
	       gridView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_thumbnail_list_activity));
	       gridView.setDrawSelectorOnTop(false);
	       gridView.setOnItemLongClickListener(itemLongClickListener);
	       gridView.setOnItemClickListener(new ThumbnailClickListener(this));
	       gridView.setOnScrollListener(new ThumbnailScrollListener(this));
       }
	   
       detailsDialogs = new VideoDetailsDialogCreator(this);
       
       //Listen to preference changes when user alters preferences
       SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
       // The listener stays registered for the activity's lifetime and is unregistered in
       // onDestroy.
       sp.registerOnSharedPreferenceChangeListener(this);
       
       //Initialize pop-up menu       
       if(this.pickingOnly == false)
       {
           Resources r = getResources();
           // Each addItem call pairs a label and an icon with an id. Both editions use the same
           // ids, so one listener handles them, and only icons and labels differ. For example, the
           // free edition shows the _pro icons and the CONVERT_TO_MP3 label, yet still uses ids 9,
           // 7, 13 and 11.
           optionsMenu = new ItemPickerDialog(this, 8);
           optionsMenu.addItem(r,getString(R.string.TRIM_OUT),
           		R.drawable.menu_icon_trim, 1);
           
           optionsMenu.addItem(r,getString(R.string.SPLIT),
              		R.drawable.menu_icon_split, 8);
           
           optionsMenu.addItem(r,getString(R.string.GRAB_FRAME),
           		R.drawable.menu_icon_camera, 2);
           
           // Pro version of the app
           if (PlaybackFlags.enabled)
           {
        	   optionsMenu.addItem(r, getString(R.string.TRANSCODE),
        				R.drawable.menu_icon_transcode, 9);
        	   optionsMenu.addItem(r, getString(R.string.CONVERT_TO_AUDIO),
        			   R.drawable.menu_icon_convert_to_audio, 7);
        	   optionsMenu.addItem(r,getString(R.string.ADD_MUSIC),
            		R.drawable.menu_icon_add_music, 13);
        	   optionsMenu.addItem(r, getString(R.string.ROTATE),
            		R.drawable.menu_icon_rotate_right, 11);
           }
           
           // Free version of the app
           else
           {
        	   optionsMenu.addItem(r, getString(R.string.TRANSCODE),
        				R.drawable.menu_icon_transcode_pro, 9);
        	   optionsMenu.addItem(r, getString(R.string.CONVERT_TO_MP3),
        			   R.drawable.menu_icon_convert_to_audio, 7);
        	   optionsMenu.addItem(r,getString(R.string.ADD_MUSIC),
            		R.drawable.menu_icon_add_music_pro, 13);
        	   optionsMenu.addItem(r, getString(R.string.ROTATE),
            		R.drawable.menu_icon_rotate_right_pro, 11);
           }

           optionsMenu.addItem(r, getString(R.string.EFFECTS),
        		R.drawable.menu_icon_effects, 12);

           
           optionsMenu.addItem(r, getString(R.string.SHARE),
	           		R.drawable.menu_icon_share, 6);
           
           optionsMenu.addItem(r, getString(R.string.RENAME),
                   R.drawable.menu_icon_rename, 4);
           
           optionsMenu.addItem(r, getString(R.string.DELETE),
                   R.drawable.menu_icon_delete, 5);
           
           optionsMenu.addItem(r,getString(R.string.VIDEO_DETAILS),
           		R.drawable.menu_icon_details, 10);
           optionsMenu.setItemListener(new ThumbnailMenuListener(this));
       }
    }
    
    
    /**
     * Builds a dialog the first time its id is shown; the platform keeps it until removeDialog. An
     * id not listed here returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	PowerManager.WakeLock wl = null;
    	AndroVidLog.debug("VideoThumbnailList.onCreateDialog: " + id);
    	
    	Dialog activityDlg = null;

    	switch(id)
        {
	        case 8: // video options
	        	activityDlg = optionsMenu.createDialog("Video Options:");
	            break;
	        case 15: // video details
	        	activityDlg = detailsDialogs.createDialog(this, VideoListManager.getInstance(this).getSelectedVideo());
	            break;
	        case 14: // audio format
	        	activityDlg = ActivityUtils.createAudioFormatDialog(this, VideoListManager.getInstance(this).getSelectedVideo(), this);
	            break;
	        	
	        case 16: // audio conversion progress
		        activityDlg = FfmpegActionProcessor.getInstance().createProgressDialog(this, getText(R.string.CONVERTING_TO_AUDIO_PROGRESS_MSG).toString());
	            break;
	        case 10: // delete confirmation
	        	activityDlg = ActivityUtils.createDeleteConfirmDialog(this);
	            break;
	        case 11: // rename
	        	activityDlg = ActivityUtils.createRenameDialog(this, VideoListManager.getInstance(this).getSelectedVideo());
	            break;
	        case 13: // save as
	        {        	
	            // A wake lock is passed on only while an ffmpeg action exists; otherwise the
	            // save-as dialog gets null.
	            if (FfmpegActionProcessor.getInstance().getAction() != null)
	            	wl =  FfmpegActionProcessor.getInstance().getAction().getWakeLock();
	    	
	        	activityDlg = ActivityUtils.createSaveAsDialog(this, false, true, wl);
	            break;
	        }
	        
	        case 18: // rotation
	        	activityDlg = rotationHandler.createRotationDialog(this);
	            break;
	            
	        case 21: // rotation type
	        	activityDlg = rotationHandler.createRotationTypeDialog(this);
	            break;
                
            case 19: // save location
            {        	
            	activityDlg =  ActivityUtils.createSavingOptionsMenu(this);
	            break;
            }
        }
    	return activityDlg;
    }
    
    /**
     * Cached dialogs are built once per id, so anything that depends on the current selection or
     * action is set here each time the dialog is shown.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	
        AndroVidLog.debug("AndroVid", "onPrepareDialog called. Dialog id:" + id);
        switch(id)
        {
	        case 15: // video details
	        	detailsDialogs.setInfo(VideoListManager.getInstance(this).getSelectedVideo());
	            break;
	            
	        case 10: // delete confirmation
	            // The cast relies on createDeleteConfirmDialog returning an AlertDialog. When
	            // nothing is selected, the message from the last showing stays.
	            AlertDialog deleteAlert = (AlertDialog) dialog;
	            if (VideoListManager.getInstance(this).getSelectedVideo() != null) {
	            	deleteAlert.setMessage("Delete "
	            			+ VideoListManager.getInstance(this).getSelectedVideo().fileName + " ?");
	            }
	            break;
	            
	        case 11: // rename
	        	ActivityUtils.onPrepareRenameDialog(this, dialog, VideoListManager.getInstance(this).getSelectedVideo());
	            break;
	            
	        case 16: // audio conversion progress
	        	// Showing the progress dialog again reconnects it to the running conversion
	        	// through processOnResume.
	        	FfmpegActionProcessor.getInstance().processOnResume(this);
	            break;
	            
	        case 13: // save as
	        {  
	        	ActivityUtils.onPrepareSaveAsDialog(this, dialog, FfmpegActionProcessor.getInstance().getAction(), true);                
		        break;
	        }
        }
        super.onPrepareDialog(id,dialog);
    }
    
    
	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true even when setup fails, so any items inflated so far are still shown.
        MenuInflater inflater = getSupportMenuInflater();
        
        if (inflater == null || menu == null) {
        	AndroVidLog.error("VideoThumbnailList.onCreateOptionsMenu, inflater or menu is null!");
        	return true;
        }
        
		inflater.inflate(R.menu.video_list_options_menu, menu);
		
		// Listen to queries typed into the SearchView
	    SearchView searchView = (SearchView)menu.findItem(R.id.option_search).getActionView();
	    if (searchView == null) {
	    	AndroVidLog.error("TrackBrowserActivity.onCreateOptionsMenu, searchView is NULL!");
	    	return true;
	    }
	    // With IME_ACTION_NONE the keyboard shows no action key; queries reach
	    // VideoSearchQueryListener as they are typed.
	    searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
	    searchView.setOnQueryTextListener(new VideoSearchQueryListener(this));
		
        
		return true;
	}


	/* Handles menu items selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.option_refresh:
	        // Send a broadcast intent specifying that the SDCARD has been mounted, so that the video list gets refreshed.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
	    			Uri.parse("file://"+ Environment.getExternalStorageDirectory())
	    		));
			break;

		case R.id.sort_by_name:
			// The sort order is set before refresh, so the reload uses the new MediaStore column.
			// The same holds for the three cases below.
			VideoListManager.getInstance(this).setSortOrder(MediaStore.Video.Media.DISPLAY_NAME);
			VideoListManager.getInstance(this).refresh();
			break;

		case R.id.sort_by_duration:
			VideoListManager.getInstance(this).setSortOrder(MediaStore.Video.Media.DURATION);
			VideoListManager.getInstance(this).refresh();
			break;

		case R.id.sort_by_date:
			VideoListManager.getInstance(this).setSortOrder(MediaStore.Video.Media.DATE_TAKEN);
			VideoListManager.getInstance(this).refresh();
			break;

		case R.id.sort_by_size:
			VideoListManager.getInstance(this).setSortOrder(MediaStore.Video.Media.SIZE);
			VideoListManager.getInstance(this).refresh();
			break;
			
		case R.id.option_list_or_grid:
			// Writing the preference also fires onSharedPreferenceChanged, which updates viewMode.
			// The activity is then restarted so onCreate builds the other layout.
			if (viewMode == ViewMode.LIST)
				PreferenceReader.setViewStyle(this, ViewMode.GRID);
			else
				PreferenceReader.setViewStyle(this, ViewMode.LIST);

			// change view mode by restarting the activity
			Intent intent = getIntent();
			// Calling overridePendingTransition before and after finish, and adding
			// FLAG_ACTIVITY_NO_ANIMATION, keeps the restart from animating.
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(0, 0);

			// keep the pick mode after the restart
			if (pickingOnly)
				intent.setAction(Intent.ACTION_PICK);
			startActivity(intent);

			break;

		case R.id.option_shootvideo:
			ActivityUtils.startVideoCapture(this);
			break;

		case R.id.option_options:
			ActivityUtils.openPreferences(this);
			break;

		case R.id.option_help:
			ActivityUtils.openManual(this);
			break;
			
		case R.id.option_about:
			Utility.showAboutDialog(this);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		
		return super.onOptionsItemSelected(item);
	}


	/* Handles item selections */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem listOrGridItem = menu.findItem(R.id.option_list_or_grid);
		
		// Pick mode hides the view toggle and video capture, leaving the user only search, sort
		// and the other options.
		if (pickingOnly == true) { // pick mode
			menu.removeItem(R.id.option_list_or_grid);
			menu.removeItem(R.id.option_shootvideo);
		}
		else { // default mode
			// The toggle offers the mode that is not current, for example a grid icon and the
			// GRID_VIEW title while in LIST.
			if (viewMode == ViewMode.LIST) {
				listOrGridItem.setIcon(R.drawable.ic_menu_gridview);
				listOrGridItem.setTitle(R.string.GRID_VIEW);
			}
			else {
				listOrGridItem.setIcon(R.drawable.ic_menu_listview);
				listOrGridItem.setTitle(R.string.LIST_VIEW);	
			}
		}		
		return super.onPrepareOptionsMenu(menu);
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// A result without data or a data URI is ignored, whatever its request code or result
		// code.
		if (data != null && data.getData() != null)
		{
			switch (requestCode) {
			
			case 333: // video picked from the browser
				// If the URI matches a known video, it becomes the selection and the player menu
				// opens. Otherwise the media-mounted broadcast is sent so the list is loaded
				// again.
				if (VideoListManager.getInstance(this).setSelectedVideoFromUri(data.getData())) {
					   ActivityUtils.openVideoPlayerMenu(this);
				}
				else {
					// update view
					this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
			    			Uri.parse("file://"+ Environment.getExternalStorageDirectory())
			    		));
				} 
				
				break;
                
            default:
            	break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Hands the chosen video's URI to the caller and closes, which ends pick mode. A null URI is
	 * logged but still returned.
	 */
	public void returnVideoPickResult(VideoInfo video) {
		
		Intent data = new Intent();

		if (video.uri == null)
			AndroVidLog.error("VideoThumbnailList.returnVideoPickResult: m_Uri is NULL!!!");

	    data.setData(video.uri);

		// When this activity is embedded in a parent, the parent carries the result, because the
		// caller sees the parent's result.
		if (this.getParent() == null) {
			setResult(Activity.RESULT_OK, data);
		} else {
			getParent().setResult(Activity.RESULT_OK, data);
		}
		finish();     
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{		
		super.onConfigurationChanged(newConfig);		
	}

	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Only the field changes here. The content view stays as built until onRestart recreates
		// the activity.
		if (key.equals("pref.videolist_view_style"))
		{
			final ViewMode newStyle = PreferenceReader.getViewStyle(this, sharedPreferences);
			
			if (!newStyle.equals(viewMode))
				viewMode = newStyle;
		}
	}

	
	/**
	 * During a pro trial, Back shows the buy dialog and does not leave. super.onBackPressed is
	 * called only outside the trial.
	 */
	@Override
	public void onBackPressed() {
		if (AppRater.proTrialActive)
		{
			AppRater.showBuyProDialog(this);
		}
		else
			super.onBackPressed();
	 }

	
	/**
	 * Asks VideoListManager to reload; the new data reaches this activity later through onChanged.
	 */
	@Override
	public void refresh() {
		AndroVidLog.debug("AndroVid", "VideoThumbnailList.onBroadcastReceive, thread id: " + Thread.currentThread().getId());	
		VideoListManager.getInstance(this).refresh();	
	}
	
	
	@Override
	public void onChanged()
	{
		AndroVidLog.verbose("VideoListManager.videoListUpdated, thread id: " + Thread.currentThread().getId());	    
	        	
		// The list redraws unless it is flinging, while the grid redraws only when idle. For
		// example, during SCROLL_STATE_TOUCH_SCROLL the list notifies but the grid sets
		// pendingRefresh.
		if (((viewMode == ViewMode.LIST && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) ||
						(viewMode == ViewMode.GRID && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE))) {
	    	
			thumbnailAdapter.notifyDataSetChanged();
	    	
	    	if (adapterAttached == false) {
	    		listView.setAdapter(thumbnailAdapter);
	    		adapterAttached = false;
	    	}
	    }
	    else
	    	pendingRefresh = true;				
	}

	
	/**
	 * Loading a single video needs no redraw here, so this callback does nothing.
	 */
	@Override
	public void onLoaded(VideoInfo loadedVideo)
	{}

	
	/**
	 * Uses the same scroll rule as onChanged, but never touches the adapter attachment.
	 */
	@Override
	public void onFailed(VideoInfo failedVideo) {
		AndroVidLog.debug("VideoListManager.selectedVideoUpdated, thread id: " + Thread.currentThread().getId());
	
		// refresh only while the list is not scrolling fast
	    if (((viewMode == ViewMode.LIST && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) ||
	    		(viewMode == ViewMode.GRID && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE))) {	           
	    	thumbnailAdapter.notifyDataSetChanged();
	    }
	    else
	    	pendingRefresh = true;				
	}
    
	
	/**
	 * A finished media scan triggers a reload, so a newly scanned file shows up in the list.
	 */
	@Override
	public void onScanned(String path, Uri url) {
		AndroVidLog.debug("VideoThumbnailList.onScanCompleted, path: " + path);
		VideoListManager.getInstance(this).refresh();
	}
	
	
	/**
	 * Called with the format chosen in dialog 14, which gets this activity as its listener, or
	 * with "mp3" from convertSelectedVideoToAudio. Nothing happens when no video is selected.
	 */
	@Override    
	public void onValue(String format)
	{	
	    if (VideoListManager.getInstance(this).getSelectedVideo() != null)
	    {
	    	FfmpegActionProcessor.getInstance().convertSelectedVideoToAudio(this, VideoListManager.getInstance(this).getSelectedVideo(), format);
	    }
     }


	/**
	 * Passes the selected file's path as "VIDEO_FILE_PATH". With no selection, it only logs an
	 * error and starts nothing.
	 */
	static void startTrimActivity(Activity list) {
		if (VideoListManager.getInstance(list).getSelectedVideo() == null) {
			AndroVidLog.error("VideoThumbnailList.startTrimActivity, getSelectedVideo() returned NULL!!");
		} else {
			Intent intent = new Intent();
			intent.setClass(list, VideoTrimActivity.class);
			intent.putExtra("VIDEO_FILE_PATH", VideoListManager.getInstance(list).getSelectedVideo().path);
			list.startActivity(intent);
		}
	}


	/**
	 * Follows the same path-extra pattern as startTrimActivity, targeting the split screen.
	 */
	static void startSplitActivity(Activity list) {
		if (VideoListManager.getInstance(list).getSelectedVideo() == null) {
			AndroVidLog.error("VideoThumbnailList.startSplitActivity, getSelectedVideo() returned NULL!!");
		} else {
			Intent intent = new Intent();
			intent.setClass(list, VideoSplitActivity.class);
			intent.putExtra("VIDEO_FILE_PATH", VideoListManager.getInstance(list).getSelectedVideo().path);
			list.startActivity(intent);
		}
	}


	/**
	 * Follows the same path-extra pattern as startTrimActivity, targeting the frame grabber.
	 */
	static void startFrameGrabActivity(Activity list) {
		if (VideoListManager.getInstance(list).getSelectedVideo() == null) {
			AndroVidLog.error("VideoThumbnailList.startFrameGrabActivity, getSelectedVideo() returned NULL!!");
		} else {
			Intent intent = new Intent();
			intent.setClass(list, FrameGrabberActivity.class);
			intent.putExtra("VIDEO_FILE_PATH", VideoListManager.getInstance(list).getSelectedVideo().path);
			list.startActivity(intent);
		}
	}


	/**
	 * The rename dialog is filled with the selected video in onPrepareDialog, case 11.
	 */
	static void showRenameDialog(VideoThumbnailList list) {
		list.showDialog(11);
	}


	/**
	 * The confirmation text naming the file is set in onPrepareDialog, case 10.
	 */
	static void showDeleteConfirmDialog(VideoThumbnailList list) {
		list.showDialog(10);
	}


	static void shareSelectedVideo(Activity list) {
		if (VideoListManager.getInstance(list).getSelectedVideo() == null) {
			AndroVidLog.error("VideoThumbnailList.shareSelectedVideo, getSelectedVideo() returned NULL!!");
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"
					+ VideoListManager.getInstance(list).getSelectedVideo().id);
			AndroVidLog.debug("VideoThumbnailList sharing video: " + uri.toString());
			intent.setType("video/*");
			intent.setComponent(new ComponentName("com.google.android.apps.uploader",
					"com.google.android.apps.uploader.youtube.YouTubeSettingsActivity"));
			// The explicit component and these flags are set on the inner intent before it is
			// wrapped in a chooser.
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			list.startActivity(Intent.createChooser(intent, "Share video using"));
		}
	}


	/**
	 * Checks run in order: no selection shows an error, and no audio streams shows a message.
	 * Otherwise the pro edition lets the user pick a format in dialog 14, while the free edition
	 * converts straight to mp3.
	 */
	static void convertSelectedVideoToAudio(VideoThumbnailList list) {
		VideoInfo video = VideoListManager.getInstance(list).getSelectedVideo();
		if (video == null) {
			Utility.showMessageDialog(list, "Error!");
		} else if (video.getAVInfo().m_NumOfAudioStreams <= 0) {
			Utility.showMessageDialog(list, list.getString(R.string.VIDEO_NOT_CONTAIN_AUDIO));
		} else if (PlaybackFlags.enabled) {
			// let the user choose the audio format
			list.showDialog(14);
		} else {
			list.onValue("mp3");
		}
	}


	/**
	 * Unlike trim, split and frame grab, this and the two helpers below start their screens with
	 * no extras and no check of the selection.
	 */
	static void startTranscodeActivity(Activity list) {
		Intent intent = new Intent();
		intent.setClass(list, VideoTranscodeActivity.class);
		list.startActivity(intent);
	}


	static void startEffectsActivity(Activity list) {
		Intent intent = new Intent();
		intent.setClass(list, VideoEffectsActivity.class);
		list.startActivity(intent);
	}


	static void startAddMusicActivity(Activity list) {
		Intent intent = new Intent();
		intent.setClass(list, VideoAddMusicActivity.class);
		list.startActivity(intent);
	}


	/**
	 * Counts positions between the first and last visible ones. For example, a list showing 3
	 * through 9 gives 6, and a grid showing 0 through 7 gives 7 / 2 = 3 in integer division. An
	 * empty view reports -1 as its last position, so -1 - 0 = -1 is clamped to 0.
	 */
	static void updateVisibleItemCount(VideoThumbnailList list) {
		if (list.viewMode == ViewMode.LIST) {
			if (list.listView != null) {
				list.visibleItemCount = list.listView.getLastVisiblePosition() - list.listView.getFirstVisiblePosition();
			}
			if (list.visibleItemCount < 0) {
				list.visibleItemCount = 0;
			}
		} else {
			// the grid shows two items per row
			if (list.gridView != null) {
				list.visibleItemCount = (list.gridView.getLastVisiblePosition() - list.gridView.getFirstVisiblePosition()) / 2;
			}
			if (list.visibleItemCount < 0) {
				list.visibleItemCount = 0;
			}
		}
	}


	/**
	 * Field initializers run during construction, wherever they appear in the class, so this
	 * listener already exists when onCreate attaches it to the view.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ThumbnailLongClickListener(this);
}
