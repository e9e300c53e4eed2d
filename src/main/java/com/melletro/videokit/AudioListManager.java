/*
 * Keeps one shared, filtered list of device audio from the media store and returns its rows as
 * AudioInfo objects. initialize or reload builds a SQL selection from the type, artist, album and
 * title filters. It then queries external storage and, when enabled, internal storage, and joins
 * both into one merged cursor with external rows first. Each pass also rebuilds a cache that maps
 * ringtone URIs to the contacts using them, and then notifies the registered listeners.
 * readMediaInfo looks each item up in that cache by its URI, and filter setters take effect only
 * at the next initialize or reload.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class AudioListManager implements Refreshable
{
	/**
	 * Projection for the internal table. The last entry is the table's content URI in double
	 * quotes; readMediaInfo finds that column by the same text to mark a row internal and to build
	 * its item URI.
	 */
	private final static String [] PROJECTION_INTERNAL = new String [] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.TITLE_KEY,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ARTIST_ID,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.MIME_TYPE,
		MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC,
		"\""+ MediaStore.Audio.Media.INTERNAL_CONTENT_URI+"\""
	};
	
	/**
	 * Holds the same columns as the internal projection. Only the quoted URI entry differs, so
	 * rows from this table are read as external.
	 */
	private final static String [] PROJECTION_EXTERNAL = new String [] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.TITLE_KEY,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ARTIST_ID,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.MIME_TYPE,
		MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC,
		"\""+MediaStore.Audio.Media.EXTERNAL_CONTENT_URI+"\""
	};
	
	/**
	 * Created lazily by getInstance; every caller shares it.
	 */
	private static AudioListManager m_Instance = null; // Singleton class instance
	
	// Audio cursor column indices
	private int m_IDIndex = -1;
	/**
	 * initialize fills each index from the merged cursor. A value of -1 means the index has not
	 * been read yet or the column is absent.
	 */
	private int m_TitleIndex = -1;
	private int m_TitleKeyIndex = -1;
	private int m_DataIndex = -1;
	private int m_AlbumIndex = -1;
	private int m_ArtistIndex = -1;
	private int m_ArtistIDIndex = -1;
	private int m_DurationIndex = -1;
	private int m_RingtoneIndex = -1;
	private int m_NotificationIndex = -1;
	private int m_MusicIndex = -1;
	private int m_AlarmIndex = -1;
		
	/**
	 * The default has no DESC, so the first query sorts by date_added ascending until
	 * setSortOrder("date_added") adds DESC.
	 */
	private String m_SortOrder = MediaStore.Audio.Media.DATE_ADDED;
	/**
	 * Holds the bits given to setMediaTypeFilter. The default -1 sets every bit, so all five media
	 * types are selected.
	 */
	private int m_MediaTypeFilter = -1;
	private String m_ArtistIDFilter = null;
	private String m_AlbumIDFilter = null;
	private String m_TitleFilter = null;
	private String m_PendingFilter = null;
	/**
	 * False by default, so only external storage is queried until setIncludeInternal(true) is
	 * called.
	 */
	private boolean m_IncludeInternal = false;
	/**
	 * Set by finalize and cleared by initialize, so a second finalize only logs a warning.
	 */
	private boolean m_Finalized = false;

	private Cursor m_InternalCursor = null;
	private Cursor m_ExternalCursor = null;
	/**
	 * Joins the external and internal cursors. getCount and getMediaInfoAt read from it, and it is
	 * null after finalize.
	 */
	private MergeCursor m_MergedCursor = null;
	private ContentResolver m_ContentResolver = null;
	
	private Vector m_UpdateListeners = null; 
	/**
	 * readMediaInfo attaches contacts only when a key equals an item's URI string exactly.
	 */
	private Map m_RingtoneContacts = null; // Contacts (a Vector of MediaEntry) by ringtone URI

	/**
	 * Each audio column goes into the AudioInfo field of its name; bitrate holds DURATION.
	 */
	private AudioInfo readMediaInfo(Cursor cursor)
	{
		// Callers must first place the cursor on a row; getMediaInfoAt and getMediaInfoById move
		// it before calling.
		if (cursor==null) return null; // safety check
		AudioInfo mi = new AudioInfo();
		mi.id = 0;
		mi.idValue=null;
		mi.path = null;
		mi.title=null;
		mi.titleKey = null;
		mi.album = null;
		mi.artist=null;
		mi.artistId = -1;
		mi.duration = -1;
		mi.bitrate = -1;
		mi.internal = false;
		mi.isRingtone = 0;
		mi.isNotification = 0;
		mi.isAlarm = 0;
		mi.isMusic = 0;
		mi.uri = null;
		if (mi.ringtoneContacts != null) mi.ringtoneContacts.clear();
		AndroVidLog.debug("ZZZZZZZZZZ column index="+cursor.getColumnIndex(MediaStore.Audio.Media._ID));
		// parseInt throws NumberFormatException if the ID text is null or not an integer. idValue
		// then gets the same number.
		mi.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
		mi.idValue = mi.id;
		mi.path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
		mi.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
		mi.titleKey = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY));
		mi.album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
		mi.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		mi.artistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
		mi.bitrate = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
		mi.isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
		mi.isRingtone = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
		mi.isNotification = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));
		mi.isAlarm = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));
		int selection_index = cursor.getColumnIndex("\""+MediaStore.Audio.Media.INTERNAL_CONTENT_URI+"\"");
		// internal is true only for internal rows. The URI column found here is also the base of
		// the item URI.
		if (selection_index==-1) {
			selection_index 
				= cursor.getColumnIndex("\""+MediaStore.Audio.Media.EXTERNAL_CONTENT_URI+"\"");
			mi.internal = false;
		}
		else {
			mi.internal = true;
		}
		// For example, an external row with ID 42 gets the quoted-column text for the external
		// table plus "/42".
		mi.uri = Uri.parse(cursor.getString(selection_index)+"/"+mi.id);
		AndroVidLog.info("TITLE: "+mi.title+" MIME: "+cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
		// The cached Vector is cloned, so changing an item's list leaves the cache alone. The
		// clone is shallow, so the MediaEntry objects are shared. The map is never null, because
		// the constructor creates it.
		if (m_RingtoneContacts.containsKey(mi.uri.toString()))
			mi.ringtoneContacts = (Vector)((Vector)m_RingtoneContacts.get(mi.uri.toString())).clone();
		else
			mi.ringtoneContacts = null;
		return mi;
	}
	
	// Fill the cache with the contacts whose custom ringtone is set: a Vector of MediaEntry (index =
	// contact id, path = display name) under the ringtone's URI string
	private void readContactRingtones()
	{
		// Cleared first so that contacts whose ringtone changed since the last pass drop out.
		m_RingtoneContacts.clear();
		// Contacts with a NULL ringtone are also left out, because a SQL comparison with NULL is
		// never true.
		Cursor contacts = m_ContentResolver.query(
				ContactsContract.Contacts.CONTENT_URI,
				new String [] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.CUSTOM_RINGTONE},
				ContactsContract.Contacts.CUSTOM_RINGTONE+" != ?",
				new String [] {""},
				null);
		// A null cursor leaves the cache empty.
		if (contacts==null) return;
		while (contacts.moveToNext()) {
			MediaEntry e = new MediaEntry();
			e.index = contacts.getInt(0);
			e.path = contacts.getString(1);
			String ringtone = contacts.getString(2);
			// Several contacts can share one ringtone, so each key holds a list in query order.
			if (!m_RingtoneContacts.containsKey(ringtone)) {
				m_RingtoneContacts.put(ringtone, new Vector());
			}
			((Vector)m_RingtoneContacts.get(ringtone)).add(e);
		}
		contacts.close();
	}
	
	// Get or create singleton class instance
	public static AudioListManager getInstance(Activity context) 
	{
		// The constructor only allocates the cache and listener list; the queries run in
		// initialize.
		if (m_Instance==null) {
			m_Instance = new AudioListManager();
		}
		// initialize is retried while the resolver is still null, for example after an earlier
		// call passed a null activity. After finalize the resolver is kept, so this does not
		// re-query.
		if (m_Instance.m_ContentResolver==null) {
			m_Instance.initialize(context);
		}
		return m_Instance;
	}
	
	private static void closeCursor(Cursor cursor)
	{
		// Skips null and already closed cursors, so callers may pass the same cursor more than
		// once.
		if (cursor!=null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	private void notifyListeners()
	{
		// Listeners are called in registration order on the calling thread.
		for (int i=0;i<m_UpdateListeners.size();++i) {
			AudioListUpdateListener listener = (AudioListUpdateListener)m_UpdateListeners.elementAt(i);
			listener.onAudioListUpdate();
		}
	}
	
	private String buildSelection()
	{
		StringBuilder selection = new StringBuilder();
		selection.append(MediaStore.Audio.Media.TITLE+" != ''");
		// Seeding the group with 0 lets each type test be added as OR, and it leaves the group
		// false when no type bit is set.
		selection.append(" AND ( 0");
		// For example, a filter of 3 (music|ringtones) gives "title != '' AND ( 0 OR is_music=1 OR
		// is_ringtone=1 )", and a filter of 0 matches no row.
		if ((m_MediaTypeFilter & 1)!=0) { // music
			selection.append(" OR "+MediaStore.Audio.Media.IS_MUSIC+"=1");
		}
		// Recordings are matched by MIME type text rather than a flag: any audio type that
		// contains amr or 3gp.
		if ((m_MediaTypeFilter & 16)!=0) { // recording
			selection.append(" OR ( "+MediaStore.Audio.Media.MIME_TYPE+" LIKE '%audio%'");
			selection.append(" AND ( "+MediaStore.Audio.Media.MIME_TYPE+" LIKE '%amr%' OR "
					+MediaStore.Audio.Media.MIME_TYPE+" LIKE '%3gp%' ) ) ");
		}
		if ((m_MediaTypeFilter & 2)!=0) { // ringtones
			selection.append(" OR "+MediaStore.Audio.Media.IS_RINGTONE+"=1");
		}
		if ((m_MediaTypeFilter & 8)!=0) { // alarms
			selection.append(" OR "+MediaStore.Audio.Media.IS_ALARM+"=1");
		}
		if ((m_MediaTypeFilter & 4)!=0) { // notifications
			selection.append(" OR "+MediaStore.Audio.Media.IS_NOTIFICATION+"=1");
		}
		selection.append(" ) ");
		
		// Artist and album IDs are appended as given after the type group, and each one narrows
		// the result with AND.
		if (m_ArtistIDFilter!=null) {
			selection.append(" AND "+MediaStore.Audio.Media.ARTIST_ID+"="+m_ArtistIDFilter);
		}
		if (m_AlbumIDFilter!=null) {
			selection.append(" AND "+MediaStore.Audio.Media.ALBUM_ID+"="+m_AlbumIDFilter);
		}
		// For example, the filter Don't becomes title LIKE '%Don''t%', which matches the text
		// anywhere in the title.
		if (m_TitleFilter!=null) {
			// Quotes are doubled so the text stays inside the SQL string literal
			selection.append(" AND "+MediaStore.Audio.Media.TITLE+" LIKE '%"+m_TitleFilter.replace("'", "''")+"%'");
		}
		
		return selection.toString();
	}

	// Look up the audio item whose ID is the last segment of the given URI
	public final AudioInfo getMediaInfo(Uri uri) 
	{
		AndroVidLog.debug("AudioListManager.getMediaInfo(URI): "+uri.toString());
		// A negative ID from the last URI segment yields null with no query. Otherwise both tables
		// are searched by that ID, and the list filters are ignored.
		int id = Utility.getLastSegmentInt(uri);
		if (id<0) return null;
		return getMediaInfoById(id);
	}
		
	// Execute query again, rebuild the merged cursor and notify listeners
	public final void reload()
	{
		// The old cursors are closed before new ones replace them.
		closeCursor(m_InternalCursor); 
		closeCursor(m_ExternalCursor); 
		closeCursor(m_MergedCursor);
		// Internal is set to null so that, when internal storage is excluded, the merge gets null
		// rather than a closed cursor.
		m_InternalCursor = null;
		String selection = buildSelection();
		if (m_IncludeInternal==true) {
			m_InternalCursor = m_ContentResolver.query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
					PROJECTION_INTERNAL, 
					selection, 
					null, 
					m_SortOrder);
		}
		m_ExternalCursor = m_ContentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				PROJECTION_EXTERNAL, 
				selection, 
				null, 
				m_SortOrder);
		// External rows come first, so low indices address external items. The internal cursor is
		// null when internal storage is not included.
		m_MergedCursor = new MergeCursor(new Cursor [] {m_ExternalCursor, m_InternalCursor});
		// The ringtone cache and listeners come last, after the new merged cursor is in place, so
		// listeners read fresh rows together with their contacts.
		readContactRingtones();
		notifyListeners();
	}
	
	// Set media types to be included in audio lists. Use bitwise OR
	// of the following bitfield values: 
	//   1=music
	//   2=ringtones
	//   4=notifications
	//   8=alarms
	//   16=amr/3gp recordings
	public final void setMediaTypeFilter(int mediaTypeFilter) { m_MediaTypeFilter = mediaTypeFilter; }
	
	/**
	 * Matches by identity and removes the first match only. A listener that is not registered is
	 * ignored.
	 */
	public final void unregisterUpdateListener(AudioListUpdateListener listener)
	{
		for (int i=0; i<m_UpdateListeners.size(); ++i) {
			if (m_UpdateListeners.elementAt(i) == listener) {
				m_UpdateListeners.remove(i);
				break;
			}
		}
	}
	
	// Set SQL sort order, default="date_added"; "date_added" is sorted descending
	public final void setSortOrder(String sortOrder) 
	{ 
		m_SortOrder=sortOrder; 
		// Only the exact text date_added gets DESC: "date_added" becomes "date_added DESC", while
		// "title" stays "title". A null argument throws NullPointerException.
		if (sortOrder.equals("date_added")) {
			m_SortOrder += " DESC";
		}
	}
	
	// Set whether audio on internal storage is included, false = only external storage
	public final void setIncludeInternal(boolean includeInternal) { m_IncludeInternal=includeInternal; }
	
	/**
	 * Returns zero before initialize and after finalize, when there is no merged cursor.
	 */
	public final int getCount() { return m_MergedCursor!=null?m_MergedCursor.getCount():0; }
	
	public final AudioInfo getMediaInfoAt(int index)
	{ 
		// Valid indices run from 0 to count minus 1. External rows come first, so with 5 external
		// rows, index 5 is the first internal row.
		if (index<0 || m_MergedCursor==null || index>=m_MergedCursor.getCount()) return null;
		synchronized (m_MergedCursor) {
			m_MergedCursor.moveToPosition(index);
		}
		return readMediaInfo(m_MergedCursor);
	}
	
	/**
	 * Allocates the ringtone cache and listener list so that listeners can register before
	 * initialize runs.
	 */
	protected AudioListManager()
	{
		m_RingtoneContacts = new HashMap();
		m_UpdateListeners = new Vector();
	}
		
	// Initialize content resolver, query the audio lists, read column indices and notify listeners
	public final void initialize(Activity activity)
	{
		// A null activity leaves the resolver null, so the next getInstance call tries again.
		if (activity==null) return;
		m_ContentResolver = activity.getContentResolver();
		String selection = buildSelection();
		// Uses the filters and sort order set so far. Internal is queried second here, but the
		// merge order matches reload.
		m_ExternalCursor = m_ContentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				PROJECTION_EXTERNAL, 
				selection, 
				null, 
				m_SortOrder);
		if (m_IncludeInternal==true) {
			m_InternalCursor = m_ContentResolver.query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
					PROJECTION_INTERNAL, 
					selection, 
					null, 
					m_SortOrder);
		}
		m_MergedCursor = new MergeCursor(new Cursor [] {m_ExternalCursor, m_InternalCursor});
		// The index fields are read once here, from the merged cursor.
		m_IDIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media._ID);
		m_DataIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		m_TitleIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
		m_TitleKeyIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY);
		m_AlbumIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		m_ArtistIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		m_ArtistIDIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
		m_DurationIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
		m_RingtoneIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
		m_NotificationIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
		m_MusicIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
		m_AlarmIndex = m_MergedCursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
		readContactRingtones();
		notifyListeners();
		// Cleared so that a later finalize closes these new cursors.
		m_Finalized=false;
	}
	
	// Set artist ID filter for next reload()
	public final void setArtistIdFilter(String filterText) 
	{ 
		m_ArtistIDFilter=filterText; 
	}
	
	// Register a listener that is notified after each query; returns false if already registered
	public final boolean registerUpdateListener(AudioListUpdateListener listener)
	{
		// Duplicates are found by identity. A second registration logs an error and adds nothing.
		for (int i=0;i<m_UpdateListeners.size();++i) {
			if (m_UpdateListeners.elementAt(i)==listener) {
				AndroVidLog.error("AudioListManager::registerUpdateListener, already registered!");
				return false;
			}
		}
		m_UpdateListeners.add(listener);
		return true;
	}

	// Returns a single item matching the given ID.
	public final AudioInfo getMediaInfoById(int id)
	{
		// The selection matches by ID only: no type or title filter and no sort.
		String selection = MediaStore.Audio.Media._ID+"="+String.valueOf(id);
		Cursor internal = null;
		Cursor external = null;
		Cursor cursor = null;
		// Both tables are queried regardless of setIncludeInternal.
		try {
			internal = m_ContentResolver.query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
					PROJECTION_INTERNAL, 
					selection, 
					null, 
					null);
			external = m_ContentResolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					PROJECTION_EXTERNAL, 
					selection, 
					null, 
					null);
			// External comes first, so if both tables hold this ID, the external row is the one
			// read.
			cursor = new MergeCursor(new Cursor [] {external, internal});
		} catch (Throwable e)
		{
			AndroVidLog.error(e.toString());
		}
		if (cursor==null || cursor.getCount()==0) {
			closeCursor(internal);
			closeCursor(external);
			return null;
		}
		cursor.moveToFirst();
		// The AudioInfo holds values copied out of the row, so it stays usable after the cursors
		// are closed below.
		AudioInfo mi = readMediaInfo(cursor);
		closeCursor(internal); 
		closeCursor(external); 
		closeCursor(cursor);
		return mi;
	}

	// Remove all filters
	public final void clearFilters()
	{
		// Returns to all media types and external storage only. The sort order and the current
		// rows stay until the next reload.
		m_MediaTypeFilter = -1;
		m_ArtistIDFilter = null;
		m_AlbumIDFilter = null;
		m_PendingFilter = null;
		m_IncludeInternal = false;
		m_TitleFilter = null;
	}
	
	// Set the album ID filter for next reload
	public final void setAlbumIdFilter(String filterText) 
	{ 
		m_AlbumIDFilter=filterText; 
	}
	
	@Override
	public final void refresh()
	{
		AndroVidLog.debug("AudioListManager.onBroadcastReceive");
		// Re-runs the query with the current filters and notifies the listeners.
		reload();
	}
	
	// Set title filter for next call to reload; null or blank text clears it
	public final void setTitleFilter(String filterText)
	{
		// Text is trimmed, so "  rock " is stored as "rock"; null or blank text removes the
		// filter.
		if (filterText==null) { m_TitleFilter = null; return; }
		if (filterText.trim().length()==0) { m_TitleFilter = null; return; }
		m_TitleFilter = filterText.trim();
	}
	
	@Override
	public final void finalize()
	{
		// After a first call, later calls only log a warning until initialize clears the flag.
		if (m_Finalized==true) {
			AndroVidLog.warn("AudioListManager, already finalized");
			return;
		}
		AndroVidLog.debug("AudioListManager.finalize");
		closeCursor(m_ExternalCursor);
		closeCursor(m_InternalCursor);
		closeCursor(m_MergedCursor);
		m_InternalCursor = null;
		m_ExternalCursor = null;
		m_MergedCursor = null;
		// The listeners and the content resolver are kept, so reload can query again after
		// finalize.
		if (!m_RingtoneContacts.isEmpty()) m_RingtoneContacts.clear();
		m_Finalized = true;
	}
}
