/*
 * Lists audio items held by AudioListManager and lets the user play, pick, rename, delete or share
 * them, or make them ringtones. onCreate chooses pick mode for a PICK or GET_CONTENT action, where
 * a click returns the item's URI as the result, or browse mode, where a click opens a player
 * chooser and a long press builds a context menu. The activity sets the manager's filters and sort
 * order, reloads it, and is called back through onAudioListUpdate, which refreshes a
 * TrackListAdapter. The context menu records the selected item in fields that the later dialogs
 * and the sub-activity results under request codes 14 and 19 read. onDestroy undoes the
 * registrations made in onCreate and onServiceConnected.
 */
package com.melletro.videokit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.snod.otxw.R;

import org.acra.ACRA;

public class TrackBrowserActivity extends SherlockListActivity 
								  implements ServiceConnection,
								  			 View.OnCreateContextMenuListener, AudioListUpdateListener 
{
	private int defaultIndex = 99;
	
	private TrackListAdapter adapter = null;
	/**
	 * Set in onCreate for a PICK or GET_CONTENT action. It suppresses the context menu and makes a
	 * click return a result instead of playing the item.
	 */
	private boolean pickingOnly = false;
	/**
	 * These names come from intent extras on first launch or from the saved bundle on recreation.
	 * Album and artist become manager filters, while playlist and genre are only carried through
	 * saved state.
	 */
	private String artistName;
	private String albumName;
	private String playlistName;
	private String genreName;
	
	private ListView listView;
	private ActionBar actionBar = null;
	
	/**
	 * Whether the manager also lists internal media-store items. It is read from
	 * INCLUDE_INTERNAL_MEDIA in the intent extras or in the saved state.
	 */
	private boolean includeMediaStoreInternal = false;
	
	/**
	 * The item the context menu was last opened on. Menu handlers, dialogs and activity results
	 * all act on it, so it must be set before any of them runs. onCreate also restores it from the
	 * saved id.
	 */
	private AudioInfo selectedItem = null;
	private int selectedPosition;
	
	/**
	 * The id of selectedItem. It survives recreation through the saved bundle and is cast to int
	 * for the delete request and the lookup.
	 */
	long selectedTrackId;
	private String trackAlbum;
	private String trackArtist;
	private String songTitle;
	
	// media type filter mask
	private int mediaTypeFilter = 31;
	
	/**
	 * Created lazily in onCreateDialog and then reused, because onPrepareDialog reloads its
	 * contacts each time it is shown.
	 */
	private UnassignRingtoneDialog unassignDialog = null;
	
	/**
	 * Registered in onServiceConnected and unregistered in onDestroy.
	 */
	private BroadcastReceiver mediaScanReceiver = new MediaScanReceiver(this); 
	
	/**
	 * Bound to the main looper. onPause removes all of its pending callbacks and messages.
	 */
	Handler handler = new ReScanHandler(this, Looper.getMainLooper()); 
	
	private MediaStoreObserver mediaStoreObserver = new MediaStoreObserver(this);
	
	
	/**
	 * Writes IS_RINGTONE = 1 to the item's MediaStore row. The item's content URI alone picks the
	 * row, since no selection is passed.
	 */
	private void setAsRingtone(AudioInfo item) {
		
		// Tag the file as a ringtone
		ContentValues values = new ContentValues(1);
		
		values.put(MediaStore.Audio.Media.IS_RINGTONE, "1"); 
		this.getContentResolver().update(item.uri, values, null, null);
		
		// Keeps the stored IS_RINGTONE value in isRingtone, which the menu handlers read
		// instead of querying MediaStore again.
		item.isRingtone = 1;
	}
	
	/**
	 * Compares the item's URI string with the system's actual default ringtone URI. It returns
	 * false when the item, its URI or the default is null. The check is a plain string match, so a
	 * URI for the same id written in another form counts as different.
	 */
	final boolean isDefaultRingtone(AudioInfo item) {
		
		boolean result = false;
		
		if (item == null) {
			return result;
		}
				
		Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
        
        if (defaultRingtoneUri == null || item.uri == null) {
        	
        	return result;
        }
        else {
        	String dr = defaultRingtoneUri.toString();
        	String ir = item.uri.toString();
        	
        	result = ir.equals(dr);
        }
        
		return result;
	}
		
	
	/**
	 * Called by AudioListManager after the list changes, and also from onStart and after a default
	 * is set. The first call creates the adapter, and every call invalidates it so the rows are
	 * rebuilt from the manager's current data.
	 */
	@Override
	public final void onAudioListUpdate() {
		
		AndroVidLog.debug("TrackBrowserActivity.onAudioListUpdate");
		
		if (adapter == null) {
			adapter = new TrackListAdapter(this);
			setListAdapter(adapter);
		}
		adapter.notifyDataSetInvalidated();
	}
	
		
	//-----------------------------------------------------------------------------------------------------------
	// called when sub-activity returns
	//-----------------------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		AndroVidLog.info("TrackBrowserActivity.onActivityResult");
		
		switch (requestCode) {
		
		// Result of the DeleteItems activity started by menu item 10. Cancelling closes this
		// browser as well, while any other result reloads the list so the deleted track disappears
		// from it.
		case 14: {
			
			// returning to delete old media item
			if (resultCode == RESULT_CANCELED) {
				// if old item deletion canceled, then finish
				finish();
			}
			else {
				AudioListManager.getInstance(this).reload();
			}
			
			break;
		}
		// Result of the contacts picker started by menu item 15. The data's URI names the chosen
		// contact, and data is read only when the result is OK.
		case 19: {
			// returning to attach sound to a contact
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
	
				// isRingtone holds the IS_RINGTONE flag, so the MediaStore row is tagged as a
				// ringtone only if that has not happened yet. The contact's custom ringtone is
				// stored after that.
				if (selectedItem.isRingtone == 0) {
					setAsRingtone(selectedItem);
				}
				
				ContentResolver resolver = getContentResolver();
				ContentValues values = new ContentValues(1);
				
				// Tag this ringtone as a custom ringtone for this contact
				values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, selectedItem.uri.toString()); 
				// Updates the contact row named by the picker's URI. The list reload afterwards
				// makes the new contact assignment visible.
				resolver.update(uri, values, null, null);

				AudioListManager.getInstance(this).reload();
				AndroVidLog.debug("Assigned ringtone to : " + uri.toString());
				Toast.makeText(this, "Ringtone assigned to contact.", Toast.LENGTH_SHORT).show();
			}	
			break;
		}
			
		default:
			break;
		}
	}
	
		
	//-----------------------------------------------------------------------------------------------------------
	// process selection
	//-----------------------------------------------------------------------------------------------------------
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		// Delete passes DeleteItems a one-element id array and a description formatted with the
		// song title. Its result comes back under request code 14.
		case 10: {
			
			// delete selected item by one
			int idx[] = {(int) this.selectedTrackId};
			Bundle bundle = new Bundle();
			
			bundle.putString("description", String.format(getString(R.string.delete_song_desc), this.songTitle));
			bundle.putIntArray("items",  idx);
							
			Intent result = new Intent();
			
			result.setClass(this, DeleteItems.class);
			result.putExtras(bundle);
			this.startActivityForResult(result, 14);
								
			AndroVidLog.debug("Item deletion activity started"); 

			return true;
		}
		
		// Assign to contact opens the system contact picker, and onActivityResult handles the
		// choice under request code 19.
		case 15: {
			
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			
			this.startActivityForResult(intent, 19);
			
			return true;
		}
		
		// Unassign shows managed dialog 12, and onPrepareDialog loads the selected item's contacts
		// into it before each showing.
		case 16: {
			
			this.showDialog(12);
			
			return true;
		}
		
		// The flags are read after the optional tagging. For example, isRingtone 0 and
		// isNotification 0 lead to setAsRingtone, which sets isRingtone to 1, so the ringtone
		// branch below runs. With isRingtone 0 and isNotification 1, tagging is skipped and the
		// item becomes the default notification sound.
		case 17: {
			
			// Update RINGTONE property in this item
			if (selectedItem.isRingtone == 0 && selectedItem.isNotification == 0) {
				setAsRingtone(selectedItem);
			}
				
			// set default ringtone if RINGTONE property is set already
			if (selectedItem.isRingtone == 1) {
				
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, selectedItem.uri);
				
				Toast.makeText(this, R.string.make_default_ringtone_success_message, Toast.LENGTH_SHORT).show();
				
				AndroVidLog.debug("Default ringtone set URI: " + selectedItem.uri.toString());
				AndroVidLog.debug("Default ringtone get URI: " + RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				AndroVidLog.debug("Default ringtone get actual URI: " + RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
				
				// Invalidates the adapter so the rows are redrawn with the new default.
				onAudioListUpdate();

				return true;
			}
			
			// Reached only when isRingtone is not 1. With isNotification 1, the item becomes the
			// default notification sound instead.
			if (selectedItem.isNotification == 1) {
				
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, selectedItem.uri);
				
				Toast.makeText(this, R.string.make_default_notification_success_message, Toast.LENGTH_SHORT).show();
				
				onAudioListUpdate();	
				
				return true;
			}
			
			// Reached when isRingtone and isNotification are not 1 and are not both 0, for example
			// isRingtone 0 and isNotification 2.
			Toast.makeText(this, R.string.make_default_ringtone_failure_message, Toast.LENGTH_SHORT).show();
			
			return true;
		}
		
		// Sends the item's content URI as EXTRA_STREAM, with its title as the subject, the text
		// and the sms_body extra, through a chooser.
		case 20: {
			// handle Share menu
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			
			intent.setType("audio/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, selectedItem.title);
			intent.putExtra(Intent.EXTRA_TEXT, selectedItem.title);
			intent.putExtra(Intent.EXTRA_STREAM, selectedItem.uri);
			intent.putExtra("sms_body", selectedItem.title);
			
			startActivity(Intent.createChooser(intent, "Share Sound File"));
						
			return true;
		}
		
		// Rename shows managed dialog 11, which is built in onCreateDialog.
		case 13: {
			
			this.showDialog(11);
			
			return true;
		}
		}

		// Item ids that are not handled fall through to the framework.
		return super.onContextItemSelected(item);
	}
	
	
	//-----------------------------------------------------------------------------------------------------------
	// called when creating an activity 
	//-----------------------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		// Window features have to be requested before setContentView, which this method calls
		// further down.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// While this screen is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		AndroVidLog.debug("TrackBrowserActivity.OnCreate");
		
		// check if intent is in PICK mode
		if (getIntent().getAction() != null && (getIntent().getAction().equals("android.intent.action.PICK") || getIntent().getAction().equals("android.intent.action.GET_CONTENT"))) {
			
			// if in PICK mode - do not show unnecessary UI elements
			pickingOnly = true;
			
			AndroVidLog.debug("TrackBrowserActivity.onCreate - m_bPickingOnly: " + pickingOnly);
		}
		
		// On recreation, saved state is used instead of the intent. In pick mode neither is read,
		// so the names stay null and the internal flag stays false.
		if (icicle != null && !pickingOnly) {
									
			selectedTrackId = icicle.getLong("selectedtrack");
			// The contacts picker and the unassign dialog outlive the recreation and use the item.
			selectedItem = AudioListManager.getInstance(this).getMediaInfoById((int) selectedTrackId);
			albumName = icicle.getString("album");
			artistName = icicle.getString("artist");
			playlistName = icicle.getString("playlist");
			genreName = icicle.getString("genre");
			
			includeMediaStoreInternal = icicle.getBoolean("INCLUDE_INTERNAL_MEDIA");
		}
		else if (!pickingOnly) {
						
			albumName = getIntent().getStringExtra("album");
			// getExtras() is null for an intent with no extras, and the flag is then false.
			includeMediaStoreInternal = (getIntent().getExtras() != null ?
										 getIntent().getExtras().getBoolean("INCLUDE_INTERNAL_MEDIA") :	
										 false);
			
			Intent intent = getIntent();
			artistName = intent.getStringExtra("artist");
			playlistName = intent.getStringExtra("playlist");
			genreName = intent.getStringExtra("genre");
		}
		
		// Clears any filters left on the manager before this screen sets its own.
		AudioListManager.getInstance(this).clearFilters();
		
		AudioListManager.getInstance(this).setIncludeInternal(includeMediaStoreInternal);
		AudioListManager.getInstance(this).setMediaTypeFilter(mediaTypeFilter);
		
		if (albumName != null) {
			AudioListManager.getInstance(this).setAlbumIdFilter(albumName);
		}
		
		if (artistName != null) {
			AudioListManager.getInstance(this).setArtistIdFilter(artistName);
		}
		
		// Chooses between two layouts by PlaybackFlags.enabled. Both layouts must contain the list
		// view that getListView looks up.
		if (!PlaybackFlags.enabled) {
			setContentView(R.layout.media_picker_activity_with_search);
		}
		else {
			setContentView(R.layout.media_picker_activity_with_search_pro);	
		}
		
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(0x66, 0x99, 0)));
		actionBar.setTitle(R.string.AUDIO);
	    actionBar.setDisplayShowTitleEnabled(true);
				
		listView = getListView();
		listView.setOnCreateContextMenuListener(this);
		listView.setTextFilterEnabled(true);
		
		// An adapter handed over as the last non-configuration instance is reused. Otherwise
		// onServiceConnected or onAudioListUpdate creates one.
		adapter = (TrackListAdapter) getLastNonConfigurationInstance();
		if (adapter != null) {
			setListAdapter(adapter);
		}
		
		getApplicationContext().getContentResolver().registerContentObserver(Uri.parse("content://media"), true, mediaStoreObserver); 
		AudioListManager.getInstance(this).registerUpdateListener(this);
		AudioListManager.getInstance(this).setSortOrder(MediaStore.MediaColumns.TITLE);
		// The filters and the order above take effect with this query.
		AudioListManager.getInstance(this).reload();
		
		// Logs each loaded item at verbose level and skips null entries.
		for (int j = 0; j < AudioListManager.getInstance(this).getCount(); j++) {
			
			AudioInfo item = AudioListManager.getInstance(this).getMediaInfoAt(j);
			if (item != null) {
				AndroVidLog.verbose(item.toString());
			}
		}
		
		// No playback service backs this list, so the connection steps (scan receiver, adapter)
		// run here, paired with the unregister in onDestroy.
		onServiceConnected(getComponentName(), null);
	}
		
	
	//-----------------------------------------------------------------------------------------------------------
	// called when context menu is requested
	//-----------------------------------------------------------------------------------------------------------
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		
		if (pickingOnly) {
			// if in picking mode - no need to create context menu
			
			return;
		}
		
		// For a list view, the menu info is an AdapterContextMenuInfo, and its position is used as
		// the index into the manager's list.
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		selectedPosition = mi.position;
		
		selectedItem = AudioListManager.getInstance(this).getMediaInfoAt(selectedPosition);
		
		if (selectedItem != null) {
			selectedTrackId = selectedItem.id;
			trackAlbum = selectedItem.album;
			trackArtist = selectedItem.artist;
			songTitle = selectedItem.title;
			
			// Rename and delete are offered only when the file at the item's path is readable and
			// writable.
			if (Utility.isFileReadWritable(selectedItem.path)) {
				menu.add(0, 13, 0, R.string.RENAME);
				menu.add(0, 10, 0, R.string.DELETE);
			}
			// Make default is left out when the item already is the default ringtone.
			if (isDefaultRingtone(selectedItem) == false)  
				menu.add(0, 17, 0, R.string.make_default_ringtone);
			
			menu.add(0, 15, 0, R.string.assign_to_contact);
			// Unassign is offered for a track that contacts use, the mark the list row shows too.
			if (selectedItem.ringtoneContacts != null && !selectedItem.ringtoneContacts.isEmpty())
				menu.add(0, 16, 0, R.string.unassign);
			
			menu.add(0, 20, 0, R.string.SHARE);
			
	        menu.setHeaderTitle(songTitle);
		}		
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the managed dialogs: id 11 is the rename dialog and id 12 the unassign dialog.
		// Any other id returns null.
		LayoutInflater factory = LayoutInflater.from(TrackBrowserActivity.this);
		View textEntryView = null;
		EditText videoNameEdit = null;
		
		Dialog dlg = null;
		
		switch (id) {	
		
		case 11: {
			// Managed dialogs are built once per id, so each way of closing this one removes it, and
			// the rename field holds the title that was selected when the dialog was shown.
			textEntryView = factory.inflate(R.layout.video_rename_text_entry, null);
			
			videoNameEdit = (EditText) textEntryView.findViewById(R.id.video_rename_edit);
						
			videoNameEdit.setText(songTitle);
			videoNameEdit.requestFocus();
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(TrackBrowserActivity.this)
				.setTitle("Rename Song")
				.setView(textEntryView).setIcon(R.drawable.ic_rename)
				.setPositiveButton("Apply", new RenameTrackListener(this, videoNameEdit))
				.setNegativeButton("Cancel", new RenameCancelListener(this))
				.setOnCancelListener(new RenameCancelListener(this));
			
			dlg = alertDialog.create();
		}
		break;
		
		case 12:
			if (this.unassignDialog == null) {
				this.unassignDialog = new UnassignRingtoneDialog(this);
			}
			dlg = this.unassignDialog;
		break;
		
		default:
			break;
		}
		
		return dlg;
	}
	
	
    /**
     * Inflates the audio options menu and connects its search action view to SearchQueryListener.
     * If the action view is missing, this is only logged and the menu has no search handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        
        // Get the search menu.
        SearchView searchView = (SearchView) menu.findItem(R.id.option_search).getActionView();

        if (searchView == null) {
        	
        	AndroVidLog.error("TrackBrowserActivity.onCreateOptionsMenu, searchView is NULL!");
        }
        else {
        	
        	// With IME_ACTION_NONE the keyboard shows no action key, and queries reach the text
        	// listener instead.
        	searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }
        
        return true;
    }
          
		
	//-----------------------------------------------------------------------------------------------------------
	// called when finishing an activity
	//-----------------------------------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		
		AndroVidLog.info("TrackBrowserActivity.onDestroy");
		// Undoes the update listener and the content observer registered in onCreate.
		AudioListManager.getInstance(this).unregisterUpdateListener(this);  
		getApplicationContext().getContentResolver().unregisterContentObserver(mediaStoreObserver);
		
		//-------------------------------------------------------------------------------------------------------
		// Unregister the media scanner receiver
		//-------------------------------------------------------------------------------------------------------
		BroadcastReceiver receiver = mediaScanReceiver;
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Catching it here lets teardown still reach super.onDestroy.
		try {
			unregisterReceiver(receiver);
		}
		catch (IllegalArgumentException ex) {
			
			// ignore
		}
		
		super.onDestroy();	
	}
	
		
	//-----------------------------------------------------------------------------------------------------------	
	//	event is generated when user clicks list item -> the item is returned to the caller or played
	//-----------------------------------------------------------------------------------------------------------	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Returns early for an empty list or for a position at which the manager has no item.
		int mediaCount = AudioListManager.getInstance(this).getCount();
		
		if (mediaCount == 0) {
			return; 
		}
		
		AudioInfo item = AudioListManager.getInstance(this).getMediaInfoAt(position);
		if (item == null) {
			return; 
		}
		
		if (pickingOnly) {
			Intent intent = new Intent();
			
			// A null URI is only logged, and the result is still returned, with null data.
			if (item.uri == null) {
				AndroVidLog.error("TrackBrowserActivity.returnAudioPickResult: m_Uri is NULL!!!");
			}
			
			intent.setData(item.uri);
			
			// When the activity is embedded in a parent, the result is set on the parent, since
			// that is the result the caller receives.
			if (getParent() == null) {
				setResult(RESULT_OK, intent);
			}
			else {
				getParent().setResult(RESULT_OK, intent);
			}
			
			finish();
		}
		else {
			
			Intent intent = new Intent();
			
            intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(item.uri, "audio/*");
           
			try {
				
				// This intent will always show the chooser dialog.
				startActivity(Intent.createChooser(intent, "Select Player"));
				
			} catch (Exception ex) {
				
				Toast.makeText(TrackBrowserActivity.this, "No player found!", Toast.LENGTH_SHORT).show();
				// Reports the failure to ACRA without crashing.
				ACRA.getErrorReporter().handleSilentException(ex);
			}
		}
    
	}
		
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		
		// Each sort option sets a MediaStore column as the sort order and reloads the list, and
		// help and about open their screens. Both the handled cases and the default end in the
		// superclass call, so its return value is always returned.
		switch (item.getItemId()) {
						
		case R.id.sort_by_title:
			// set active adapter
			AudioListManager.getInstance(this).setSortOrder(MediaStore.MediaColumns.TITLE);
			AudioListManager.getInstance(this).reload();
			break;
			
		case R.id.sort_by_date:
			AudioListManager.getInstance(this).setSortOrder(MediaStore.MediaColumns.DATE_ADDED);
			AudioListManager.getInstance(this).reload();
			break;
		
		case R.id.sort_by_size:
			AudioListManager.getInstance(this).setSortOrder(MediaStore.MediaColumns.SIZE);
			AudioListManager.getInstance(this).reload();
			break;
			
		case R.id.sort_by_duration:
			AudioListManager.getInstance(this).setSortOrder(MediaStore.Audio.Media.DURATION);
			AudioListManager.getInstance(this).reload();
			break;
		case R.id.sort_by_artist:
			AudioListManager.getInstance(this).setSortOrder(MediaStore.Audio.Media.ARTIST);
			AudioListManager.getInstance(this).reload();
			break;
			
		case R.id.option_help:
			ActivityUtils.openManual(this);
			
			break;
			
		case R.id.option_about:
			
			Utility.showAboutDialog(this);
			
			break;
			
		default: {
			
			return super.onOptionsItemSelected(item);
		}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Returns true without calling the superclass, so the menu is shown as inflated.
		return true;
	}
	
	
	@Override
	public void onPause() {
		
		AndroVidLog.info("TrackBrowserActivity.onPause");
		
		// Removes every pending callback and message on the rescan handler, so none of them runs
		// while the activity is paused.
		handler.removeCallbacksAndMessages(null);
		
		super.onPause();
	}
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch (id) {
		case 12: {
						
			// This runs before each showing, so the contacts are loaded for whichever item is
			// selected at that moment.
			UnassignRingtoneDialog unassignDialog = (UnassignRingtoneDialog)dialog;
			unassignDialog.loadContacts(selectedItem);
			
			break;
		}
		default:
			break;
		}
		
		super.onPrepareDialog(id, dialog);
	}
	
		
	//-----------------------------------------------------------------------------------------------------------
	//	after handling of OnCreate-> need to resume activity ->
	//-----------------------------------------------------------------------------------------------------------
	@Override
	public void onResume() {
		AndroVidLog.info("TrackBrowserActivity.onResume");
		
		super.onResume();
		
		// Visible rows are redrawn only when the manager holds at least one item.
		if (AudioListManager.getInstance(this).getCount() > 0) {	
			getListView().invalidateViews(); 
		}
		
		MusicUtils.setSpinnerState(this);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outcicle) {	
	    // need to store the selected item so we don't lose it in case
	    // of an orientation switch.
	    outcicle.putLong("selectedtrack", selectedTrackId);
	    // Filter names and the internal-media flag are saved under the same keys that onCreate
	    // reads back.
	    outcicle.putString("artist", artistName);
	    outcicle.putString("album", albumName);
	    outcicle.putString("playlist", playlistName);
	    outcicle.putString("genre", genreName);
	    outcicle.putBoolean("INCLUDE_INTERNAL_MEDIA", includeMediaStoreInternal);
	    
	    super.onSaveInstanceState(outcicle);
	}
	
	
	/**
	 * Registers the scan receiver for scanner start, scanner finish and unmount broadcasts. The
	 * file data scheme is needed because these broadcasts carry a file URI, and a filter without a
	 * scheme would not match them. If no adapter exists yet, one is then created.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		
		IntentFilter iFilter = new IntentFilter();
		
		iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		
		iFilter.addDataScheme("file");
		
		registerReceiver(mediaScanReceiver, iFilter);
		
		if (adapter == null) {
			adapter = new TrackListAdapter(this);
			
			setListAdapter(adapter);
		}
	}
	
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		
		// Closes the activity when the connection is lost.
		finish();
	}
	
	
	@Override
	protected void onStart() {
		
		super.onStart();
                
        // Invalidating on every start makes the list redraw from the manager when the user returns
        // from other screens.
        onAudioListUpdate();
	}
}
