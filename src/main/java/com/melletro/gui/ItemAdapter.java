/*
 * Supplies the rows of an item picker dialog's list. Entries are appended in order and served by
 * position, and each row's id is its entry's own id. Each row is a TextView showing the entry's
 * text with its icon on the left. New rows get full width, vertically centred text, a 75-pixel
 * minimum height and a density-scaled icon gap; recycled rows skip that setup and only get the new
 * entry bound.
 */
package com.melletro.gui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class ItemAdapter
    extends BaseAdapter
{
    private Context context = null;

    /**
     * Entries in the order they were added; a position indexes straight into this list, so an
     * out-of-range position throws.
     */
    private ArrayList<MenuEntry> items = new ArrayList<MenuEntry>();

    final ItemPickerDialog owner;

    public ItemAdapter(ItemPickerDialog owner, Context context){
        super();

        this.owner = owner;
        this.context = context;
    }

    public final void addItem(MenuEntry it){
        items.add(it);
    }

    @Override
    public final int getCount(){
        return items.size();
    }

    @Override
    public final Object getItem(int position){
        return items.get(position);
    }

    @Override
    public final long getItemId(int position){
        // Returns the caller-chosen id stored in the entry, not the row position.
        return ((MenuEntry) getItem(position)).id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        MenuEntry entry = (MenuEntry) getItem(position);

        // Resources come from the owner's activity, while the row itself is built in the themed
        // context passed to the constructor.
        Resources res = owner.activity.getResources();

        View view;

        if (convertView == null)
        {
            TextView tv = new TextView(context);
            view = tv;
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // 75 is raw pixels here, unlike the icon padding below, which is scaled by screen
            // density.
            tv.setMinHeight(75);

            // pixelPadding = dipPadding * density;
            // 14dp padding, used for padding row of dialog box
            int pixelPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, res.getDisplayMetrics());

            tv.setCompoundDrawablePadding(pixelPadding);
        }
        else
        {
            // A recycled view is taken to be a TextView made by an earlier call, since it is cast
            // below.
            view = convertView;
        }

        TextView tv = (TextView) view;
        // The tag lets code holding only the row view get back its MenuEntry.
        tv.setTag(entry);
        tv.setText(entry.text);
        // A null icon clears the left drawable, so a recycled row does not keep the previous
        // entry's icon.
        tv.setCompoundDrawablesWithIntrinsicBounds(entry.icon, null, null, null);

        return tv;
    }
}
