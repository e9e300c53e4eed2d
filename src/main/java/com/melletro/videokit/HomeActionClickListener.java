/*
 * Click listener that starts video capture from the home activity through the shared activity
 * helper.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.ActivityUtils;

final class HomeActionClickListener implements View.OnClickListener {

	final HomeActivity activity;
	
	HomeActionClickListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {

		ActivityUtils.startVideoCapture(activity);
	}
}
