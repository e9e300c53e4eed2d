/*
 * Screen that plays a selected video next to a range seek bar and runs ffmpeg jobs on the chosen
 * range: trimming through startTrim, or extracting audio from the options menu. onCreate records
 * the video in the shared list and file managers, builds the trim and save pickers, and wires the
 * player, seek bar and buttons to each other. Jobs go to the shared ffmpeg processor with dialog
 * id 16, which onCreateDialog builds as a progress dialog; a finished trim leads to dialog 19, the
 * save options. The trim bounds survive recreation through the saved instance state, and only
 * values that differ from the full length are stored.
 */
package com.melletro.videokit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.ffmpeg.FfmpegCommandGenerator;
import com.melletro.ffmpeg.FfmpegFileProcessAction;
import com.melletro.gui.ItemPickerDialog;
import com.melletro.gui.RangeSeekBar;
import com.melletro.gui.RangeSeekBarWithButtons;
import com.melletro.player.MediaPlayerStateMachine;
import com.melletro.player.ZeoVideoView;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.ScanCallback;
import com.melletro.dialogs.Utility;
import com.snod.otxw.R;

import java.util.Locale;

public class VideoTrimActivity extends SherlockActivity implements ScanCallback, TouchEventListener {

	/**
	 * Picker built as dialog 19, which startTrim sets as the completion dialog; it offers
	 * overwrite, save as new and share under the three ids below.
	 */
	private ItemPickerDialog saveMenu = null;
	private final int menuIdOverwrite = 1;
	private final int menuIdSaveAs = 2;
	private final int menuIdShare = 3;

	/**
	 * Id of the chosen save option, or -1 for none; onScanned acts only when it equals
	 * menuIdOverwrite.
	 */
	int pendingAction = -1;	
	/**
	 * Picker built as dialog 20 to choose trimming out or in of the selected range.
	 */
	private ItemPickerDialog trimMenu = null;
	private final int menuIdTrimOut = 100;
	private final int menuIdTrimIn = 101;

	/**
	 * Created in onCreate; it plays the video between the trim bounds and reports progress to the
	 * seek bar.
	 */
	MediaPlayerStateMachine player = null;

	private RangeSeekBar rangeSeekBar = null;
	/**
	 * videoDuration and totalDuration both hold the selected video's length from onCreate;
	 * trimStartTime and trimEndTime begin at 0 and that length, which covers the whole video.
	 */
	int videoDuration = 0;
	int trimStartTime = 0;
	int trimEndTime = 0;
	int totalDuration = 0;

	private ZeoVideoView videoView = null;

	/**
	 * Lets onStart start or pause playback only the first time it runs for this instance.
	 */
	private boolean firstStart = true;

	private ActionBar actionBar = null;

