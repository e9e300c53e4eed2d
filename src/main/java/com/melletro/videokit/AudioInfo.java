/*
 * Mutable record of one audio track, with codec details fetched on demand and a one-line dump for
 * logging. Fields are public and filled by whoever builds the record; only avInfo is private and
 * is reached through getAvInfo.
 */
package com.melletro.videokit;

import android.net.Uri;

import java.util.Vector;

import com.melletro.dialogs.AVInfoCache;

/**
 * Keeps information about an audio track
 */
public final class AudioInfo
{
	public int id = 0;
	public Integer idValue = null;
	public String path = null;
	public String title = null;
	public String titleKey = null;
	public String album = null;
	public String artist = null;
	/**
	 * -1 marks artistId, duration and bitrate as not yet known.
	 */
	public int artistId = -1;
	public int duration = -1;
	public int bitrate = -1;
	public boolean internal = false;
	public int isRingtone = 0; 
	public int isNotification = 0;
	public int isAlarm = 0;
	public int isMusic = 0;
	public Uri uri = null;
	private AVInfo avInfo = null;
	/**
	 * Raw Vector; toString casts each element to MediaEntry, so any other type placed here throws
	 * there.
	 */
	public Vector ringtoneContacts = null;
	
	//---------------------------------------------------------------------		
	public final AVInfo getAvInfo() 
	{
		// Fetched from AVInfoCache on first use and kept. A null result is requested again on the
		// next call.
		if(this.avInfo == null) {
			// Each AudioInfo keeps its own result, so the cache is asked only once per instance
			// when the lookup succeeds.
			AVInfoCache cache = AVInfoCache.getInstance();
			avInfo = cache.getAVInfo(this);
		}
		
		return avInfo;
	}

	//---------------------------------------------------------------------		
	@Override
	public String toString()
	{
		// Dumps the id, title, album, artist, bitrate, the internal and type flags and the uri,
		// separated by " | "; path, titleKey, artistId and duration are left out, and null fields
		// print as null.
		StringBuilder builder = new StringBuilder();
		builder.append(id);
		builder.append(" | ");
		builder.append(title);
		builder.append(" | ");
		builder.append(album);
		builder.append(" | ");
		builder.append(artist);
		builder.append(" | ");
		builder.append(bitrate);
		builder.append(" | ");
		builder.append(internal);
		builder.append(" | ");
		builder.append(isRingtone);
		builder.append(" | ");
		builder.append(isNotification);
		builder.append(" | ");
		builder.append(isAlarm);
		builder.append(" | ");
		builder.append(isMusic);
		builder.append(" | ");
		builder.append(uri);
		
		// Appends each contact entry's path followed by ";".
		if (ringtoneContacts != null)
		{
			builder.append(" | ");
			for (int i = 0; i < ringtoneContacts.size(); ++i)
			{
				MediaEntry contact = (MediaEntry)ringtoneContacts.elementAt(i);
				builder.append(contact.path);
				builder.append(";");
			}
		}
		
		return builder.toString();
	}
}
