/*
 * Plays one video and splits it in two at a chosen point by running two ffmpeg commands as a
 * single compound action. onCreate finds the source video through FileProcessManager, probes its
 * size and duration, and links the player controller, range seek bar and control bar. The split
 * menu item fills splitAction from startTime and hands it to ActionExecutor. Executor callbacks
 * then update the progress dialog's part label, close it, and open the save options dialog (id 1).
 * A failure or cancel instead runs the same cleanup the save dialog's dismiss listener runs.
 */
package com.melletro.videokit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melletro.action.ActionExecutor;
import com.melletro.action.Action;
import com.melletro.action.ExecutionListener;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.AppRater;
import com.melletro.dialogs.FileNameUtil;
import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;
import com.melletro.ffmpeg.CompoundFileProcessAction;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.ffmpeg.FfmpegCommandGenerator;
import com.melletro.ffmpeg.NativeWrapper;
import com.melletro.ffmpeg.ProgressListener;
import com.melletro.ffmpeg.ProgressManager;
import com.melletro.gui.ItemPickerDialog;
import com.melletro.gui.RangeSeekBar;
import com.melletro.gui.RangeSeekBarWithButtons;
import com.melletro.player.MediaPlayerStateMachine;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

import java.util.Vector;

public class VideoSplitActivity extends SherlockActivity implements
		ExecutionListener, ProgressListener, TouchEventListener {
	/**
	 * Values given to the save options dialog's two items so its listener can tell the choices
	 * apart.
	 */
	private final int keepOriginalOption = 1, deleteOriginalOption = 2;

	/**
	 * Stays null when onCreate finishes early for lack of a source video, which onDestroy checks
	 * for.
	 */
	MediaPlayerStateMachine playbackController = null;

	private RangeSeekBar rangeSeekBar = null;
	/**
	 * Times use the unit of AVInfo.m_Duration; onCreate sets endTime and maxDuration to the whole
	 * duration.
	 */
	int videoDuration = 0;
	/**
	 * The split point: part one covers 0 to startTime and part two starts at startTime.
	 */
	int startTime = 0;
	int endTime = 0;
	int maxDuration = 0;

	private ItemPickerDialog saveOptionsDialog = null;

	/**
	 * Not cancelable, so its negative button is the only way to stop a split while it runs.
	 */
	protected ProgressDialog progressDialog = null;

	ProgressManager ffmpegProgressController = null;
	/**
	 * Holds both ffmpeg commands and their output names; it is saved and restored with the
	 * instance state.
	 */
	CompoundFileProcessAction splitAction = null;

	private SharedPreferences preferences = null;

	private ZeoVideoView videoView = null;

	/**
	 * Makes onStart autoplay only the first time, not each time the activity comes back to the
	 * front.
	 */
	private boolean firstStart = true;

	private ActionBar actionBar = null;

	@Override
	public final void onExecutionStarted() {
		// Do nothing...
	}

	@Override
	public final void onCommandDone(int commandIndex) {
		AndroVidLog.debug("VideoSplitActivity.partCompleted: " + commandIndex);
		// commandIndex counts from zero. With two commands, finishing command 0 gives nextIndex 1,
		// which is at most 2 - 1, so the label moves to part 2. Finishing command 1 gives 2 and
		// nothing changes.
		final int nextIndex = commandIndex + 1;
		if (progressDialog != null && progressDialog.isShowing()) {
			if (nextIndex <= splitAction.getCommandCount() - 1) {
				// Posted through runOnUiThread because the dialog may only be changed on the UI
				// thread.
				runOnUiThread(new PartLabelUpdater(this, nextIndex));
			}
		}
	}

	@Override
	public final void onMotionEvent(MotionEvent event) {
		AndroVidLog.debug("AndroVid", "onTouchEventOccurred, X: " + event.getX() + " Y: " + event.getY());
		// A touch on the video toggles between pause and resume.
		if (videoView.isPlaying()) {
			playbackController.pausePlaying();
		} else {
			playbackController.resumePlaying();
		}
	}

	@Override
	public final void onExecutionFailed(final Action ac) {
		AndroVidLog.warn("VideoSplitActivity - action executionFailed : " + ac.getType());
		// A UI-thread action that failed after the player finished is retried once the player is
		// initialized again.
		if (ac.runsOnUiThread() && playbackController.isFinished()) {
			playbackController.initialize();
			ActionExecutor.getInstance().scheduleAction(ac);
		}
		// A failed split ends like a canceled one.
		if (ac instanceof CompoundFileProcessAction) {
			onExecutionCanceled(ac);
		}
	}

	@Override
	public final void onExecutionCompleted(final Action ac) {
		// Only compound actions end a split here; other completions are just logged.
		if (null != ac && (ac instanceof CompoundFileProcessAction)) {
			ffmpegProgressController.stopProgress();
			if (null != progressDialog && progressDialog.isShowing()) {
				Utility.dismissDialog(progressDialog);
			}
			// Show the save options dialog after an ffmpeg action
			if (ac instanceof FfmpegAction) {
				try {
					AppRater.incrementFileProcessCount(this);
					// Id 1 is the save options dialog built in onCreateDialog.
					showDialog(1);
				} catch (Throwable t) {
					// Sets a flag so onResume shows the dialog later if showing it now throws.
					preferences.edit().putBoolean("TrimActivityFailedToShowDialog", true).commit();
					AndroVidLog.error("VideoSplitActivity.executionCompleted - Exception caught");
					AndroVidLog.error(t.toString());
				}
			}
			// Temporary files are deleted only after the progress and save dialog steps have run.
			TempFileManager.getInstance().deleteRegisteredFiles();
		} else {
			AndroVidLog.error("VideoSplitActivity.executionCompleted - Action is null or not ffmpeg action: "
					+ ac.toString());
		}
	}

	@Override
	public final void onExecutionCanceled(final Action ac) {
		// The progress stops, its dialog goes and the wake lock is freed, as no save options follow.
		if (ac instanceof CompoundFileProcessAction) {
			ffmpegProgressController.stopProgress();
			if (progressDialog.isShowing()) {
				Utility.dismissDialog(progressDialog);
			}
			// Called with a null dialog, since no save options dialog was ever shown.
			new SplitDismissListener(this).onDismiss(null);
		}
	}

	@Override
	public void onBackPressed() {
		AndroVidLog.debug("VideoSplitActivity::onbackPressed");
		// The player is stopped and released before the default back handling finishes the
		// activity.
		playbackController.stopPlaying();
		playbackController.finalize();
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
		getWindow().getAttributes().format = PixelFormat.RGBA_8888;

		// Update StorageManager with this activity
		StorageManager.getInstance().updateDisplay(this);

		// The layout depends on PlaybackFlags.enabled.
		if (!PlaybackFlags.enabled) {
			setContentView(R.layout.split_activity_main);
		} else {
			setContentView(R.layout.split_activity_main_pro);
		}
		actionBar = getSupportActionBar();
		// Custom green
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(102, 153, 0))); 
		// Set title of action bar
		actionBar.setTitle(R.string.SPLIT);
		// Allow the title to be displayed
		actionBar.setDisplayShowTitleEnabled(true);

		// Created before the source path is known; its input file is set once a video is found.
		splitAction = new CompoundFileProcessAction();
		splitAction.setProgressListener(this);

		preferences = getPreferences(MODE_PRIVATE);

		Resources rs = getResources();

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.markReady();
		// A maximum of 100 lets the progress manager show progress as a percentage.
		progressDialog.setMax(100);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.CANCEL),
				new CancelSplitListener(this));

		ffmpegProgressController = new ProgressManager(this, progressDialog);

		// The id 1 passed here matches case 1 in onCreateDialog and the showDialog(1) calls.
		saveOptionsDialog = new ItemPickerDialog(this, 1);

		saveOptionsDialog.addItem(rs, getString(R.string.KEEP_ORIGINAL_VIDEO), -1, keepOriginalOption);

		saveOptionsDialog.addItem(rs, getString(R.string.DELETE_ORIGINAL_VIDEO), -1, deleteOriginalOption);

		saveOptionsDialog.setItemListener(new SplitResultListener(this));
		saveOptionsDialog.setCancelListener(new SplitCancelListener(this));
		saveOptionsDialog.setDismissListener(new SplitDismissListener(this));

		RangeSeekBarWithButtons controlBar = (RangeSeekBarWithButtons) findViewById(R.id.rangeseekbar_with_buttons);

		// Remove zoom reset button
		controlBar.hideResetZoom();

		rangeSeekBar = controlBar.getSeekBar();

		rangeSeekBar.setListener(new SplitSeekListener(this));

		// The source comes from the video selected in the list, or else from the VIDEO_FILE_PATH
		// intent extra.
		if (VideoListManager.getInstance(this).getSelectedVideo() != null) {
			/*
			 * Get selected video and use it as original file
			 */
			FileProcessManager.getInstance().setOriginalPath(
					VideoListManager.getInstance(this).getSelectedVideo().path);
			FileProcessManager.getInstance().setSourceVideo(
					VideoListManager.getInstance(this).getSelectedVideo());
		} else {
			Intent intent = getIntent();
			String fileName = intent.getStringExtra("VIDEO_FILE_PATH");
			if (fileName == null) {
				AndroVidLog.error("VideoSplitActivity.onCreate - Cannot create! selected video is null, VIDEO_FILE_PATH is null ");
				// Returns before playbackController is created, which is why onDestroy checks it
				// for null.
				finish();
				return;
			}
			FileProcessManager.getInstance().setOriginalPath(fileName);
			// The size check and both commands read the video from FileProcessManager.
			VideoInfo video = new VideoInfo();
			video.path = fileName;
			// The size in bytes is used later as the free space needed for a split.
			video.sizeBytes = (int) new java.io.File(fileName).length();
			FileProcessManager.getInstance().setSourceVideo(video);
		}
		splitAction.setInputFile(FileProcessManager.getInstance().getOriginalPath());

		videoView = (ZeoVideoView) findViewById(R.id.videoview);

		// Compute the video view size
		int width;
		int height;
		AVInfo info = NativeWrapper.getInstance().probeFile(FileProcessManager.getInstance().getOriginalPath());
		width = StorageManager.getInstance().getDisplayWidth();
		// Keeps the video's aspect ratio at the full display width; for example, a 1920x1080 video
		// on a display 1080 wide gives (1080*1080)/1920 = 607.
		height = (int) (((double) width * info.m_Height) / info.m_Width);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		AndroVidLog.info("AndroVid", "TrimActivity WIDTH: " + width + " HEIGHT: " + height);

		videoView.setTouchListener(this);

		videoView.requestFocus();

		// The controller also receives the default display's width.
		playbackController = new MediaPlayerStateMachine(videoView, getWindowManager().getDefaultDisplay().getWidth());
		// Register listener for progress changes
		playbackController.setProgressListener(rangeSeekBar);
		// The links run both ways: the seek bar gets playback progress, the control bar gets
		// player events, and the control bar in turn drives the controller.
		playbackController.setPlayerEventListener(controlBar);
		// Register player event controller
		controlBar.setPlayerListener(playbackController);

		// Compute the video view size
		AVInfo info2 = NativeWrapper.getInstance().probeFile(FileProcessManager.getInstance().getOriginalPath());
		width = StorageManager.getInstance().getDisplayWidth();
		height = (int) (((double) width * info2.m_Height) / info2.m_Width);
		layoutParams = new FrameLayout.LayoutParams(width, height);
		videoDuration = info2.m_Duration;
		AndroVidLog.info("VideoSplitActivity.initialize, AVInfo.m_Duration: " + info2.m_Duration);
		startTime = 0;
		// The range starts as the whole video, from 0 to its duration.
		endTime = videoDuration;
		maxDuration = videoDuration;

		rangeSeekBar.setDuration(videoDuration);

		playbackController.setVideoStartTime(startTime);
		playbackController.setVideoEndTime(endTime);

		playbackController.setVideoPath(FileProcessManager.getInstance().getOriginalPath());

		// Initialized only after the start time, end time and path have been set.
		playbackController.initialize();

		AndroVidLog.debug("Videkit", String.format("From main activity width: %d height: %d",
				playbackController.getVideoWidth(), playbackController.getVideoHeight()));

		// Register action executor callback
		ActionExecutor.getInstance().registerExecutionListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only id 1 is known; any other id returns null.
		switch (id) {
		case 1:
			dialog = saveOptionsDialog.createDialog(getString(R.string.SAVING_OPTIONS));
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.video_split_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		AndroVidLog.debug("AndroVid", "MainActivity::onDestroy");
		// Null when onCreate finished early for want of a video.
		if (playbackController != null)
			playbackController.finalize();
		ActionExecutor.getInstance().unregisterExecutionListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.option_split_video:
			// Requires free space equal to the source size, roughly what the two parts take
			// together.
			final int requiredSpace = FileProcessManager.getInstance().getSourceVideo().sizeBytes;
			playbackController.pausePlaying();

			final String inputPath = splitAction.getInputFile();
			// Cleared first so that a repeated split does not add to the previous commands.
			splitAction.clearCommands();

			if (Utility.hasEnoughSpaceOnPath(
					this,
					requiredSpace,
					Utility.getParentPath(FileProcessManager.getInstance()
							.getOriginalPath()))) {
				// The first two generated names become part one and part two.
				Vector result = FileNameUtil.getNextNames(inputPath);
				splitAction.setOutputFiles(result);

				String outputFile = (String) result.elementAt(0);

				// Part one runs from 0 to startTime.
				splitAction.addCommand(FfmpegCommandGenerator.getInstance()
						.generateTrimOutCommand(0, startTime,
								FileProcessManager.getInstance().getSourceVideo(),
								outputFile));

				outputFile = (String) result.elementAt(1);

				// Part two runs from startTime to the end of the source.
				splitAction.addCommand(FfmpegCommandGenerator.getInstance().generateSeekCommand(startTime,
						FileProcessManager.getInstance().getSourceVideo(), outputFile));

				PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AndroVid");
				// Kept by TempFileManager and by the action so it can be released once the split
				// ends.
				TempFileManager.getInstance().registerWakeLock(wakeLock);
				wakeLock.acquire();
				splitAction.setWakeLock(wakeLock);

				ActionExecutor.getInstance().scheduleAction(splitAction);
				// Update progress dialog and show it
				String partOne = (String) (splitAction.getOutputFiles()).elementAt(0);
				partOne = Utility.getFileNameWithoutExtension(partOne);
				progressDialog.setMessage("Part 1 : " + partOne);
				// The label starts at part 1; onCommandDone moves it to part 2.
				progressDialog.show();
				ffmpegProgressController.startProgress();
			} else {
				Utility.showMessageDialog(this, "There is no enough space on your SD card!");
			}

			break;
		case R.id.option_about:
			Utility.showAboutDialog(this);
			break;
		case R.id.option_help:
			ActivityUtils.openManual(this);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// After the handled cases break, the call also goes to the superclass, as in the default
		// case.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog d) {
		AndroVidLog.debug("AndroVid", "onPrepareDialog called. Dialog id:" + id);
		super.onPrepareDialog(id, d);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the commands and outputs saved in onSaveInstanceState, so a recreated activity
		// keeps its split state.
		splitAction.restoreState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Re-show the save options dialog if showing it failed earlier
		if (preferences.getBoolean("TrimActivityFailedToShowDialog", false)) {
			// Shows the save options dialog that failed to open in onExecutionCompleted, then
			// clears the flag.
			showDialog(1);
			preferences.edit().putBoolean("TrimActivityFailedToShowDialog", false).commit();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		splitAction.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (firstStart) {
			// Starts from position 0 only on the first start.
			playbackController.startPlaying(0);
			firstStart = false;
		}
	}

}
