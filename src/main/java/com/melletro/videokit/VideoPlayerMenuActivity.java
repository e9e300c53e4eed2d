/*
 * Plays the video list's selected video. onCreate wires the video view, controller and overlay,
 * builds the action picker and loads the video; loadVideo is the one path that switches playback,
 * and it moves to the UI thread when called from another thread. A handler-posted HideTask,
 * restarted by resetHideTimer on start and on menu dismissal, drives the overlay's visibility.
 * Picked actions go to VideoThumbnailList's starters or to the rotation dialogs. Dialogs are
 * managed by id through onCreateDialog and onPrepareDialog, and FfmpegActionProcessor supplies the
 * progress and save-as state.
 */
package com.melletro.videokit;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.gui.ItemPickerDialog;
import com.melletro.gui.ItemSelectListener;
import com.melletro.player.SimpleMediaController;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

/**
 * Plays the selected video, with play, actions and close buttons and the media controls over it.
 * The actions button opens the per-video actions. The controls hide when the hide timer expires
 * and come back on touch.
 */
public class VideoPlayerMenuActivity extends SherlockActivity implements ItemSelectListener
{
	/**
	 * True while an instance is visible, between onStart and onStop.
	 */
	public static boolean isActive = false;
	
	/**
	 * Counted from the latest resetHideTimer call: calls at 0 and 3000 ms hide the controls at
	 * 8000 ms.
	 */
	private static final int HIDE_TIMEOUT = 5000; // ms
	
	private ZeoVideoView videoView = null;
	private SimpleMediaController mediaController = null;
	private View menuView = null;
	
	/**
	 * Bound to the main looper, since the activity is created there, so HideTask runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	private HideTask hideTask = new HideTask(this);
	private ItemPickerDialog actionMenu = null;
	private RotationHandler rotationHandler = new RotationHandler();
	
	// share the video loaded next
	private boolean shareRequested = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		AndroVidLog.debug("VideoPlayerMenuActivity::onCreate");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_player_menu_activity);
		
		videoView = (ZeoVideoView) findViewById(R.id.video_player_menu_videoview);
		mediaController = (SimpleMediaController) findViewById(R.id.video_player_menu_controller);
		menuView = findViewById(R.id.video_player_menu_overlay);
		
		videoView.setMediaController(mediaController);
		mediaController.setVisibilityListener(new MenuPlayerListener(this));
		// Any touch on the video or the controls brings them back and restarts the hide timer.
		videoView.setOnTouchListener(new MenuTouchListener(this));
		menuView.setOnTouchListener(new MenuTouchListener(this));
		findViewById(R.id.video_player_menu_play).setOnClickListener(new MenuPlayClickListener(this));
		findViewById(R.id.video_player_menu_close).setOnClickListener(new MenuCloseClickListener(this));
		
		// The per-video actions, with the ids and labels of the video list's menu.
		Resources r = getResources();
		actionMenu = new ItemPickerDialog(this, 8);
		// The last argument is the item id that onItemSelected switches on. Item ids are separate
		// from dialog ids, so item 8 (split) and dialog 8 (this menu) do not clash.
		actionMenu.addItem(r, getString(R.string.TRIM_OUT), R.drawable.menu_icon_trim, 1);
		actionMenu.addItem(r, getString(R.string.SPLIT), R.drawable.menu_icon_split, 8);
		actionMenu.addItem(r, getString(R.string.GRAB_FRAME), R.drawable.menu_icon_camera, 2);
		// PlaybackFlags.enabled only picks the icon; the item and its id stay the same either way.
		actionMenu.addItem(r, getString(R.string.TRANSCODE), PlaybackFlags.enabled ? R.drawable.menu_icon_transcode : R.drawable.menu_icon_transcode_pro, 9);
		actionMenu.addItem(r, getString(R.string.ADD_MUSIC), PlaybackFlags.enabled ? R.drawable.menu_icon_add_music : R.drawable.menu_icon_add_music_pro, 13);
		actionMenu.addItem(r, getString(R.string.ROTATE), PlaybackFlags.enabled ? R.drawable.menu_icon_rotate_right : R.drawable.menu_icon_rotate_right_pro, 11);
		actionMenu.addItem(r, getString(R.string.EFFECTS), R.drawable.menu_icon_effects, 12);
		actionMenu.addItem(r, getString(R.string.SHARE), R.drawable.menu_icon_share, 6);
		actionMenu.setItemListener(this);
		actionMenu.setDismissListener(new MenuDismissListener(this));
		
		// The video was selected by the screen that started this one.
		loadVideo(VideoListManager.getInstance(this).getSelectedVideo());
	}
	
	@Override
	protected void onStart()
	{
		isActive = true;
		// Registers this screen with the shared processor; onDestroy undoes it with
		// setActivity(null).
		FfmpegActionProcessor.getInstance().setActivity(this);
		// Each return to the screen shows the controls and restarts the countdown.
		resetHideTimer();
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		isActive = false;
		// Cancels a pending hide so no view change runs while stopped; onStart posts a new one.
		handler.removeCallbacks(hideTask);
		// Rebuilt on next use, so it picks up the wake lock of the action current then.
		removeDialog(13);
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		videoView.stopPlayback();
		FfmpegActionProcessor.getInstance().processOnDestroy(this);
		FfmpegActionProcessor.getInstance().setActivity(null);
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Stays null when no action is current, and the save-as dialog is then built without a
		// lock.
		PowerManager.WakeLock wl = null;
		Dialog activityDlg = null;
		
		// A managed dialog is created once per id and reused until removeDialog, so per-show
		// updates belong in onPrepareDialog. Unlisted ids return null.
		switch (id)
		{
		case 13: // save as
			if (FfmpegActionProcessor.getInstance().getAction() != null)
				wl = FfmpegActionProcessor.getInstance().getAction().getWakeLock();
			activityDlg = ActivityUtils.createSaveAsDialog(this, false, true, wl);
			break;
			
		case 16: // progress
			activityDlg = FfmpegActionProcessor.getInstance().createProgressDialog(this, getString(R.string.PREPARING));
			break;
			
		case 19: // saving options: overwrite the original or save as new
			activityDlg = ActivityUtils.createSavingOptionsMenu(this);
			break;
			
		case 8: // per-video actions
			activityDlg = actionMenu.createDialog("Video Options:");
			break;
			
		case 18: // rotation
			activityDlg = rotationHandler.createRotationDialog(this);
			break;
			
		case 21: // rotation type
			activityDlg = rotationHandler.createRotationTypeDialog(this);
			break;
		}
		return activityDlg;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		case 13: // save as
			// Runs at every show, so a cached dialog still reflects the action that is current at
			// that moment.
			ActivityUtils.onPrepareSaveAsDialog(this, dialog, FfmpegActionProcessor.getInstance().getAction(), true);
			break;
		case 16: // progress
			FfmpegActionProcessor.getInstance().processOnResume(this);
			break;
		}
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * Makes the video current and plays it from the start.
	 */
	final void loadVideo(final VideoInfo video)
	{
		// A null selection is logged, and the current playback keeps running.
		if (video == null) {
			AndroVidLog.error("VideoPlayerMenuActivity.loadVideo, video is NULL!");
			return;
		}
		// Callers such as SaveAsDialog.onScanned run on the media scanner's thread; views are
		// touched only on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() { public void run() { loadVideo(video); } });
			return;
		}
		
