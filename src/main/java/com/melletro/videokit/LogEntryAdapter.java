/*
 * Shows a list of log lines, one TextView row per entry, inflating rows from the log_entry layout
 * or reusing recycled ones. Each line is colored by its level prefix. Positions index the entries
 * directly and also serve as item and id values.
 */
package com.melletro.videokit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.snod.otxw.R;

import java.util.List;

public final class LogEntryAdapter extends BaseAdapter
{

    //---------------------------------------------------------------------    
	final LogActivity activity;

	/**
	 * getView reads each entry as a String; the list is kept by reference, so changes to it show
	 * once the adapter is notified.
	 */
	List entries = null;
    private Context context = null;

    //---------------------------------------------------------------------
    public LogEntryAdapter(LogActivity activity, Context context, List entries)
    {
    	super();
        this.activity = activity;
        this.context = context;
        this.entries = entries;
    }

    //---------------------------------------------------------------------
    @Override
    public final int getCount() {
    	return entries.size();
	}

    //---------------------------------------------------------------------
    @Override
    public final Object getItem(int position) {
        return position;
    }

    //---------------------------------------------------------------------
    @Override
    public final long getItemId(int position) {
        return position;
    }

    //---------------------------------------------------------------------    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        if (convertView == null) {
        	// Inflated with the parent for its layout params but not attached, because an adapter
        	// must return its row unattached.
        	convertView = activity.getLayoutInflater().inflate(R.layout.log_entry, parent, false);
        	// The layout's own text color, for lines with none of the known prefixes.
        	convertView.setTag(((TextView)convertView.findViewById(R.id.entry_text)).getTextColors());
        }

    	TextView textView = (TextView)convertView.findViewById(R.id.entry_text);
    	// The position indexes the entries list directly, so it must be below entries.size().
    	String entry = (String)entries.get(position);
        textView.setText(entry);

        // Colors are chosen by the first two characters, so "E/..." shows red. Other prefixes get
        // the layout's color back, as a recycled view may carry another line's color.
        if (entry.startsWith("E/"))
        	textView.setTextColor(Color.RED);
        else if (entry.startsWith("D/"))
        	textView.setTextColor(Color.CYAN);
        else if (entry.startsWith("I/"))
        	textView.setTextColor(Color.GREEN);
        else if (entry.startsWith("W/"))
        	textView.setTextColor(Color.YELLOW);
        else
        	textView.setTextColor((ColorStateList)convertView.getTag());

        return convertView;
    }
}
