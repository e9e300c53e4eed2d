/*
 * Static helpers over the Android media store. query is a guarded wrapper that returns null
 * instead of throwing when there is no resolver or the provider rejects the call, so every caller
 * checks for null. setSpinnerState reads the media scanner's volume and turns the activity's
 * indeterminate progress spinner on or off. deleteTracks removes audio tracks by id, both as media
 * store rows and as files on disk. The static block sets both bitmap decode options once.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Toast;

import com.melletro.dialogs.AndroVidLog;
import com.snod.otxw.R;

import java.io.File;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

/**
 * Media utilities for audio tracks.
 */
public final class MusicUtils {

    private static final int[] EMPTY_INT_ARRAY = new int[0];

    private static StringBuilder builder = new StringBuilder();
    private static Formatter formatter = new Formatter(builder, Locale.getDefault());
    private static final Object[] formatArgs = new Object[5];

    private static int spinnerState = Window.PROGRESS_VISIBILITY_OFF;

    private static Bitmap albumArt = null;

    /**
     * Both option sets use RGB_565, two bytes per pixel, with dithering off.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private static final BitmapFactory.Options thumbOptions = new BitmapFactory.Options();
    static {
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inDither = false;
        thumbOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        thumbOptions.inDither = false;
    }
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    private static final HashMap cache = new HashMap<>();
    private static int cachedId = -1;

	/**
     * @param aContext The {@link Context} to use
     * @param uri The source of an audio
     * @param projection Selecting which columns to return.
     * @param selection A WHERE filter to apply to uri
     * @return The Cursor for the query from uri, or null if it can't be created.
     */
    private static Cursor query(Context aContext, Uri uri, String[] projection, String selection) {
    	// Null is returned when the context has no resolver or the provider throws
    	// UnsupportedOperationException. Other exceptions propagate, and the resolver's own null
    	// result passes through.
    	Cursor cursor = null;
        try {
            ContentResolver resolver = aContext.getContentResolver();
            if (resolver == null) {
                cursor = null;
            } else {
                cursor = resolver.query(uri, projection, selection, null, null);
            }
        } catch (UnsupportedOperationException ex) {
            cursor = null;
        }
    	return cursor;
    }

    /**
     * 
     * @param activity	The Activity to operate with
     */
    public static void setSpinnerState(Activity activity) {
        // The spinner turns on only when the scanner query returns exactly one row whose volume is
        // "external". Zero rows, several rows, a null cursor or any other volume name turn it off.
        boolean external = false;
        // Any Throwable from the query or the window calls is only logged, which leaves the
        // spinner as it was.
        try {
	        Cursor cursor = query(activity, MediaStore.getMediaScannerUri(), new String[] { "volume" },  null);
	        if (cursor != null) {
	        	if (cursor.getCount() == 1) {    	
	        		cursor.moveToFirst();
	        		external = "external".equals(cursor.getString(0));
	        	}
	    		cursor.close();
	        }
	        
	        if (external) {
	        	// Indeterminate mode is switched on before visibility is turned on.
	        	activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_INDETERMINATE_ON);
	            activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
	        } else {
	        	activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_OFF);
	        }
        } catch (Throwable t){
        	AndroVidLog.error("MusicUtils.setSpinnerState, Exception: " + t.toString());
        }
    }

    /**
     * @param aContext	The {@link Context} to use, typically your own application's
     * @param tracks    An array of Ints containing the audio media id's we want to delete.
     */
    public static void deleteTracks(Context aContext, int[] tracks) {
        // One WHERE clause is built from all the ids. For tracks {3, 7} it becomes "_id IN (3,7)",
        // and an empty array gives "_id IN ()".
        String[] projection = new String[] {
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID
        };
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.MediaColumns._ID + " IN (");
        for (int i = 0; i < tracks.length; i++) {
            selection.append(tracks[i]);
            if (i < tracks.length - 1) {
                selection.append(",");
            }
        }
        selection.append(")");
        // The rows are queried first to get each file's path from DATA, which is column 1 of the
        // projection. The media store entries are then deleted with the same clause.
        Cursor c = query(aContext, 
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection.toString());
        if (c != null) {
            aContext.getContentResolver().delete(
            		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
            		selection.toString(), 
            		null);

            c.moveToFirst();
            // Walks every row and deletes the file at its stored path. A failed delete is logged
            // and a SecurityException is swallowed, and both branches advance the cursor so the
            // loop ends.
            while (! c.isAfterLast()) {
                String f = c.getString(1);
                File audio_file = new File(f);
                try {
                	if (!audio_file.delete())
                		AndroVidLog.error("MusicUtils", "Failed to delete file "+f);
                    c.moveToNext();
                } catch (SecurityException ex) {
                    c.moveToNext();
                } 
            }
            c.close();
        }
        
        // The count shown is tracks.length, the number requested, not the number of files actually
        // removed. For example, 3 ids pick the plural form for 3.
        String message = aContext.getResources()
        		.getQuantityString(R.plurals.NNNtracksdeleted, tracks.length, tracks.length);
        Toast.makeText(aContext, message, Toast.LENGTH_SHORT).show();
        // Sends a change notice on the media root URI so registered content observers can requery.
        aContext.getContentResolver().notifyChange(
        		Uri.parse("content://media"), null);
	}
    private final static String EXTERNAL_MEDIA_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
}
