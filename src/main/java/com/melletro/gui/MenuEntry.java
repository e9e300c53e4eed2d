/*
 * Fixed picker entry holding its label, an icon drawable loaded from a resource id, and a
 * caller-chosen id that the picker reports when the entry is selected.
 */
package com.melletro.gui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class MenuEntry
{
    final ItemPickerDialog owner;

    public final CharSequence text;

    public final Drawable icon;

    public final int id;

    public MenuEntry(ItemPickerDialog owner, Resources resources, CharSequence text, int icon, int id){
        this.owner = owner;

        this.text = text;

        // -1 means no icon
        if (icon != -1)
            this.icon = resources.getDrawable(icon);
        else
            this.icon = null;

        this.id = id;
    }
}
