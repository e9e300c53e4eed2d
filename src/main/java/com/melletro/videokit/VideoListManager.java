/*
 * Keeps one shared view of the device's external video library: a MediaStore cursor, sorted by a
 * preference and optionally filtered by display name, whose rows are read into VideoInfo objects.
 * Thumbnails are cached by _ID, and a row without a usable bitmap schedules a VideoThumbnailAction
 * on ActionExecutor. The result comes back through the ExecutionListener methods and fills either
 * the cache or the failed set. Each change is announced by posting a message to a VideoListHandler
 * on the main looper, which calls the registered listeners on the UI thread. getInstance with an
 * Activity, or initialize, must run first to set the resolver and open the cursor. Cursor moves
 * are guarded by the cursor's monitor and cache access by the map's, taken in that order when both
 * are held.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.melletro.action.Action;
import com.melletro.action.ActionExecutor;
import com.melletro.action.ExecutionListener;
import com.melletro.action.VideoThumbnailAction;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.gui.LayoutDimens;
import com.melletro.player.PlayerActionType;
import com.snod.otxw.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.acra.ACRA;

public final class VideoListManager implements SharedPreferences.OnSharedPreferenceChangeListener, ExecutionListener
{
	// Singleton Instance
	private static VideoListManager m_Instance = null;
	
	// Cursor column indices
	private int m_IndxID = -1;
	private int m_IndxData = -1;
	private int m_IndxDisplayName = -1;
	private int m_IndxSize = -1;
	private int m_IndxDuration = -1;
	private int m_IndxResolution = -1;
	
	/**
	 * The shared list cursor. Its own monitor guards moves and reads; requery closes it and stores
	 * a new object here, so later locks are taken on the new cursor.
	 */
	private Cursor m_Cursor = null;
	private ContentResolver m_ContentResolver = null;
	
	// The default SortOrder is by display name but will be updated according to the preference setting.
	private String sortOrder = MediaStore.Video.Media.DISPLAY_NAME;
	
	/**
	 * Package-private because VideoListHandler reads it on the main thread when delivering
	 * messages; as a Vector, each single add, remove or elementAt call is synchronized.
	 */
	Vector        m_UpdateListenerList = null;
	/**
	 * Bound to the main looper in the constructor, so each listener callback, and each refresh
	 * posted from another thread, runs on the UI thread.
	 */
	private Handler m_Handler = null;
	
	// key: MediaStoreID, value: thumbnail
	private Map m_ThumbnailMap = null;
	/**
	 * _ID values whose thumbnail load failed or produced a null bitmap. fillVideoInfo marks such
	 * rows not enabled and schedules no new load for them; deleteVideo clears the mark.
	 */
	private Set m_FailedThumbnailList = null;
	
	/**
	 * Column order does not matter, since readColumnIndices looks each column up by name.
	 */
	static final String[] projection = {
	    MediaStore.Video.Media._ID,
	    MediaStore.Video.VideoColumns.DATA,
	    MediaStore.Video.Media.DISPLAY_NAME,
	    MediaStore.Video.Media.DURATION,
	    MediaStore.Video.Media.SIZE,
	    MediaStore.Video.Media.RESOLUTION
	};
	
	/**
	 * Decoded once in initialize; recycleThumbnails skips this bitmap even if it is found in the
	 * map.
	 */
	private Bitmap m_DefaultThumbnail = null;
	
	// Display name filter used when querying the video list
	private String searchString = null;
	
	/**
	 * Creates the instance on first call and initializes it only while it has no resolver and an
	 * Activity is given. A call with null before that returns an instance that cannot query yet.
	 * Once the resolver is set, later calls never initialize again, even after finalize.
	 */
	static public VideoListManager getInstance(Activity activity)
	{
		if (m_Instance == null)
			m_Instance = new VideoListManager();
		
		if (m_Instance.m_ContentResolver == null)
		{
			if (activity != null)
			{
				m_Instance.initialize(activity);
			}
		}
		
		return m_Instance;
	}
	
	protected VideoListManager()
	{		
		m_ThumbnailMap = new HashMap();
		m_UpdateListenerList = new Vector();
		// Read by refresh on a scanner's thread while the UI thread adds to it.
		m_FailedThumbnailList = Collections.synchronizedSet(new HashSet());
		m_Handler = new VideoListHandler(this, Looper.getMainLooper());		
	}
	
	private void readColumnIndices(Cursor cursor)
	{
		m_IndxID = cursor.getColumnIndex(MediaStore.Video.Media._ID);
		m_IndxData = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
		m_IndxDisplayName = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
		m_IndxSize = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
		m_IndxDuration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
		m_IndxResolution = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
	}
	
	// Fills video info fields that can be read from the media store cursor
	private void fillVideoInfo(VideoInfo videoInfo, Cursor cursor)
	{
		// Re-read because the cursor may be a single-row query rather than m_Cursor; the index
		// fields are shared, so this overwrites them for every caller.
		readColumnIndices(cursor);
		
		// id and idValue both hold the _ID. idValue is the key for m_ThumbnailMap
		// and m_FailedThumbnailList.
		videoInfo.id = cursor.getInt(m_IndxID);
		videoInfo.idValue = videoInfo.id;
		
		if (m_FailedThumbnailList.contains(videoInfo.idValue))
			videoInfo.enabled = false;

		videoInfo.path = cursor.getString(m_IndxData);
		videoInfo.fileName = Utility.getFileNameWithoutExtension(videoInfo.path);
		videoInfo.format = Utility.getFileExtension(videoInfo.path);
		// The title starts as the file name from DATA without its extension and is replaced by
		// DISPLAY_NAME, also stripped, when that column is non-empty.
		videoInfo.title = videoInfo.fileName;

		
		try
		{
			String title = cursor.getString(m_IndxDisplayName);
			if (title != null && title.length() > 0)
				videoInfo.title = Utility.getFileNameWithoutExtension(title);
		}
		catch (Throwable t)
		{
			AndroVidLog.error("VideoListManager.getVideoInfoAtCurrentPosition - Exception caught");
		}
		
		videoInfo.sizeBytes = cursor.getInt(m_IndxSize);
		// flags receives the DURATION column; refresh logs it as the duration.
		videoInfo.flags = cursor.getInt(m_IndxDuration);
		
		// See if resolution info is available
		String resolution = cursor.getString(m_IndxResolution);
		// A value such as "1280x720" gives sepIndex 4, width 1280 and height 720. Without an "x",
		// sepIndex is -1, substring throws and the catch logs it, leaving the string stored by
		// setResolution but no width or height from this call.
		if ((resolution != null) && (resolution.length() > 0))
		{
			int sepIndex = resolution.indexOf("x");
			
			try
			{	
				videoInfo.setResolution(resolution);
				videoInfo.setWidth(Integer.parseInt(resolution.substring(0, sepIndex)));
				videoInfo.setHeight(Integer.parseInt(resolution.substring(sepIndex + 1)));
			}
			catch (Throwable t)
			{
				AndroVidLog.error("VideoListManager.fillVideoInfoFromCursor, exception getting resolution: " + resolution);
			}
		}
		
		videoInfo.uri = Uri.withAppendedPath(
            		MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoInfo.id));
		
		// Check thumbnail cache
		synchronized(m_ThumbnailMap)
		{
			if (! m_FailedThumbnailList.contains(videoInfo.idValue))
			{		
				if (hasThumbnail(videoInfo))
				{
					videoInfo.thumbnail = (Bitmap) m_ThumbnailMap.get(videoInfo.idValue);
					AndroVidLog.verbose("XXX getVideoAt video thumbnail exists " + videoInfo.id);
				}
				
				// A recycled bitmap counts as missing. The stale entry is dropped and a new action
				// is scheduled; the row has no thumbnail until onExecutionCompleted caches the
				// result and notifyUpdates makes listeners read it again. Each read that finds no
				// usable bitmap schedules another action.
				if (videoInfo.thumbnail == null || videoInfo.thumbnail.isRecycled())
				{
					if (videoInfo.thumbnail == null)
						AndroVidLog.verbose("XXX getVideoAt img is null " + videoInfo.id);
					else if (videoInfo.thumbnail.isRecycled())
						AndroVidLog.verbose("XXX getVideoAt img is recycled " + videoInfo.id);
					
					// Schedule loading of the thumbnail
					m_ThumbnailMap.remove(videoInfo.idValue);
					
					VideoThumbnailAction action = new VideoThumbnailAction();
					action.setResolver(m_ContentResolver);
					action.setSource(videoInfo);
					ActionExecutor.getInstance().scheduleAction(action);
								
					videoInfo.thumbnail = null;
				}
			}
			else
			{
				videoInfo.thumbnail = null;
			}
		}
	}
	
	/**
	 * Sends arg1 3, which VideoListHandler delivers as onFailed with this VideoInfo on every
	 * listener; used when the selected video's thumbnail, title or path changes.
	 */
	private void notifySelectedVideoUpdate(VideoInfo videoInfo)
	{
		AndroVidLog.debug("VideoListManager.notifySelectedVideoUpdate, thread id: " + Thread.currentThread().getId());
	
		// Send the new message
		Message message = Message.obtain(m_Handler);
		message.arg1 = 3;
		message.obj = videoInfo;
		message.sendToTarget();
	}
	
	/**
	 * Only replaces an existing cursor; before initialize has opened one this does nothing. The
	 * search text is passed as a bound argument, so "cat" matches any display name containing
	 * "cat".
	 */
	private void requery()
	{		
		if (m_Cursor != null)
		{
			synchronized(m_Cursor)
			{
				// Refresh query				
				if (m_Cursor != null)
					m_Cursor.close();
				
				if (searchString != null)
				{
					m_Cursor = m_ContentResolver.query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						projection,
	                    MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?",
	                    new String[] { "%" + searchString + "%" },
	                    sortOrder);
				}
				else
				{
				    m_Cursor = m_ContentResolver.query(
				    		MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				    		projection,
				    		null, null, sortOrder);
				}
				
				// If the new query returns null, m_Cursor becomes null and count keeps its
				// previous value, which getCount then returns.
				if (m_Cursor != null)
					count = m_Cursor.getCount();
			}
		}
	}
	
	private boolean hasThumbnail(VideoInfo videoInfo)
	{
		synchronized(m_ThumbnailMap)
		{
			return m_ThumbnailMap.containsKey(videoInfo.idValue);
		}
	}
	
	/**
	 * Reads whichever row the cursor is on, so the caller must position it first and hold the
	 * cursor lock until this returns, as getVideoAt does.
	 */
	private VideoInfo getVideoAtCurrentPosition()
	{
		VideoInfo videoInfo = null;
		
		if (m_Cursor == null)
			return videoInfo;
		
		synchronized(m_Cursor)
		{
			videoInfo = new VideoInfo();
			videoInfo.reset();
			
			fillVideoInfo(videoInfo, m_Cursor);
		}
							
		return videoInfo;
	}
	
	/**
	 * Sends arg1 1, delivered as onChanged on every listener; sent after each requery and each
	 * thumbnail result.
	 */
	private void notifyUpdates()
	{
		AndroVidLog.debug("AndroVid", "VideoListManager.notifyUpdates, thread id: " + Thread.currentThread().getId());
		
		// Send the new message
		Message message = Message.obtain(m_Handler);
		message.arg1 = 1;
		message.obj = null;
		message.sendToTarget();
	}
	
	// Public Methods
	
	// SortOrder has MediaStore.Video.Media.DISPLAY_NAME by default
	public void setSortOrder(String order)
	{
		sortOrder = order;
		
		// Date order is newest first: DATE_TAKEN becomes DATE_TAKEN followed by " DESC", while
		// every other column sorts ascending.
		if (order.equals(MediaStore.Video.Media.DATE_TAKEN))
			sortOrder += " DESC";
	}
	
	/**
	 * Takes effect only at the next requery, for example through refresh; null removes the filter.
	 * initialize does not apply it.
	 */
	public final void setSearchString(String searchString)
	{
		this.searchString = searchString;
	}
	
	/**
	 * @return the video at the given cursor position, or null if the position is out of range
	 */
	public final VideoInfo getVideoAt(int position)
	{
		VideoInfo videoInfo = null;
		if (m_Cursor != null)
		{	
			synchronized(m_Cursor)
			{
				// Out-of-range positions, including any position on an empty list, return null
				// without moving the cursor.
				if (position < 0 || position >= m_Cursor.getCount())
					return videoInfo;
					
				m_Cursor.moveToPosition(position);
			
				// Read under the same lock, so no other caller moves the cursor in between.
				videoInfo = getVideoAtCurrentPosition();
				// getNextVideo and getPreviousVideo step from this list position.
				videoInfo.position = position;
			}
		}
		
		return videoInfo;
	}
	
	/**
	 * Uses count, the row total from the last initialize or successful requery: with count 5,
	 * position 4 gives null and position 3 gives getVideoAt(4). getVideoAt's own range check still
	 * returns null if the cursor has fewer rows.
	 */
	public final VideoInfo getNextVideo(VideoInfo videoInfo)
	{		
		if (videoInfo.position == count - 1)
		{
			return null;
		}
		else
		{
			return getVideoAt(videoInfo.position + 1);
		}
	}
	
	/**
	 * Position 0 gives null; any other position asks getVideoAt for the row before it.
	 */
	public final VideoInfo getPreviousVideo(VideoInfo videoInfo)
	{
		if (videoInfo.position == 0)
		{
			return null;
		}
		else
		{
			return getVideoAt(videoInfo.position - 1);
		}
	}
	
	/**
	 * Frees cached bitmaps for the inclusive row range start..end, and skips the whole call when
	 * the range leaves the cursor: with 10 rows, (2, 5) frees rows 2 to 5 and (5, 10) frees
	 * nothing. Takes the cursor lock, then the map lock, the same order getVideoAt takes through
	 * fillVideoInfo.
	 */
	public final void recycleThumbnails(int start, int end)
	{
		if (m_Cursor == null)
			return;
		
		synchronized(m_Cursor)
		{
			if (start < 0 || end >= m_Cursor.getCount())
				return;
			
			// synchronize access to thumbnail map
			synchronized(m_ThumbnailMap)
			{
				for (int i=start; i<=end; ++i)
				{
					// Moves the shared cursor, so later readers must reposition it; getVideoAt
					// always does.
					m_Cursor.moveToPosition(i);
					readColumnIndices(m_Cursor);
					Integer id = m_Cursor.getInt(m_IndxID);
					
					if (m_ThumbnailMap.containsKey(id))
					{
						Bitmap bmp = (Bitmap) m_ThumbnailMap.get(id);
						
						if (bmp != null && bmp != m_DefaultThumbnail)
						{
							if (! bmp.isRecycled())
							{
								// Removing the entry makes the next fillVideoInfo for this row
								// schedule a reload instead of handing out a recycled bitmap.
								m_ThumbnailMap.remove(id);
								bmp.recycle();
															
								AndroVidLog.verbose("Recycled: " + id);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * A failed thumbnail action puts its _ID in the failed set, so later reads disable the row and
	 * schedule no retry. Listeners are told about every failed action, whatever its type.
	 */
	@Override
	public final void onExecutionFailed(Action action)
	{
		AndroVidLog.debug("VideoListManager.executionFailed");
	
		if (action.getType() == PlayerActionType.PLAYER_ACTION_LOAD_THUMBNAIL)
		{
			VideoThumbnailAction thumbAction = (VideoThumbnailAction)action;
			m_FailedThumbnailList.add(thumbAction.getSource().idValue);
		}
	
		notifyUpdates();
	}
	
	@Override
	public final void onExecutionStarted()
	{
	}
	
	/**
	 * A canceled thumbnail action leaves its row neither cached nor failed, so the next read of
	 * that row schedules it again.
	 */
	@Override
	public final void onExecutionCanceled(Action action)
	{
	}
	
	/**
	 * A thumbnail result with a bitmap is cached under its source's _ID; a null bitmap is treated
	 * like a failure. If the source is the selected video, its VideoInfo also gets the bitmap and
	 * an arg1 3 message is sent. Other action types are ignored.
	 */
	@Override
	public final void onExecutionCompleted(Action action)
	{
		AndroVidLog.debug("VideoListManager.executionCompleted");
	
		if (action.getType() == PlayerActionType.PLAYER_ACTION_LOAD_THUMBNAIL)
		{
			VideoThumbnailAction thumbAction = (VideoThumbnailAction)action;
			
			// Update thumbnail map
			synchronized(m_ThumbnailMap)
			{
				if (thumbAction.getThumbnail() != null)
				{
					m_ThumbnailMap.put(thumbAction.getSource().idValue, thumbAction.getThumbnail());
					
					// The selected video is matched by _ID, because both idValue and id
					// hold it.
					if (selectedVideoInfo != null && thumbAction.getSource().idValue == selectedVideoInfo.id)
					{
						selectedVideoInfo.thumbnail = thumbAction.getThumbnail();
						
						notifySelectedVideoUpdate(selectedVideoInfo);
					}
				}
				else
				{
					m_FailedThumbnailList.add(thumbAction.getSource().idValue);
				}
			}
			
			notifyUpdates();
		}
	}
    
    /**
     * Duplicates are found with equals, so registering the same listener twice keeps one entry and
     * one callback per message.
     */
    public final void addUpdateListener(VideoListUpdateListener callback)
	{
    	boolean alreadyAdded = false;
    	
    	// Make sure we don't register this listener more than once
    	for (Iterator iterator = m_UpdateListenerList.iterator(); iterator.hasNext(); )
    	{
    		VideoListUpdateListener nextListener = (VideoListUpdateListener) iterator.next();
    		if (nextListener.equals(callback))
    		{
    			alreadyAdded = true;
    			break;
    		}
    	}
    	
    	if (! alreadyAdded)
    	{
    		m_UpdateListenerList.addElement(callback);
    		AndroVidLog.debug("VideoListManager.addUpdateListener, listener: " + callback.hashCode() + " New list size: " + m_UpdateListenerList.size());
    	}
	}
	
	/**
	 * removeElement drops the first entry equal to listener; an unregistered listener leaves the
	 * list unchanged.
	 */
	public final void removeUpdateListener(VideoListUpdateListener listener)
	{
		m_UpdateListenerList.removeElement(listener);
		AndroVidLog.debug("VideoListManager.removeUpdateListener, listener: " + listener.hashCode() + " New list size: " + m_UpdateListenerList.size());
	}
    
    
    /**
     * Closes the list cursor and clears m_Initialized; as a public method it can also be called
     * directly. The resolver is kept, so getInstance will not open a new cursor afterwards;
     * isClosed then returns true and getCount the last cached count.
     */
    @Override
    public void finalize()
    {
    	if (m_Cursor == null)
    	{
    		m_Initialized = false;
    		return;
    	}
    	
    	try
    	{
    		synchronized(m_Cursor)
    		{
    			m_Cursor.close();
    		}
    	}
    	catch (Throwable t)
    	{
    		AndroVidLog.error("VideoListManager.finalize - Exception:  " + t.toString());
    	}

    	m_Cursor = null;
    	
    	m_Initialized = false;
    }
    
    /**
     * The object is kept by reference: refresh refills it in place, and renameVideo and
     * onExecutionCompleted change its fields, so every holder of it sees those changes.
     */
    public void setSelectedVideo(VideoInfo videoInfo)
    {
    	if (videoInfo != null)
    		AndroVidLog.debug("VideoListManager.setSelectedVideo(VideoInfo): " + videoInfo.path);
    	
    	selectedVideoInfo = videoInfo;
    }
	
	private VideoInfo selectedVideoInfo = null;
	
	public VideoInfo getSelectedVideo()
	{
		return selectedVideoInfo;
	}
	
	/**
	 * Returns true when a row matched and became the selected video. Returns false when the last
	 * URI segment is below zero, the query fails or no row matched. m_Cursor is not touched.
	 */
	public boolean setSelectedVideoFromUri(Uri videoUri)
	{
		AndroVidLog.debug("VideoListManager.setSelectedVideo(URI): " + videoUri.toString());
		
		boolean result = false;
		
		int id = Utility.getLastSegmentInt(videoUri);
		if (id >= 0)
		{		
			Cursor cursor = null;
			
			try
			{
				cursor = m_ContentResolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					VideoListManager.projection,
					MediaStore.Video.Media._ID + "=" + String.valueOf(id), null, sortOrder);
				
				
			}
			catch ( Throwable t )
			{
				AndroVidLog.error(t.toString());
			}
								
			if (cursor == null)
				AndroVidLog.error("VideoListManager.setSelectedVideo(Uri), cursor is null. VIDEO: " + videoUri.toString());
			else
			{		
				if (cursor.moveToFirst()) // if we have at least one video
				{
					VideoInfo videoInfo = new VideoInfo();
					videoInfo.reset();
					// fillVideoInfo applies the thumbnail cache, so the selected video may come
					// back without a bitmap and receive one later through onExecutionCompleted.
					fillVideoInfo(videoInfo, cursor);
					setSelectedVideo(videoInfo);
					result = true;
				}
				
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Builds a VideoInfo from one row without touching m_Cursor or the thumbnail cache: the same
	 * fields as fillVideoInfo, but the failed set is not consulted and the thumbnail is fetched
	 * directly. Returns null when the query throws, returns no cursor or finds no row.
	 */
	public VideoInfo getVideoById(int id)
	{
		VideoInfo videoInfo = null;
		
		Cursor cursor = null;
		
		try
		{
			cursor = m_ContentResolver.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection,
				MediaStore.Video.Media._ID + "=" + String.valueOf(id), null, sortOrder);
		}
		catch ( Throwable t )
		{
			AndroVidLog.error(t.toString());
		}
							
		
		if (cursor != null)
		{		
			if (cursor.moveToFirst()) // if we have at least one video
			{
				videoInfo = new VideoInfo();
				videoInfo.reset();
				
				readColumnIndices(cursor);
				
				videoInfo.id = cursor.getInt(m_IndxID);
				videoInfo.idValue = videoInfo.id;
				
				videoInfo.path = cursor.getString(m_IndxData);
				videoInfo.fileName = Utility.getFileNameWithoutExtension(videoInfo.path);
				videoInfo.format = Utility.getFileExtension(videoInfo.path);
				
				videoInfo.title = videoInfo.fileName;
				
				try
				{
					String title = cursor.getString(m_IndxDisplayName);
					if (title != null && title.length() > 0)
						videoInfo.title = Utility.getFileNameWithoutExtension(title);
				}
				catch (Throwable t)
				{
					AndroVidLog.error("VideoListManager.getVideoInfoAtCurrentPosition - Exception caught");
				}
				
				videoInfo.sizeBytes = cursor.getInt(m_IndxSize);
				videoInfo.flags = cursor.getInt(m_IndxDuration);
				
				// See if resolution info is available
				String resolution = cursor.getString(m_IndxResolution);
				if ((resolution != null) && (resolution.length() > 0))
				{
					int sepIndex = resolution.indexOf("x");
					
					try
					{	
						videoInfo.setResolution(resolution);
						videoInfo.setWidth(Integer.parseInt(resolution.substring(0, sepIndex)));
						videoInfo.setHeight(Integer.parseInt(resolution.substring(sepIndex + 1)));
					}
					catch (Throwable t)
					{
						AndroVidLog.error("VideoListManager.fillVideoInfoFromCursor, exception getting resolution: " + resolution);
					}
				}
				
				videoInfo.uri = Uri.withAppendedPath(
	            		MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoInfo.id));
				
				// Get thumbnail
				try
				{
					// MediaStore's MINI_KIND thumbnail is fetched synchronously on the calling
					// thread; a failure leaves thumbnail null.
					videoInfo.thumbnail = MediaStore.Video.Thumbnails.getThumbnail(m_ContentResolver, videoInfo.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
				}
				catch (Throwable t)
				{
					AndroVidLog.error(t.toString());
				}
			}
			
			cursor.close();
		}
		
		return videoInfo;
	}
	
	public final VideoInfo getVideoByUri(Uri videoUri)
	{	
		AndroVidLog.debug("getVideoInfo(URI): " + videoUri.toString());
		
		int id = Utility.getLastSegmentInt(videoUri);
		// A negative id returns null without running a query.
		if (id < 0)
			return null;
		
		return getVideoById(id);	
	}
    
    public final boolean isClosed()
    {
    	// True before initialize, after a requery that returned no cursor, and after finalize.
    	return (m_Cursor == null || m_Cursor.isClosed());
    }
    
    private boolean m_Initialized = false;
    
    /**
     * Row total kept from initialize and requery; getNextVideo reads it, and getCount returns it
     * when there is no cursor.
     */
    private int count = 0;
    
    public final int getCount()
    {
    	if (m_Cursor == null)
    		return count;
    	
    	synchronized(m_Cursor)
    	{
    		if (m_Cursor != null)
    			return m_Cursor.getCount();
    		else
    			return 0;
    	}
    }
    
    /**
     * Sets the resolver first, then the sort order from "pref.sorting_order", where a missing
     * value means date and an unknown value keeps the current order, then opens the unfiltered
     * cursor. Registering for action results and decoding the default thumbnail happen only when
     * the query returns a cursor. Otherwise m_Initialized is not set, and getInstance will not
     * call this again because the resolver is already set.
     */
    public final void initialize(Activity activity)
    {
    	if (activity == null)
    		return;
    	
    	AndroVidLog.debug("VideoListManager.initialize");
    	
    	m_ContentResolver = activity.getContentResolver();
    	
    	// Get preferred sorting order
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String prefSortOrder = prefs.getString("pref.sorting_order", "date");
		if (prefSortOrder.equals("date"))
		{
			setSortOrder(MediaStore.Video.Media.DATE_TAKEN);
		}
		else if (prefSortOrder.equals("duration"))
		{
			setSortOrder(MediaStore.Video.Media.DURATION);
		}
		else if (prefSortOrder.equals("name"))
		{
			setSortOrder(MediaStore.Video.Media.DISPLAY_NAME);
		}
		else if (prefSortOrder.equals("size"))
		{
			setSortOrder(MediaStore.Video.Media.SIZE);
		}
    	
		m_Cursor = m_ContentResolver.query(
				  	MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				    projection,
				    null, null, sortOrder);
    	if (m_Cursor == null)
		{
			AndroVidLog.error("AndroVid", "VideoListManager.initialize, cursor is null, cannot intialize!");
		}
		else
		{
			count = m_Cursor.getCount();
			
			// Read column indices
			readColumnIndices(m_Cursor);
			
			// Register for action completion/failure notifications
			ActionExecutor.getInstance().registerExecutionListener(this);

			// Create default thumbnail bitmap
			m_DefaultThumbnail = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_video);

			m_Initialized = true;
		}
    }
    
    public final void deleteVideoByPath(String path)
    {	
		// Single quotes are doubled so the path fits inside the quoted SQL literal: "it's.mp4"
		// becomes "it''s.mp4".
		String whereVal = path.replace("'", "''");
		
		Cursor cursor = null;
		try
		{
			cursor = m_ContentResolver.query(
		                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
	     	                projection,
				    		MediaStore.Video.Media.DATA + "='" + whereVal + "'", null, sortOrder);
		}
		catch ( Throwable t )
		{
			AndroVidLog.error("VideoListManager.deleteVideo(String) - Exception : " + t.toString());
			
			// This is bad so report it
			ACRA.getErrorReporter().handleSilentException(t);
		}
		
		if (cursor == null)
			AndroVidLog.error("AndroVid", "VideoListManager.deleteVideo(String), cursor is null. VIDEO: " + whereVal);
		else
		{		
			// Only the first matching row is deleted; a query that throws is reported through ACRA
			// and deletes nothing.
			if (cursor.moveToFirst()) // if we have at least one video
			{
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.reset();
				
				fillVideoInfo(videoInfo, cursor);
				
				deleteVideo(videoInfo);
			}
			
			cursor.close();
		}
    }
	
	/**
	 * First re-reads the selected video's row by _ID into the same object, then requeries the list
	 * and notifies listeners.
	 */
	public final void refresh()
	{		
		AndroVidLog.debug("VideoListManager.refresh");
	
		if (selectedVideoInfo != null)
		{
			if (selectedVideoInfo == null)
				return;
			
			final Cursor cursor = m_ContentResolver.query(
					  MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					  projection,
				  	  "_ID=" + selectedVideoInfo.id,
				      null, sortOrder);
			
			// When the store gives no cursor or no row matches, the selected video is left as it was.
			if (cursor != null && cursor.getCount() != 0)
			{
				cursor.moveToPosition(0);
			
				fillVideoInfo(selectedVideoInfo, cursor);
			
				AndroVidLog.debug("VideoListManager.refreshSelectedVideo, duration: " + selectedVideoInfo.flags);
			}
			
			if (cursor != null)
				cursor.close();
		}
		
		// Media scans end on the scanner's thread; the list's adapter reads the cursor on the UI
		// thread, so the requery and its notice run there.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			// Posted to the main-thread handler, which runs it after the messages already queued
			// there.
			m_Handler.post(new Runnable() { public void run() { requery(); notifyUpdates(); } });
			return;
		}
		requery();
		notifyUpdates();
	}
	
	/**
	 * Updates only the MediaStore row, keyed by _ID, with the new path, display name and size; no
	 * file is moved here. The list is requeried and listeners are told only when a list cursor
	 * exists. If the renamed video is the selected one, it also gets the new title and path and an
	 * arg1 3 message.
	 */
	public final void renameVideo(final VideoInfo videoInfo, final String newPath, final String newTitle)
	{
		AndroVidLog.debug("VideoListManager.renameVideo, Old: " + videoInfo.path + " New: " + newPath);
		
		// Update media store
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media._ID, String.valueOf(videoInfo.id));
		values.put(MediaStore.Video.Media.DATA, newPath);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, newTitle);
		values.put(MediaStore.Video.Media.SIZE, String.valueOf(videoInfo.sizeBytes));
		
		m_ContentResolver.update(
			MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, 
			"_ID=" + videoInfo.id, null);
		
		// Notify listeners
		if (m_Cursor != null)
		{
			synchronized(m_Cursor)
			{
				requery();
				notifyUpdates();
			}
			
			if ((selectedVideoInfo != null) && (selectedVideoInfo.id == videoInfo.id))
			{
				selectedVideoInfo.title = newTitle;
				selectedVideoInfo.path = newPath;
				
				notifySelectedVideoUpdate(selectedVideoInfo);
			}
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// A thumbnail size change only updates LayoutDimens and does not refresh; a sort order
		// change refreshes only when the chosen column differs from the current sortOrder.
		if (key.equals("pref.thumbnail_size"))
		{
			Size size = PreferenceReader.getThumbnailSize(prefs);
			LayoutDimens.setThumbnailSize(size);
		}
		else if (key.equals("pref.sorting_order"))
		{
			// refresh video list
			String prefSortOrder = prefs.getString(key, "date");
			
			if (prefSortOrder.equals("name") && (! sortOrder.equals(MediaStore.Video.Media.DISPLAY_NAME)))
			{
				setSortOrder(MediaStore.Video.Media.DISPLAY_NAME);
				refresh();
			}
			else if (prefSortOrder.equals("date") && (! sortOrder.equals(MediaStore.Video.Media.DATE_TAKEN)))
			{
				setSortOrder(MediaStore.Video.Media.DATE_TAKEN);
				refresh();
			}
			else if (prefSortOrder.equals("size") && (! sortOrder.equals(MediaStore.Video.Media.SIZE)))
			{
				setSortOrder(MediaStore.Video.Media.SIZE);
				refresh();
			}
			else if (prefSortOrder.equals("duration") && (! sortOrder.equals(MediaStore.Video.Media.DURATION)))
			{
				setSortOrder(MediaStore.Video.Media.DURATION);
				refresh();
			}
		}
	}
	
	/**
	 * Deletes the MediaStore row by _ID, then clears the failed mark and sends arg1 2 (onLoaded)
	 * with this VideoInfo. It then clears the selection if it matches, frees the bitmap and cache
	 * entry, requeries and sends arg1 1. An exception from delete is reported through ACRA and
	 * ends the call before any of that; zero deleted rows are only logged.
	 */
	public final void deleteVideo(VideoInfo videoInfo)
	{
		if (videoInfo != null)
		{
			AndroVidLog.debug("VideoListManager.deleteVideo, path: " + videoInfo.path);
		}
		
		
		int numRowsEffected = 0;
		try
		{
			numRowsEffected = m_ContentResolver.delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					"_ID=" + videoInfo.id,
					null);
		}
		catch (Throwable t)
		{
			AndroVidLog.error("VideoListManager.delete, m_ContentResolver.delete Exception! _ID=" +
					videoInfo.id + " fullpath: " +
					videoInfo.path);
			
			ACRA.getErrorReporter().handleSilentException(t);
			
			return;
		}
	
		if (numRowsEffected == 0)
		{
			AndroVidLog.error("VideoListManager.delete, m_ContentResolver.delete failed! _ID=" +
					videoInfo.id + " fullpath: " +
					videoInfo.path);

		}
		else
		{
			AndroVidLog.info("VideoListManager.delete, m_ContentResolver.delete success! _ID=" +
					videoInfo.id + " fullpath: " +
					videoInfo.path);
		}
		
		
		if (m_FailedThumbnailList.contains(videoInfo.idValue))
			m_FailedThumbnailList.remove(videoInfo.idValue);
		
		
		// Notify listeners
		AndroVidLog.verbose("AndroVid", "VideoListManager.notifyDeletion, thread id: " + Thread.currentThread().getId());
	
		// Messages on one handler arrive in send order, so listeners get this before the onChanged
		// sent by notifyUpdates below.
		Message message = Message.obtain(m_Handler);
		message.arg1 = 2;
		message.obj  = videoInfo;
		message.sendToTarget();
		
		
		// Delete selectedVideoInfo
		if (selectedVideoInfo != null && selectedVideoInfo.id == videoInfo.id)
			selectedVideoInfo = null;
		
		try
		{
			// If the bitmap came from m_ThumbnailMap through fillVideoInfo, the map still holds
			// it, so the entry is removed next to keep the recycled bitmap from being handed out.
			if (videoInfo.thumbnail != null)
				videoInfo.thumbnail.recycle();
			
						
			synchronized(m_ThumbnailMap)
			{
				m_ThumbnailMap.remove(videoInfo.idValue);
			}
			
			// Refresh query
			requery();
			
			// Notify other listeners
			notifyUpdates();
			
		} // try
		catch (Throwable t)
		{
			AndroVidLog.error(t.getMessage());
		}
		
	}
}
