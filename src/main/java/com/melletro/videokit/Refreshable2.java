package com.melletro.videokit;

/**
 * Callback for objects whose displayed content can be reloaded on demand.
 */
public interface Refreshable2 {
	public void refresh();
}
