/*
 * Callback that receives the id of the entry chosen in an item picker dialog.
 */
package com.melletro.gui;

public interface ItemSelectListener
{
    public void onItemSelected(int id);
}
