/*
 * Scans one file into the media store through a MediaScannerConnection that is connected on
 * demand. scanFile either scans at once or stores the path and connects; onMediaScannerConnected
 * then scans the stored path, and onScanCompleted disconnects and passes the result to the
 * listener. The path field is shared, so a second scanFile before the connection comes up replaces
 * the first path.
 */
package com.melletro.dialogs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection conn;
	private String path;
	private ScanCallback listener = null;
	
	public SingleMediaScanner(final Context c) {
		conn = new MediaScannerConnection(c, this);
	}
	
	public final void setListener(final ScanCallback callback) {
		this.listener = callback;
	}
	
	public final void scanFile(final String path) {
		AndroVidLog.debug("SingleMediaScanner.scanFile: " + path);
		this.path = path;
		if (!conn.isConnected()) {
			AndroVidLog.debug("SingleMediaScanner.scanFile - Not connected! connecting...");
			conn.connect();			
		} else {
			conn.scanFile(this.path, null);
		}
	}

	@Override
	public final void onMediaScannerConnected() {
		AndroVidLog.debug("SingleMediaScanner.onMediaScannerConnected");
		if (conn.isConnected()) {
			conn.scanFile(path, null);
		}
	}
	
	@Override
	public final void onScanCompleted(final String path, final Uri uri) {
		AndroVidLog.debug("SingleMediaScanner.onScanCompleted: " + path);
		// Disconnecting after each scan means the next scanFile connects again.
		conn.disconnect();
		if (listener != null) {
			listener.onScanned(path, uri);
		}
	}
	
}
