/*
 * Deletes the file of whichever video VideoListManager reports as selected when OK is tapped, then
 * drops it from the list; with no selection nothing happens.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.melletro.videokit.VideoInfo;
import com.melletro.videokit.VideoListManager;

final class DeleteVideoClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
    
	DeleteVideoClickListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int value) {		
		VideoInfo selectedVideo = VideoListManager.getInstance(activity).getSelectedVideo();
		if(selectedVideo != null) {
			// The list entry is removed only after the file delete succeeds; on failure a toast
			// appears and the list stays unchanged.
			if(!Utility.deleteFile(selectedVideo.path)) {
				Toast.makeText(activity.getApplicationContext(), "Cannot delete!", Toast.LENGTH_SHORT).show();
			}
			else {
				AndroVidLog.info("Video file deleted: " + selectedVideo.path);
				VideoListManager.getInstance(activity).deleteVideo(selectedVideo);
			}
		}
	}
}
