/*
 * Callback that receives an integer index when it changes.
 */
package com.melletro.videokit;

public interface IntListener {

	void onIndexChanged(int n);
}
