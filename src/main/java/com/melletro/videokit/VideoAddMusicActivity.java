/*
 * Lets the user pick an audio track and mix it into the selected video. onCreate chooses a layout
 * by PlaybackFlags.enabled, attaches listener objects to the pick button and the volume seek bars,
 * and loads the video from the intent URI or VideoListManager; with no video the activity
 * finishes. A picked track arrives through onActivityResult into selectedAudio, and its id is
 * carried across recreation in the saved Bundle. Mixing starts from the add-music menu item or
 * from onSelected, and both go through startMixing to AudioMixHandler. Dialog creation and
 * teardown are shared with the FfmpegActionProcessor singleton, and the activity listens to
 * VideoListManager only between onStart and onStop.
 */
package com.melletro.videokit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.gui.LayoutDimens;
import com.snod.otxw.R;

/**
 * onChanged, onLoaded, onFailed and onSelected at the bottom are the callbacks for the two
 * implemented listener interfaces.
 */
public class VideoAddMusicActivity extends SherlockActivity implements TryActionListener, VideoListUpdateListener{
	protected ProgressDialog progressDialog=null;
	private VideoInfo selectedVideo=null;
	/**
	 * Stays null until a track is picked or restored; the add-music menu item refuses to mix while
	 * it is null.
	 */
	private AudioInfo selectedAudio=null;
	
	private ActionBar actionBar=null;
	private SeekBar videoVolumeSeekBar=null, musicVolumeSeekBar=null;
	float[] volumeSteps={0.0f, 0.0f, 0.3f, 0.6f, 0.8f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f};
	
	/**
	 * Built in onCreate with this activity; every mix request is passed to it.
	 */
	AudioMixHandler musicMixer;
	
	private TextView musicFileNameView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.applyFullscreenOrientation(this);
		StorageManager.getInstance().updateDisplay(this);
		// Only videoVolumeSeekBar and the OrgVidTextView are null-checked, so the code tolerates a
		// layout without them, while the music seek bar must exist in both layouts.
		if(PlaybackFlags.enabled)
			setContentView(R.layout.video_add_music_activity_pro);
		else
			setContentView(R.layout.video_add_music_activity);
		
		musicMixer=new AudioMixHandler(this);
		