		videoView.stopPlayback();
		FileProcessManager.getInstance().setSourceVideo(video);
		videoView.setVideoPath(video.path);
		setTitle(video.title);
		videoView.start();
		
		// A one-shot request, cleared before sharing: after requestShare, two loadVideo calls
		// share only the first video they load.
		if (shareRequested) {
			shareRequested = false;
			Utility.shareVideoToYouTube(this, video.uri);
		}
	}
	
	/**
	 * The actions button, wired in the layout.
	 */
	public void onActionsClicked(View view)
	{
		// Dialog 8 is built from actionMenu on first show and reused while cached.
		showDialog(8);
	}
	
	/**
	 * Ids as in the video list's menu; each starter works on the selected video.
	 */
	@Override
	public void onItemSelected(int itemId)
	{
		// Unknown ids do nothing. Only rotation stays in this screen: it opens dialog 18 after
		// calling rotationHandler.initMenus.
		switch (itemId)
		{
		case 1: VideoThumbnailList.startTrimActivity(this); break;
		case 2: VideoThumbnailList.startFrameGrabActivity(this); break;
		case 6: VideoThumbnailList.shareSelectedVideo(this); break;
		case 8: VideoThumbnailList.startSplitActivity(this); break;
		case 9: VideoThumbnailList.startTranscodeActivity(this); break;
		case 11: rotationHandler.initMenus(this); showDialog(18); break;
		case 12: VideoThumbnailList.startEffectsActivity(this); break;
		case 13: VideoThumbnailList.startAddMusicActivity(this); break;
		}
	}
	
	/**
	 * Arms the share that the next loadVideo with a non-null video consumes.
	 */
	final void requestShare()
	{
		shareRequested = true;
	}
	
	final void onCloseClicked()
	{
		videoView.stopPlayback();
		finish();
	}
	
	final void restartMediaPlayer()
	{
		videoView.seekTo(0);
		videoView.start();
	}
	
	/**
	 * Shows the controls and hides them again HIDE_TIMEOUT ms after the last call.
	 */
	final void resetHideTimer()
	{
		// Removing first keeps at most one hide pending, so the timeout always counts from the
		// latest call.
		handler.removeCallbacks(hideTask);
		menuView.setVisibility(View.VISIBLE);
		mediaController.show();
		handler.postDelayed(hideTask, HIDE_TIMEOUT);
	}
	
	/**
	 * Counterpart of resetHideTimer. GONE also drops the overlay from layout, and resetHideTimer
	 * brings both back.
	 */
	final void onHideMedia()
	{
		mediaController.hide();
		menuView.setVisibility(View.GONE);
	}
	
	final void onMenuDismissed()
	{
		resetHideTimer();
	}
}
