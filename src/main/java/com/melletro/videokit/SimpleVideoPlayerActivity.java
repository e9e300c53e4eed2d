/*
 * Plays one video full screen. onCreate applies the fullscreen orientation, inflates the layout
 * and passes the VIDEO_FILE_PATH extra to the video view. onStart begins playback, a tap toggles
 * between play and pause, and Back stops playback before the activity closes.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

public class SimpleVideoPlayerActivity extends Activity implements TouchEventListener {
	
	private ZeoVideoView videoView = null;
	
	@Override
	public final void onMotionEvent(MotionEvent event) {
		AndroVidLog.debug("VideoPlayerMenuActivity::onTouchEventOccurred");
		// Toggle Playback Play/Pause
		if (videoView.isPlaying())
			videoView.pause();
		else
			videoView.start();
	}

	@Override
	public void onBackPressed() {
		
		// Playback stops while the view still exists, and super.onBackPressed then finishes the
		// activity.
		this.videoView.stopPlayback();
		super.onBackPressed();
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Utility.applyFullscreenOrientation(this);
        
        StorageManager.getInstance().updateDisplay(this);

        setContentView(R.layout.simple_video_player_activity);

        String videoPath = this.getIntent().getStringExtra("VIDEO_FILE_PATH");
        
    	videoView = (ZeoVideoView) findViewById(R.id.simple_video_player_videoview);
    	videoView.setVideoPath(videoPath);
    	// Taps on the view arrive in onMotionEvent, which toggles between play and pause.
    	videoView.setTouchListener(this);
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		
		// onCreate only sets the path, so playback first begins here and starts again each time
		// the activity becomes visible.
		videoView.start();
	}
}
