package com.melletro.videokit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.snod.otxw.R;

/**
 * Adapter responsible for providing tracks to 
 * list view , the data used for populating list is
 * obtained from {@link AudioListManager} class instance
 */
public final class TrackListAdapter extends BaseAdapter
{
	/**
	 * Row data is not held here: each call asks the AudioListManager singleton, so the count and
	 * the rows always come from the same source.
	 */
	final TrackBrowserActivity activity;
	
	public TrackListAdapter(TrackBrowserActivity activity)
	{
		this.activity = activity;
	}
	        
    /**
     * This count must stay in step with what getMediaInfoAt can return for each position.
     */
    public final int getCount()
    {
            return AudioListManager.getInstance(activity).getCount();
    }

    /**
     * The position itself serves as both item and id, so nothing else identifies a row.
     */
    public final Object getItem(int position)
    {
            return position;
    }

    public final long getItemId(int position)
    {
            return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {		
            View v = convertView;
            
            // Only a fresh row is inflated; a recycled view keeps its earlier texts and icon until
            // they are set below.
            if (v == null)
            {
                    LayoutInflater vi = activity.getLayoutInflater();
                    v = vi.inflate(R.layout.track_list_item, parent, false);
            }
                     
            AudioInfo mediaInfo = AudioListManager.getInstance(activity).getMediaInfoAt(position);
                    
            // When the manager has no entry for this position, the row is returned unfilled, since
            // the list widget needs a view for every position.
            if(mediaInfo == null)
            {
                    AndroVidLog.error("MyThumbnaildapter::getView, getVideoAt return null for pos:"+position);
            }
            else
            {
                    ((TextView) v.findViewById(R.id.duration)).setText( Utility.formatDuration(mediaInfo.bitrate));
                    
                    ((TextView) v.findViewById(R.id.line1)).setText(mediaInfo.title);
                    ((TextView) v.findViewById(R.id.line2)).setText(mediaInfo.artist +" | "+Utility.getFileExtension(mediaInfo.path));
                    ImageView im = (ImageView) v.findViewById(R.id.play_indicator);
                    
                    // Default ringtone takes precedence over the contact icon when both apply.
                    if(activity.isDefaultRingtone(mediaInfo) )
                    {
                            im.setImageResource(R.drawable.default_tone);
                    }
                    else if(mediaInfo.ringtoneContacts != null && !mediaInfo.ringtoneContacts.isEmpty())
                    {
                            // A non-empty ringtoneContacts list is what marks a track as assigned to
                            // contacts.
                            im.setImageResource(R.drawable.contact);
                    }
                    else
                    {
                            // Cleared explicitly so a recycled row does not keep the previous
                            // track's icon.
                            im.setImageDrawable(null);
                    }
            }
            return v;
    }
}
