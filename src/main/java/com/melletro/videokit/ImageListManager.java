/*
 * Keeps one shared, lazily created view of the device's external MediaStore images behind a cursor
 * and turns cursor rows into ImageInfo objects for the grid. getInstance creates the instance and
 * runs initialize, which picks the sort order from preferences and opens the cursor. getImageAt
 * then moves the cursor and reads a row, scheduling a background thumbnail load when the id is not
 * in the thumbnail cache. When a load finishes, onExecutionCompleted caches the bitmap and posts
 * an update through the main-looper handler. Deletes and refresh requery the cursor before
 * posting, and code that locks both the cursor and the cache takes the cursor first.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.melletro.action.Action;
import com.melletro.action.ActionExecutor;
import com.melletro.action.ExecutionListener;
import com.melletro.action.ImageThumbnailAction;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.gui.LayoutDimens;
import com.melletro.player.PlayerActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Listens for preference changes to follow the thumbnail-size setting, and for finished actions to
 * receive thumbnail loads; the action listener is registered only once initialize has opened a
 * cursor.
 */
public final class ImageListManager implements SharedPreferences.OnSharedPreferenceChangeListener, ExecutionListener
{
	/**
	 * The four columns read by readCurrentImageInfo; requery must use this same array because the
	 * column indices are cached once and never reset.
	 */
	static final String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE };
    
	//---------------------------------------------------------------------
	private static ImageListManager instance = null;
	
	/**
	 * -1 marks an index not yet looked up; cacheColumnIndices fills each one only while it is
	 * negative.
	 */
	private int idColumnIndex = -1, dataColumnIndex = -1, displayNameColumnIndex = -1, sizeColumnIndex = -1;
	/**
	 * Shared by all readers and moved by getImageAt, recycleThumbnails and getPathForId, so each
	 * of them positions and reads it while holding its lock.
	 */
	private Cursor cursor = null;
	/**
	 * Set by initialize whenever it gets an activity; getInstance uses a null value here to decide
	 * whether to initialize.
	 */
	private ContentResolver contentResolver = null;
	/**
	 * Passed to the query as its ORDER BY; setSortOrder appends " DESC" when the value is the
	 * date-taken column.
	 */
	private String sortOrder = MediaStore.Images.Media.DISPLAY_NAME;

    /**
     * Called on the main thread through ImageListHandler; while it is null, update messages are
     * dropped.
     */
    ImageListUpdateListener updateListener = null;
    
    private Handler handler = null;

	/**
	 * Maps Integer image ids (ImageInfo.idValue) to Bitmaps; a missing key means the thumbnail was
	 * never loaded, or was recycled or deleted.
	 */
	private Map thumbnailCache = null;
	/**
	 * Keys are Integer image ids and values the matching ImageInfo: getCheckedImages reads the
	 * values and deleteCheckedImages reads the keys.
	 */
	Map checkedImages = null; 

	private boolean initialized = false;
	
	/**
	 * Row count from the last query that returned a cursor; getCount falls back to it when there
	 * is no cursor.
	 */
	private int cachedCount = 0;

	/**
	 * A single list reused by every getCheckedImages call, so a list a caller holds is refilled by
	 * the next call.
	 */
	ArrayList checkedList = null;

    //---------------------------------------------------------------------
    protected ImageListManager()
    {
        this.thumbnailCache = new HashMap();
        this.checkedImages = new HashMap();
        
        this.checkedList = new ArrayList();
        
        // Bound to the main looper, so update messages posted from any thread are handled on the
        // UI thread.
        this.handler = new ImageListHandler(this, Looper.getMainLooper());
	}

    //---------------------------------------------------------------------
    public final void setUpdateListener(ImageListUpdateListener listener) {
        this.updateListener = listener;
    }

	//---------------------------------------------------------------------
	public static ImageListManager getInstance(Activity activity)
	{
		// Creates the single instance on first use; the activity argument is only used for
		// initializing.
		if(instance == null)
			instance = new ImageListManager();
		
		// initialize leaves contentResolver null only when given a null activity, so this retries
		// on later calls in that case; a failed query does not cause a retry here because the
		// resolver is already set.
		if(instance.contentResolver == null)
			instance.initialize(activity);
		
		return instance;
	}
	
	//---------------------------------------------------------------------
	public final ImageInfo getImageAt(int position)
	{
        // Gives null when there is no cursor or the position lies outside 0..count-1: with a
        // 10-row cursor, positions 0 to 9 are read and 10 gives null, which the adapter turns into
        // an empty cell.
        if (cursor == null)
        	return null;

        synchronized(cursor)
        {
        	if(position < 0 || position >= cursor.getCount())
        		return null;

        	cursor.moveToPosition(position);
        
        	// Read the current item under the same lock, so no other caller moves the cursor in between
        	ImageInfo imgInfo = readCurrentImageInfo();
        	// Stamps the row's index in the list on the returned object.
        	imgInfo.position = position;

        	return imgInfo;
        }
    }
	
	//---------------------------------------------------------------------
	private ImageInfo readCurrentImageInfo()
	{
        if (cursor == null)
        	return null;

        synchronized(cursor)
        {
        	// A new object for each row, so ImageInfo objects are never shared between calls.
        	ImageInfo imgInfo = new ImageInfo();
        	imgInfo.clear();
        
        	try
        	{
        		// Looks up column indices lazily, for the case where they have not been cached
        		// yet.
        		cacheColumnIndices();

        		// MediaStore.Images.Media._ID
        		imgInfo.imageId = cursor.getInt(idColumnIndex);
        		// Boxed once, so the same Integer serves as the thumbnail-cache key.
        		imgInfo.idValue = Integer.valueOf(imgInfo.imageId);

        		// MediaStore.Images.Media.DATA
        		imgInfo.path = cursor.getString(dataColumnIndex);
        		imgInfo.shortPath = Utility.getFileNameWithoutExtension(imgInfo.path);
            	imgInfo.fileName = Utility.getFileName(imgInfo.path);

            	// MediaStore.Images.Media.DISPLAY_NAME
            	imgInfo.displayName = imgInfo.shortPath;
            	// DISPLAY_NAME replaces the name taken from the path only when it is non-empty;
            	// both forms drop the extension through the same helper.
            	String displayName = cursor.getString(displayNameColumnIndex);
            	if(displayName != null && displayName.length() > 0) {
            		imgInfo.displayName = Utility.getFileNameWithoutExtension(displayName);
            	}

            	// MediaStore.Images.Media.SIZE
            	imgInfo.size = cursor.getInt(sizeColumnIndex);

            	// Load thumbnail
            	boolean gotThumbnail = hasThumbnail(imgInfo);
            	// On a cache miss the thumbnail stays null for now. The scheduled action ends in
            	// onExecutionCompleted, which caches the bitmap and posts an update, so the grid
            	// asks for the row again and gets the bitmap from the cache.
            	if (gotThumbnail)
            	{
            		// Get the cached thumbnail
            		imgInfo.thumbnail = (Bitmap) thumbnailCache.get(imgInfo.idValue);
            	}
            	else
            	{
            		// Dispatch an action to load the thumbnail
            		ImageThumbnailAction action = new ImageThumbnailAction();
            		action.setResolver(contentResolver);
            		action.setSource(imgInfo);

            		ActionExecutor.getInstance().scheduleAction(action);
            	}

            	// AutoId
            	int autoIdColumnIndex = cursor.getColumnIndex("\"" + MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "\"");
            	// uri stays null unless the cursor has that column.
            	if (autoIdColumnIndex != -1)
            	{
            		String autoId = cursor.getString(autoIdColumnIndex);
            		imgInfo.uri = Uri.parse(autoId + "/" + imgInfo.imageId);
            	}
        	}
        	catch(Exception e)
        	{
        		// A failure while reading is only logged; the partly filled ImageInfo is still
        		// returned, with the cleared defaults in every field not yet reached.
        		AndroVidLog.error("ImageListManager.getImageInfoAtCurrentPosition : " + e.toString());
        	}

        	return imgInfo;
        }
	}
	
	//---------------------------------------------------------------------
	public final void deleteImage(ImageInfo imgInfo)
	{
		// Delete the file
		Utility.deleteFile(imgInfo.path);

		// Delete from database
		contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_ID=" + imgInfo.imageId, null);

		// Remove from thumbnail cache
		thumbnailCache.remove(imgInfo.idValue);

		// Requery the cursor
		requery();

		// Notify updates to the UI
		notifyUpdates();
	}
	
	//---------------------------------------------------------------------
	public final void deleteImageById(int id, String filename) 
	{
		// Delete the file
		Utility.deleteFile(filename);
		
		// Delete from database
		contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_ID=" + id, null);
		
		// Remove from thumbnail cache
		thumbnailCache.remove(Integer.valueOf(id));
		
		// Requery the cursor
		requery();

		// Notify updates to the UI
		notifyUpdates();
	}
	
	//---------------------------------------------------------------------
	public final void deleteCheckedImages()
	{
		// With nothing checked, returns without a requery or any message.
		if(checkedImages.size() == 0)
			return;
		
		Iterator<Integer> itor = checkedImages.keySet().iterator();
		while(itor.hasNext())
		{
			// Get the id
			int id = itor.next().intValue();
			
			// Delete from database
			contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_ID=" + id, null);
			
			// Remove the file
			String path = getPathForId(id);
			// The path is looked up in the current cursor, which is requeried only after the loop;
			// an id not found there gives null, and no file is deleted.
			if (path != null)
				Utility.deleteFile(path);
			
			// Remove from thumbnail cache
			thumbnailCache.remove(Integer.valueOf(id));
		}
		
		// Clear the checked images
		checkedImages.clear();

		// Requery the cursor
		requery();

		// Notify updates to the UI
		notifyUpdates();
		
		// Notify update of the checked image count
		AndroVidLog.verbose("AndroVid", "notifyCheckedImageCountUpdate, thread id: " + Thread.currentThread().getId());
		// Message type 2 makes ImageListHandler report checkedImages.size(), which the clear above
		// has set to zero unless something is checked again before the message is handled.
		Message msg = Message.obtain(handler);
		msg.arg1 = 2;
		msg.obj = null;
		msg.sendToTarget();
	}
	
	//---------------------------------------------------------------------
	private boolean hasThumbnail(ImageInfo imgInfo)
	{
		// Locks the cache against onExecutionCompleted, which adds entries while holding the same
		// lock.
		synchronized (thumbnailCache)
		{
			return thumbnailCache.containsKey(imgInfo.idValue);
		}
	}

	//---------------------------------------------------------------------
	private void requery()
	{
		// With no cursor there is nothing to requery, so cachedCount keeps its value.
		if (cursor == null)
			return;

		synchronized (cursor)
		{
			if (cursor != null)
				cursor.close();

			// Uses the same projection, so the cached column indices stay valid. A store that gives
			// no cursor leaves the count of the last successful query.
			cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
			if (cursor != null)
				cachedCount = cursor.getCount();
		}
	}
	
	//---------------------------------------------------------------------
	public final void refresh()
	{
		// Requeries first, so the listener, run later on the main thread, reads the new row count.
		requery();
		notifyUpdates();
	}
	
	//---------------------------------------------------------------------
	public final void setSortOrder(String sort)
	{
		sortOrder = sort;
		// Newest first for date taken; every other column keeps the query's default ascending
		// order.
		if (sortOrder.equals(MediaStore.Images.Media.DATE_TAKEN))
			sortOrder = sortOrder + " DESC";
	}
	
	//---------------------------------------------------------------------
	public final void recycleThumbnails(int startIndex, int endIndex)
	{
        if (cursor == null)
        	return;

        synchronized(cursor)
        {
        	// endIndex is inclusive, and an out-of-range bound drops the whole request instead of
        	// clamping it: with 200 rows, (150, 200) recycles nothing, while (150, 199) covers the
        	// last 50 rows.
        	if(startIndex < 0 || endIndex >= cursor.getCount())
        		return;
            
            // Takes the cursor lock and then the cache lock, the same order readCurrentImageInfo
            // uses.
            synchronized(thumbnailCache) 
            {
            	for(int i = startIndex; i <= endIndex; i++) 
                {
            		// Get the current item
            		cursor.moveToPosition(i);
            		Integer holder = cursor.getInt(idColumnIndex);
            		
            		// Do we have a thumbnail?
            		if (thumbnailCache.containsKey(holder))
            		{
            			Bitmap bmp = (Bitmap)thumbnailCache.get(holder);
            			if(bmp != null && !bmp.isRecycled()) {
            				// Removes the entry before recycling the bitmap, so a later read of
            				// this row misses the cache and schedules a fresh load.
            				thumbnailCache.remove(holder);
            				bmp.recycle();
                            
            				AndroVidLog.verbose("XXX Recycled: " + holder.intValue());
            			}
            		}                	
                }
            }
        }
    }
    
    //---------------------------------------------------------------------
    public final boolean isCursorClosed() 
    {
    	// A cursor that was never opened also counts as closed.
    	return this.cursor == null || this.cursor.isClosed();
    }
    
    //---------------------------------------------------------------------
	public final ArrayList getCheckedImages()
	{
		// Rebuilt from checkedImages on every call.
		checkedList.clear();
		Iterator iter = checkedImages.values().iterator();
		while (iter.hasNext())
		{
			checkedList.add((ImageInfo)iter.next());
		}
		
		return checkedList;
		
	}
	
	//---------------------------------------------------------------------
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) 
    {
    	AndroVidLog.debug("ImageListManager.onSharedPreferenceChanged, prefs: " + prefs);

    	// Changes to any other key are ignored.
    	if (key.equals("pref.img_thumbnail_size"))
    	{
    		// Stays MEDIUM when prefs is null; an unrecognised stored name falls back to SMALL.
    		Size thumbnailSize = Size.MEDIUM;
    		if (prefs != null)
    		{
    			String thumbnailSizeName = prefs.getString("pref.img_thumbnail_size", "medium");
    			if (thumbnailSizeName.equals("small"))
    				thumbnailSize = Size.SMALL;
    			else if (thumbnailSizeName.equals("medium"))
    				thumbnailSize = Size.MEDIUM;
    			else if (thumbnailSizeName.equals("large"))
    				thumbnailSize = Size.LARGE;
    			else
    				thumbnailSize = Size.SMALL;
    		}
    	
    		// Update the layout dimens with the new value, and the image cells' width in dp (64, 96
    		// or 128, as LayoutDimens sizes thumbnails)
    		LayoutDimens.setThumbnailSize(thumbnailSize);
    		// Each ImageGridItem reads this in its constructor, so only cells built after the
    		// change take the new width.
    		ImageGridItem.thumbnailSize = 64 + 32 * thumbnailSize.ordinal();
    	}
	}

	//---------------------------------------------------------------------
	public final int getCount()
	{
        // Covers the case of no cursor yet or a failed query: returns the last known count, which
        // is 0 before any successful query.
        if(this.cursor == null)
        	return this.cachedCount;

        synchronized(this.cursor){
        	return this.cursor != null ? this.cursor.getCount() : 0;
        }
    }

	//---------------------------------------------------------------------
    private void notifyUpdates()
    {
    	AndroVidLog.verbose("AndroVid", "ImageListManager.notifyUpdates, thread id: " + Thread.currentThread().getId());
    	
		// Notify updates to the UI
		Message msg = Message.obtain(handler);
		msg.arg1 = 1;
		msg.obj = null;
		msg.sendToTarget();
    }

	//---------------------------------------------------------------------
    private void cacheColumnIndices()
    {
    	// Looks up each index only while it is still negative, so once set it is kept across
    	// requeries.
    	if (cursor != null)
    	{
    		if (idColumnIndex < 0)
    			idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

    		if (dataColumnIndex < 0)
    			dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

    		if (displayNameColumnIndex < 0)
    			displayNameColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

    		if (sizeColumnIndex < 0)
    			sizeColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
    	}
    }

	//---------------------------------------------------------------------
    private String getPathForId(int id)
    {
    	// Scans the whole cursor in order and leaves it moved; the result is null when there is no
    	// cursor or no row has the id.
    	String path = null;
    	
    	if (cursor != null)
    	{
    		synchronized (cursor)
    		{
    			for (int i = 0; i < cursor.getCount(); ++i)
    			{
    				cursor.moveToPosition(i);
    				int imageId = cursor.getInt(idColumnIndex);
    				if (imageId == id)
    				{
    					path = cursor.getString(dataColumnIndex);
    					
    					break;
    				}
    			}
    		}
    	}
    	
    	return (path);
    }
  
	//---------------------------------------------------------------------
    public final int getCheckedCount()
    {
    	// Locks checkedImages while reading its size.
    	synchronized(checkedImages)
        {
    		return checkedImages.size();
    	}
    }

	//---------------------------------------------------------------------
    public final void initialize(Activity context)
    {
    	// A null activity leaves the manager uninitialized and contentResolver unset.
    	if (context == null)
    		return;
    	
    	AndroVidLog.debug("AndroVid", "ImageListManager.initialize");
    	
    	this.contentResolver = context.getContentResolver();
    	
    	// Read the sorting order from the preferences
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    	// Defaults to date; an unknown stored value keeps the current sortOrder.
    	String sort = prefs.getString("pref.sorting_order", "date");

    	String prefsSortOrder = sortOrder;
    	if (sort.equals("name"))
    	{
    		prefsSortOrder = MediaStore.Images.Media.DISPLAY_NAME;
    	}
    	else if (sort.equals("date"))
    	{
    		prefsSortOrder = MediaStore.Images.Media.DATE_TAKEN;
    	}
    	else if (sort.equals("size"))
    	{
    		prefsSortOrder = MediaStore.Images.Media.SIZE;
    	}

    	sortOrder = prefsSortOrder;
    	// A null result is only logged; initialized then stays false, the execution listener stays
    	// unregistered, and getCount returns cachedCount.
    	cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
    	if(cursor == null)
    		AndroVidLog.error("AndroVid", "ImageListManager.initialize, cursor is null, cannot intialize!");
    	else {
    		cachedCount = cursor.getCount();
    		cacheColumnIndices();
    		// From here on, each finished action reaches onExecutionCompleted.
    		ActionExecutor.getInstance().registerExecutionListener(this);
    		initialized = true;
    	}
    }
    
    //---------------------------------------------------------------------
    @Override
    public final void finalize()
    {
    	try
    	{
    		// A null cursor makes synchronized throw, and the empty catch absorbs that, so
    		// finalize can also run before initialize.
    		synchronized (cursor)
    		{
    			cursor.close();
    		}
    	}
    	catch (Exception e)
    	{
    		
    	}
    	cursor = null;
    	
    	initialized = false;

    }
    
    //---------------------------------------------------------------------
    @Override
    public void onExecutionCanceled(Action action) {
    }

    //---------------------------------------------------------------------
    @Override
    public void onExecutionCompleted(Action action) {
    	// Check if we have a thumbnail loading action
        if(action.getType() == PlayerActionType.PLAYER_ACTION_LOAD_IMAGE_THUMBNAIL)
        {
        	// We have an action which was previously scheduled - get the thumbnail
        	ImageThumbnailAction thumbnailAction = (ImageThumbnailAction)action;

        	// Add the thumbnail to the cache
        	synchronized (thumbnailCache)
        	{
        		// Keyed by the source's idValue, the same key that readCurrentImageInfo checks.
        		thumbnailCache.put(thumbnailAction.getSource().idValue, thumbnailAction.getThumbnail());
        	}
        	
        	// Notify the thumbnail to the list adapter
        	notifyUpdates();
        }
    }

    //---------------------------------------------------------------------
    @Override
    public void onExecutionFailed(Action action) {
    }

    //---------------------------------------------------------------------
    @Override
    public void onExecutionStarted() {
    }
}