	/**
	 * Trims the selected range, using the trim-out command when trimOut is true. Without a
	 * selected video it shows a toast and closes the screen instead.
	 */
	static void startTrim(VideoTrimActivity activity, boolean trimOut) {

		if (VideoListManager.getInstance(activity).getSelectedVideo() == null) {
			Toast.makeText(activity, "No video selected!", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {

			// Estimate the needed space from the selected part of the video, plus a margin
			int requiredSpace = (int) ((float) FileProcessManager.getInstance().getSourceVideo().sizeBytes
					* (float) ((float) (activity.trimEndTime - activity.trimStartTime) / activity.videoDuration + 0.1));
			// Playback pauses before the space check, whatever its result. In the estimate above,
			// a 100,000,000-byte file with 30 of 60 units selected needs 100,000,000 × (0.5 + 0.1)
			// = 60,000,000 bytes; the float-to-int cast caps the result at Integer.MAX_VALUE.
			activity.player.pausePlaying();

			// Space is checked in the folder that holds the original video, whose path onCreate
			// gave to FileProcessManager.
			if (Utility.hasEnoughSpaceOnPath(activity, requiredSpace,
					Utility.getParentPath(FileProcessManager.getInstance().getOriginalPath()))) {

				// Both commands take the current trim bounds and the selected video; the input and
				// output paths are then read back from the generator.
				String[] command = trimOut
						? FfmpegCommandGenerator.getInstance().generateTrimOutCommand(activity.trimStartTime,
								activity.trimEndTime, VideoListManager.getInstance(activity).getSelectedVideo(), null)
						: FfmpegCommandGenerator.getInstance().generatePreviewTrimCommand(activity.trimStartTime,
								activity.trimEndTime, VideoListManager.getInstance(activity).getSelectedVideo());

				FfmpegFileProcessAction action = new FfmpegFileProcessAction();
				action.setCommand(command);
				action.setInputFile(FfmpegCommandGenerator.getInstance().getInputPath());
				action.setOutputFile(FfmpegCommandGenerator.getInstance().getOutputPath());
				// The job is not a preview, not interactive and not audio-only, and its completion
				// dialog id is 19, the save options picker.
				action.setForPreview(false);
				action.setInteractive(false);
				action.setAudioAction(false);
				action.setCompletionDialogId(19);
				action.setProgressMessage(activity.getString(R.string.TRIM_PROGRESS));

				// A copy of the action is handed over with dialog id 16, the progress dialog that
				// onCreateDialog builds.
				FfmpegActionProcessor.getInstance().processAction(activity, action.cloneAction(), 16);
			} else {
				Utility.showMessageDialog(activity, activity.getString(R.string.NO_ENOUGH_SPACE));
			}
		}
	}

	@Override
	public final void onMotionEvent(MotionEvent event) {

		// onCreate registers this screen as the video view's touch listener, so each touch toggles
		// between pausing and resuming playback.
		if (videoView.isPlaying()) {
			player.pausePlaying();
		} else {
			player.resumePlaying();
		}
	}

	@Override
	public final void onScanned(String path, Uri u) {

		AndroVidLog.debug("VideoTrimActivity.onScanCompleted, PATH: "+ path + " m_MenuItemCompleted: " + pendingAction);
		
		// Scan results are ignored unless overwrite was chosen; in that case the scanned URI
		// becomes the selected video before the screen closes.
		if (pendingAction == menuIdOverwrite) {

			VideoListManager.getInstance(this).setSelectedVideoFromUri(u);
			// Remove the saving options dialog
			removeDialog(19);	    
			finish();
		}
	}

	@Override
	public void onBackPressed() {

		AndroVidLog.debug("VideoTrimActivity::onbackPressed");
		
		// The player is stopped and finalized, and the video view stopped, before the default back
		// handling closes the screen.
		player.stopPlaying();
		player.finalize();

		videoView.stopPlayback();

		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Utility.applyFullscreenOrientation(this);

		FileProcessManager.getInstance().initialize(this);

		// Use a 32-bit window format
		getWindow().getAttributes().format = PixelFormat.RGBA_8888;	 

		StorageManager.getInstance().updateDisplay(this);		

		// PlaybackFlags.enabled selects which layout is used; either layout must provide the seek
		// bar and video view ids that are looked up below.
		if(!PlaybackFlags.enabled) {
			setContentView(R.layout.trim_activity_main);
		} else {
			setContentView(R.layout.trim_activity_main_pro);
		}

		// A video given in the intent data replaces the current selection; without it, the
		// existing selection is kept.
		if (getIntent().getData() != null) {
			VideoListManager.getInstance(this).setSelectedVideoFromUri(getIntent().getData());
		}

		// Without a selected video the screen closes at once, and none of the menus, views or
		// player are set up.
		if (VideoListManager.getInstance(this).getSelectedVideo() == null) {
			Toast.makeText(this, getString(R.string.CANNOT_LOAD_VIDEO), Toast.LENGTH_SHORT).show();
			finish();
		} else {

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(102, 153, 0)));   
		actionBar.setTitle(R.string.TRIM_OUT);
		actionBar.setDisplayShowTitleEnabled(true);

		Resources rsrc = getResources();

		// Each picker is created with the dialog id that onCreateDialog uses to build it: 20 for
		// trim, 19 for saving.
		trimMenu = new ItemPickerDialog(this, 20);
		trimMenu.addItem(rsrc, getString(R.string.TRIM_OUT_MENU_SELECTION), R.drawable.menu_icon_trim_selection_out, menuIdTrimOut);
		trimMenu.addItem(rsrc, getString(R.string.TRIM_IN_MENU_SELECTION), R.drawable.menu_icon_trim_selection_in, menuIdTrimIn);
		trimMenu.setItemListener(new TrimDialogListener(this));

		saveMenu = new ItemPickerDialog(this, 19);
		saveMenu.addItem(rsrc, getString(R.string.OVERWRITE_ORIGINAL), R.drawable.ic_save, menuIdOverwrite);
		saveMenu.addItem(rsrc, getString(R.string.SAVE_AS_NEW), R.drawable.ic_save_as, menuIdSaveAs);
		saveMenu.addItem(rsrc, getString(R.string.SHARE), R.drawable.ic_share, menuIdShare);
		saveMenu.setItemListener(new TrimResultListener(this));
		saveMenu.setCancelListener(new TrimCancelListener(this));
		saveMenu.setDismissListener(new TrimDismissListener(this));

		RangeSeekBarWithButtons rangeSeekBarButtons = (RangeSeekBarWithButtons)findViewById(R.id.rangeseekbar_with_buttons);
		rangeSeekBar = rangeSeekBarButtons.getSeekBar();
		rangeSeekBar.setListener(new TrimSeekListener(this));		

		// The original path and source video are recorded here; startTrim reads them to size its
		// space check and to find the output folder.
		FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(this).getSelectedVideo().path);
		FileProcessManager.getInstance().setSourceVideo(VideoListManager.getInstance(this).getSelectedVideo());
		videoView = (ZeoVideoView)findViewById(R.id.videoview);
		videoView.setTouchListener(this);

		// Initialize the player state machine
		player = new MediaPlayerStateMachine(videoView, getWindowManager().getDefaultDisplay().getWidth());
		// The player gets the display width, sends progress to the seek bar and events to the
		// buttons, and the buttons report back to the player.
		player.setProgressListener(rangeSeekBar);
		player.setPlayerEventListener(rangeSeekBarButtons);
		rangeSeekBarButtons.setPlayerListener(player);

		if (VideoListManager.getInstance(this).getSelectedVideo() == null) {
			finish();
		} else {
			// The length is read from the selected video's flags field. The trim range starts as
			// the whole video, and the player is limited to it before it loads the original file.
			videoDuration = VideoListManager.getInstance(this).getSelectedVideo().flags;
			trimStartTime = 0;
			trimEndTime = videoDuration;
			totalDuration = videoDuration;

			rangeSeekBar.setDuration(videoDuration);
			player.setVideoStartTime(trimStartTime);
			player.setVideoEndTime(trimEndTime);
			player.setVideoPath(FileProcessManager.getInstance().getOriginalPath());
			player.initialize();
		}

		AndroVidLog.verbose(String.format(Locale.US, "From main activity width: %d height: %d", 
				player.getVideoWidth(), player.getVideoHeight()));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		PowerManager.WakeLock wakeLock = null;
		Dialog dialog = null;
		// Dialog ids: 19 save options, 20 trim options, 13 save as, 10 delete-original prompt, 16
		// ffmpeg progress; any other id returns null.
		switch (id) {

		// Shows a dialog allowing the user to Overwrite, Save As or Share the results of the slice
		case 19:

			dialog = saveMenu.createDialog(getString(R.string.SAVING_OPTIONS));
			break;

			// Shows a dialog prompting the user to trim IN or OUT of the specified region
		case 20:

			dialog = trimMenu.createDialog(getString(R.string.TRIM_OPTIONS));
			break;

			// Shows the save as dialog
		case 13:

			// The save-as dialog receives the wake lock of the current ffmpeg action, or null when
			// there is no action.
			if (FfmpegActionProcessor.getInstance().getAction() != null) {
				wakeLock = FfmpegActionProcessor.getInstance().getAction().getWakeLock();
			}
			dialog = ActivityUtils.createSaveAsDialog(this, true, true, wakeLock);
			break;

			// Asks whether to delete the original video
		case 10:

			// OK, Cancel and cancelling the dialog by other means each go to their own listener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setIcon(R.drawable.ic_delete)
					.setTitle(getText(R.string.DELETE_ORIGINAL_VIDEO) + " ?")
					.setPositiveButton(R.string.OK, new TrimSaveClickListener(this))
					.setNegativeButton(R.string.CANCEL, new TrimRetryClickListener(this))
					.setOnCancelListener(new TrimCancelDialogListener(this))
					.create();
			break;

			
		case 16:
			dialog = FfmpegActionProcessor.getInstance().createProgressDialog(this, getText(R.string.CONVERTING).toString());
			break;
			
		default:
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.video_trim_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {

		AndroVidLog.debug("VideoTrimActivity::onDestroy");

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// default is listed first, but Java still sends matching ids to their cases; cases that
		// break also return the superclass result.
		switch (item.getItemId()) {

		default:
			return super.onOptionsItemSelected(item);

		case R.id.option_help:

			// Show the manual
			ActivityUtils.openManual(this);
			break;

		case R.id.option_about:

			// Show the About dialog
			Utility.showAboutDialog(this);	
			break;

		case R.id.option_trim_video:

			// Playback pauses before the trim options dialog 20 opens.
			player.pausePlaying();
			showDialog(20);
			break;

		case R.id.option_convert_audio:

			player.pausePlaying();
			
			// A video with no audio stream gets a message and no job is started.
			if (VideoListManager.getInstance(this).getSelectedVideo().getAVInfo().m_NumOfAudioStreams <= 0) {
				Utility.showMessageDialog(this, getString(R.string.VIDEO_NOT_CONTAIN_AUDIO));
				return super.onOptionsItemSelected(item);
			}
			
			FfmpegFileProcessAction action = new FfmpegFileProcessAction();
			// The audio job covers the current trim range of the original file and, unlike
			// trimming, sets no completion dialog id.
			action.setCommand(FfmpegCommandGenerator.getInstance().generateAudioCommand(
					trimStartTime, trimEndTime, FileProcessManager.getInstance().getOriginalPath()));
			action.setInputFile(FfmpegCommandGenerator.getInstance().getInputPath());
			action.setOutputFile(FfmpegCommandGenerator.getInstance().getOutputPath());
			action.setInteractive(false);		
			action.setAudioAction(true);
			action.setForPreview(false);
			action.setProgressMessage(getString(R.string.CONVERTING_TO_AUDIO_PROGRESS_MSG));

			// Do the processing			
			FfmpegActionProcessor.getInstance().processAction(this, action.cloneAction(), 16);
			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		AndroVidLog.debug("VideoTrimActivity::onPause");
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		AndroVidLog.debug("onPrepareDialog called. Dialog id:" + id);
		switch (id) {
		case 13:

			// The save-as dialog is refilled with the current action each time it is shown.
			ActivityUtils.onPrepareSaveAsDialog(this, dialog, FfmpegActionProcessor.getInstance().getAction(), true);
			break;

		case 16:

			// Each time the progress dialog is shown, the processor receives the activity again
			// through processOnResume.
			FfmpegActionProcessor.getInstance().processOnResume(this);
			break;

		default:
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// The processor restores its own state before the trim bounds are read.
		FfmpegActionProcessor.getInstance().processOnRestoreInstanceState(savedInstanceState);

		boolean bInvalidate = false;

		// A missing start key reads as 0 and fails the temp > 0 test, so the start stays at the
		// beginning.
		int temp = savedInstanceState.getInt("m_VideoStartTime", 0);
		if (temp > 0) {
			trimStartTime = temp;
			// The seek bar takes positions as fractions of the length: a start of 15000 in 60000
			// gives 0.25.
			player.setVideoStartTime(trimStartTime);
			// Update the view
			rangeSeekBar.setMinPosition((float)trimStartTime/(float)totalDuration);
			bInvalidate = true;
		}

		// A missing end key reads as videoDuration and fails the less-than test, so the end stays
		// at the full length.
		temp = savedInstanceState.getInt("m_VideoEndTime", videoDuration);
		if (temp < videoDuration) {
			trimEndTime = temp;
			player.setVideoEndTime(trimEndTime);
			// Update the view
			rangeSeekBar.setMaxPosition((float)trimEndTime/(float)totalDuration);
			bInvalidate = true;
		}

		// The seek bar is redrawn only when a bound changed.
		if (bInvalidate) {
			rangeSeekBar.invalidate();
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {

		AndroVidLog.debug("VideoTrimActivity.onResume");

		// Show the save-as dialog if it could not be shown before
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		// The flag lives in this activity's private preferences and is cleared right after dialog
		// 13 is shown, so each failure leads to one retry.
		if (pref != null && pref.getBoolean("FailedToShowDialog", false)) {
			showDialog(13);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("FailedToShowDialog", false);
			// Commit the change.
			editor.commit();
		}

		RangeSeekBarWithButtons rangeSeekBarButtons = (RangeSeekBarWithButtons)findViewById(R.id.rangeseekbar_with_buttons);
		rangeSeekBarButtons.invalidate();

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		FfmpegActionProcessor.getInstance().processOnSaveInstanceState(this, outState);

		// Only bounds that differ from the full range are written, matching the defaults that
		// onRestoreInstanceState uses when reading them.
		if (trimStartTime > 0) {
			outState.putInt("m_VideoStartTime", trimStartTime);
		}
		if (trimEndTime < videoDuration) {
			outState.putInt("m_VideoEndTime", trimEndTime);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();

		RangeSeekBarWithButtons rangeSeekBarButtons = (RangeSeekBarWithButtons)findViewById(R.id.rangeseekbar_with_buttons);
		rangeSeekBarButtons.invalidate();

		// On the first start, playback begins at 0, or stays paused when an ffmpeg job is still
		// running; later starts leave playback as it is.
		if (firstStart) {

			FfmpegAction action = FfmpegActionProcessor.getInstance().getAction();
			if (action != null && action.isRunning()) {

				player.pausePlaying();
				firstStart = false;
			} else {

				player.startPlaying(0);
				firstStart = false;
			}	
		}	
	}

	@Override
	protected void onStop() {

		AndroVidLog.debug("VideoTrimActivity::onStop");
		super.onStop();
	}
}
