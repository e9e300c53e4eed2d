/*
 * Maps a tapped picker row index to its entry through the owner's adapter and passes that entry's
 * id to the owner's item listener, if one is set.
 */
package com.melletro.gui;

import android.content.DialogInterface;

final class ItemClickListener
    implements DialogInterface.OnClickListener
{
    final ItemPickerDialog owner;

    ItemClickListener(ItemPickerDialog owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which){
        MenuEntry entry = (MenuEntry) owner.adapter.getItem(which);

        if (owner.itemListener != null)
            owner.itemListener.onItemSelected(entry.id);
    }
}
