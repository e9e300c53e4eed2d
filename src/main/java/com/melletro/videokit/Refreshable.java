/*
 * Declares a single refresh callback for implementing classes to supply.
 */
package com.melletro.videokit;

public interface Refreshable 
{
	void refresh();
}
