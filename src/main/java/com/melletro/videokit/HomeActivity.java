/*
 * Start screen. After the layout is set, it initializes the app's managers once, wires the four
 * buttons to their click listeners and may show the rating prompt. onStart picks the title from
 * PlaybackFlags, and a finished recording becomes the selected video and opens the player menu.
 */
package com.melletro.videokit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.actionbarsherlock.app.SherlockActivity;
import com.melletro.ActivityInitializer;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.AppRater;
import com.snod.otxw.R;

/**
 * The launcher screen: opens the video list, the image list, the joiner, or records a video.
 */
public class HomeActivity extends SherlockActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	AndroVidLog.debug("HomeActivity::onCreate");
        super.onCreate(savedInstanceState);
        
        // Must come before the findViewById calls, which would otherwise return null.
        setContentView(R.layout.home_activity);
        
        // init. managers and storage once for the whole app
        ActivityInitializer.initialize(this);
        
        findViewById(R.id.home_videos_button).setOnClickListener(new HomeVideoThumbnailClickListener(this));
        findViewById(R.id.home_images_button).setOnClickListener(new HomeImageListClickListener(this));
        findViewById(R.id.home_join_button).setOnClickListener(new HomeVideoJoinerClickListener(this));
        findViewById(R.id.home_record_button).setOnClickListener(new HomeActionClickListener(this));
        
        AppRater.showRatingPrompts(this);
    }
    
    
    @Override
    protected void onStart()
    {
    	AndroVidLog.debug("HomeActivity::onStart");
    	
    	// Setup app title string according to whether this is a Pro or free version of the app
    	if (PlaybackFlags.enabled == false)
    		setTitle(this.getString(R.string.app_name));
    	else
    		setTitle(this.getString(R.string.app_name_pro));
    	
    	super.onStart();
    }
    
    
	/**
	 * resultCode is not checked; the presence of a data URI is what counts as success.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results that carry no data URI are ignored, as in VideoThumbnailList.
		if (data != null && data.getData() != null && requestCode == 333) // video recorded
		{
			// When the recorded URI maps to a known video, the player menu opens. Otherwise the
			// list does not know the video yet, and a media-mounted broadcast for external storage
			// asks the system to rescan.
			if (VideoListManager.getInstance(this).setSelectedVideoFromUri(data.getData())) {
				ActivityUtils.openVideoPlayerMenu(this);
			}
			else {
				// update view
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"+ Environment.getExternalStorageDirectory())
					));
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
