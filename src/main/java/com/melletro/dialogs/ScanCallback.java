/*
 * Callback given the path and content Uri once a media scan finishes.
 */
package com.melletro.dialogs;

import android.net.Uri;

public interface ScanCallback {

	public void onScanned(final String path, final Uri uri);
	
}
