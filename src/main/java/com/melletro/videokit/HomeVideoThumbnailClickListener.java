/*
 * Click listener that opens the video thumbnail list screen with an explicit intent, using the
 * home activity as both context and launcher.
 */
package com.melletro.videokit;

import android.content.Intent;
import android.view.View;

final class HomeVideoThumbnailClickListener implements View.OnClickListener {

	final HomeActivity activity;
	
	HomeVideoThumbnailClickListener(HomeActivity activity) {
		this.activity = activity;
	}	
	
	@Override
	public final void onClick(View v) {

		Intent intent = new Intent();
		intent.setClass(activity, VideoThumbnailList.class);
		activity.startActivity(intent);
	}
}
