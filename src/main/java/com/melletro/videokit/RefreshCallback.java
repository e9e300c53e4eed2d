/*
 * Single-method callback with no arguments and no result.
 */
package com.melletro.videokit;

public interface RefreshCallback {
	public void onAction();
}
