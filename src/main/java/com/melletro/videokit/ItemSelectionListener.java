package com.melletro.videokit;

/**
 * Notified with the index of the item that was selected.
 */
public interface ItemSelectionListener {
	
	public void onSelected(int index);
}
