package com.melletro.dialogs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

final class YouTubeShareAction implements ScanCallback {
	private final String videoPath;
	private final Activity activity;
	
	YouTubeShareAction(String videoPath, Activity activity) {
		this.videoPath = videoPath;
		this.activity = activity;
	}
	
	@Override
	public final void onScanned(String path, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		AndroVidLog.debug("AndroVid", "VideoThumbnailList sharing video: " + videoPath);
		intent.setType("video/*");			
		intent.setComponent(new ComponentName("com.google.android.apps.uploader", "com.google.android.apps.uploader.youtube.YouTubeSettingsActivity"));
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT |  Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		// The URI comes from the scan callback, not from videoPath, which here only appears in the
		// log.
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		activity.startActivity(Intent.createChooser(intent, "Share video using"));
	}
}
