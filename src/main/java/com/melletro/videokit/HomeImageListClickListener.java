/*
 * Click listener that opens the image list screen with an explicit intent, using the home activity
 * as both context and launcher.
 */
package com.melletro.videokit;

import android.content.Intent;
import android.view.View;

final class HomeImageListClickListener implements View.OnClickListener {

	final HomeActivity activity;
	
	HomeImageListClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		Intent intent = new Intent();
		intent.setClass(activity, ImageListActivity.class);
		activity.startActivity(intent);
	}
}
