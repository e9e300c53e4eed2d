/*
 * Single-method callback, so one small class can receive a selection by position.
 */
package com.melletro.videokit;

/**
 * Notified with the index of the item that was selected.
 */
public interface TryActionListener {
	
	public void onSelected(int index);
}