		// Create ActionBar and show "title"
		actionBar=getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(102, 153, 0)));
		actionBar.setTitle(R.string.ADD_MUSIC);
		actionBar.setDisplayShowTitleEnabled(true);		
		musicFileNameView=(TextView) findViewById(R.id.music_file_name_textView);
		
		ImageButton musicPickButton=(ImageButton) findViewById(R.id.music_pick_button);
		musicPickButton.setOnClickListener(new AddMusicPickListener(this));
		
		videoVolumeSeekBar=(SeekBar) findViewById(R.id.audio_mix_video_volume_seekBar);
		if(videoVolumeSeekBar!=null)
			videoVolumeSeekBar.setOnSeekBarChangeListener(new VideoTrackVolumeSeekListener(this));
		
		musicVolumeSeekBar=(SeekBar) findViewById(R.id.audio_mix_music_volume_seekBar);
		musicVolumeSeekBar.setOnSeekBarChangeListener(new MusicVolumeSeekListener(this));
		
		// Retrieve information about selected video
		if(getIntent().getData()!=null)
			VideoListManager.getInstance(this).setSelectedVideoFromUri(getIntent().getData());		
		selectedVideo=VideoListManager.getInstance(this).getSelectedVideo();
		if(selectedVideo==null){
			Toast.makeText(this, getString(R.string.CANNOT_LOAD_VIDEO), Toast.LENGTH_SHORT).show();
			// After finish() no views are filled and FileProcessManager is not updated, so
			// selectedVideo stays null.
			finish();
		}else{
			// Hide the original volume controls if the video has no audio
			if(selectedVideo.getAVInfo().m_NumOfAudioStreams==0){
				TextView orgTextView=(TextView) findViewById(R.id.OrgVidTextView);
				if(orgTextView!=null)
					orgTextView.setVisibility(View.GONE);
				if(videoVolumeSeekBar!=null)
					videoVolumeSeekBar.setVisibility(View.GONE);
			}
			refreshVideoInfo();
			// FileProcessManager is given the source path and the source video before any
			// mixing starts.
			FileProcessManager.getInstance().setOriginalPath(selectedVideo.path);
			FileProcessManager.getInstance().setSourceVideo(selectedVideo);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater menuInflator=this.getSupportMenuInflater(); 
		menuInflator.inflate(R.menu.video_add_music_menu, menu);		
		return true; // must return true for the menu to be displayed;
				     // if you return false it will not show up
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
			case R.id.option_help:		// Invoke help manual
				ActivityUtils.openManual(this);
				break;
			case R.id.option_about:
				Utility.showAboutDialog(this);
				break;
			// Without a picked track a message is shown. Otherwise the flag decides between mixing
			// now and the buy-pro dialog, which gets this activity as its second argument.
			case R.id.option_add_music:
				if(selectedAudio==null)
					Utility.showMessageDialog(this, getString(R.string.NO_MUSIC_SELECTED));
				else {
					if(PlaybackFlags.enabled)
						startMixing(false);
					else
						Utility.showBuyProDialog(this, this, 0);
				}
				break;
		}
		
		// Every id, handled or not, still goes through the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	private void startMixing(boolean replaceMediaContent){
		// The video's own size is the amount of space required, and it is checked on the directory
		// that holds the video.
		boolean bEnoughSpace=
			Utility.hasEnoughSpaceOnPath(this, selectedVideo.sizeBytes,
					Utility.getParentPath(selectedVideo.path));
		if(!bEnoughSpace)
			Utility.showMessageDialog(this, getString(R.string.NO_ENOUGH_SPACE));
		else{	// Start adding music
			if(selectedVideo==null || selectedAudio==null){
				Utility.showMessageDialog(this, getString(R.string.FAILURE_MESSAGE));
			}else{
				// replaceMediaContent is passed on unchanged: false from the menu item, true from
				// onSelected.
				musicMixer.addMusic(selectedVideo, selectedAudio, replaceMediaContent);
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// resultCode is not checked; any result that carries a data URI is handled.
		if(data!=null && data.getData()!=null){
			// Only request code 342 sets the audio; other codes go straight to the superclass.
			if(requestCode==342){
				AudioListManager musicList=AudioListManager.getInstance(this);
				selectedAudio=musicList.getMediaInfo(data.getData());
				if(selectedAudio!=null){
					// The label is the title plus Utility.formatDuration of the bitrate field, on
					// two lines; onRestoreInstanceState rebuilds it the same way.
					musicFileNameView.setText(selectedAudio.title+"\n"+Utility.formatDuration(selectedAudio.bitrate));
					AndroVidLog.debug("VideoAddMusicActivity.onActivityResult, Picked audio: "+selectedAudio.title);
				}
			}
		}
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		AndroVidLog.debug("VideoAddMusicActivity.onCreateDialog, dialog id: "+id);
		Dialog dialog=null;
		PowerManager.WakeLock wakeLock=null;
		// Only ids 16 and 13 build a dialog; any other id returns null.
		switch(id){
			case 16:
				dialog=FfmpegActionProcessor.getInstance().createProgressDialog(this, getText(R.string.CONVERTING).toString());
				break;
			case 13:
				// The current action's wake lock, or null when there is no action, is handed to
				// the save-as dialog.
				if(FfmpegActionProcessor.getInstance().getAction()!=null)
					wakeLock=FfmpegActionProcessor.getInstance().getAction().getWakeLock();
				
				dialog=ActivityUtils.createSaveAsDialog(this, true, true, wakeLock);
				break;
		}
		
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {		
		AndroVidLog.debug("VideoAddMusicActivity.onPrepareDialog called. Dialog id:"+id);
        switch (id) {
        	case 16:
        		// Each time dialog 16 is shown, the processor's processOnResume is run with this
        		// activity.
        		FfmpegActionProcessor.getInstance().processOnResume(this);
        		break;
        	case 13:
        		ActivityUtils.onPrepareSaveAsDialog(this, dialog, FfmpegActionProcessor.getInstance().getAction(), true);
        		break;
        }

        super.onPrepareDialog(id, dialog);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		VideoListManager manager=VideoListManager.getInstance(this);
		
		// Register to video list manager
		manager.addUpdateListener(this);
	}
	
	@Override
	protected void onStop(){
		AndroVidLog.debug("VideoAddMusicActivity::onStop");
		super.onStop();
		
	    // Unregister from video list manager
		VideoListManager manager=VideoListManager.getInstance(this);
		manager.removeUpdateListener(this);
	}


	@Override
	public void onBackPressed() {
		AndroVidLog.debug("VideoAddMusicActivity::onbackPressed");
		super.onBackPressed();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		AndroVidLog.debug("VideoAddMusicActivity::onPause");
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		AndroVidLog.debug("VideoAddMusicActivity.onRestoreInstanceState");
		FfmpegActionProcessor.getInstance().processOnRestoreInstanceState(savedInstanceState);
		
		// -1 means no track was saved, because onSaveInstanceState writes AudioId only when
		// selectedAudio is non-null.
		int audioId=savedInstanceState.getInt("AudioId", -1);
		if(audioId!=-1){
			selectedAudio=AudioListManager.getInstance(this).getMediaInfoById(audioId);
			if(selectedAudio!=null)
				musicFileNameView.setText(selectedAudio.title+"\n"+Utility.formatDuration(selectedAudio.bitrate));
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy(){
		AndroVidLog.debug("VideoAddMusicActivity::onDestroy");
		FfmpegAction ffmpegAction=FfmpegActionProcessor.getInstance().getAction();
		// Cleanup runs only for an action that exists and is not running. A running action keeps
		// its wake lock and registered temp files.
		if(ffmpegAction!=null && !ffmpegAction.isRunning()){
			FfmpegActionProcessor.getInstance().processOnDestroy(this);
			PowerManager.WakeLock wakeLock=ffmpegAction.getWakeLock();
			if(wakeLock!=null && wakeLock.isHeld())
				wakeLock.release();
			
			TempFileManager.getInstance().deleteRegisteredFiles();
		}
		// Cleared in every case, so the processor no longer refers to this destroyed activity.
		FfmpegActionProcessor.getInstance().setActivity(null);
		super.onDestroy();

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		AndroVidLog.debug("VideoAddMusicActivity.onSaveInstanceState");
		FfmpegActionProcessor.getInstance().processOnSaveInstanceState(this, outState);
		
		if(selectedAudio!=null)
			outState.putInt("AudioId", selectedAudio.id);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	private void refreshVideoInfo(){
		TextView fPath=(TextView)findViewById(R.id.FilePath);
		
		ImageView photoFrameBitmap=(ImageView) findViewById(R.id.photo_frame_photo);
		// The thumbnail is set only when present, but the size, padding and crop below are applied
		// either way.
		if (selectedVideo!=null && selectedVideo.thumbnail != null) // Show thumbnail, if available
			photoFrameBitmap.setImageBitmap(selectedVideo.thumbnail);
		
		photoFrameBitmap.setLayoutParams(new FrameLayout.LayoutParams(LayoutDimens.photoWidth, LayoutDimens.photoHeight));
		photoFrameBitmap.setPadding(LayoutDimens.photoPadding, LayoutDimens.photoPadding,
				LayoutDimens.photoPadding, LayoutDimens.photoPadding);
		photoFrameBitmap.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		fPath.setText(selectedVideo.fileName);
		
		TextView infoTextView=(TextView)findViewById(R.id.row_duration);
		infoTextView.setText(ActivityUtils.getVideoInfoString(selectedVideo, true, true));
		
		findViewById(R.id.video_info_layout).setBackgroundResource(R.drawable.transparent_background);
	}

	@Override
	public final void onChanged() {
		AndroVidLog.verbose("VideoAddMusicActivity.videoListUpdated");
	}

	@Override
	public final void onLoaded(VideoInfo item) {
		AndroVidLog.verbose("VideoAddMusicActivity.videoDeleted");
	}

	@Override
	public final void onFailed(VideoInfo item) {
		AndroVidLog.verbose("VideoAddMusicActivity.selectedVideoUpdated");
	
		// The video passed to onFailed replaces the current one, and the thumbnail, name and info
		// rows are redrawn from it.
		selectedVideo=item;
		refreshVideoInfo();
	}


	@Override
	public final void onSelected(int id) {
		// The id is ignored; this is the only path that mixes with replaceMediaContent set to
		// true.
		startMixing(true);
	}

}
