/*
 * Reads and writes settings in the default shared preferences: list or grid view style, thumbnail
 * size, and two boolean flags for grabbed images. Each reader maps a stored string or boolean to a
 * value. When the key or the preferences object is missing, it falls back to a fixed default.
 */
package com.melletro.videokit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceReader {
	
	public static ViewMode getViewStyle(Context context, SharedPreferences pref) {
		
		// A null pref is replaced by the default preferences, so callers that have a context may
		// pass null.
		if (pref == null) {

			pref = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		if (pref != null) {

			String viewStyle = pref.getString(
					"pref.videolist_view_style", 
					"list");

			// Only the exact string "list" yields LIST; any other stored value yields GRID.
			if (viewStyle.equals("list")) {

				return ViewMode.LIST;
			}
			
			return ViewMode.GRID;
		}
		
		return ViewMode.LIST;
	}
	
	public static Size getThumbnailSize(SharedPreferences pref) {
		
		// A null pref yields SMALL, while a missing key reads as "medium" and yields MEDIUM.
		if (pref == null) {

			return Size.SMALL;
		}

		String thumbnailSize = pref.getString(
				"pref.thumbnail_size",
				"medium");

		if (thumbnailSize.equals("small")) {

			return Size.SMALL;
		}
		if (thumbnailSize.equals("medium")) {

			return Size.MEDIUM;
		}
		if (thumbnailSize.equals("large")) {

			return Size.LARGE;
		}
		
		// Any unrecognized stored value falls back to SMALL.
		return Size.SMALL;
	}
	
	public static void setViewStyle(Context context, ViewMode viewMode) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref != null) {

			SharedPreferences.Editor editor = pref.edit();
			// The same key and strings that getViewStyle reads are written here; commit writes
			// synchronously.
			if (viewMode.equals(ViewMode.LIST)) {
				editor.putString("pref.videolist_view_style", "list");
			} else {
				editor.putString("pref.videolist_view_style", "grid");	
			}
			editor.commit();	
		}
	}
	
	public static boolean isAutoSaveGrabbedImages(Context context) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref != null) {

			return pref.getBoolean("pref.auto_save_grabbed_images", false);
		} 
			
		// True is returned only when there is no preferences object; a missing key yields false.
		return true;
	}
	
	/**
	 * When the key is missing, a frame removed from the grabbed list keeps its saved image file.
	 */
	public static boolean shouldDeleteRemovedFrames(Context context) {
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref != null) {

			return pref.getBoolean("pref.delete_removed_frames", false);
		} 
			
		return false;
	}
	
	
}
