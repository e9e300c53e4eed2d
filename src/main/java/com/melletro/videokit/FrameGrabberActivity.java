/*
 * Plays a selected video, lets the user pause it by touching the view, and grabs the current frame
 * as an image through an ffmpeg action that runs on the shared ActionExecutor. Grabbed images
 * collect in a gallery backed by FrameImageAdapter. When the action completes, the callback adds
 * the image, saves it if auto-save is on, and refreshes the options menu. Saving copies an image
 * into the storage image directory and passes it to a media scanner; batch paths go through the
 * pendingFiles stack one scan at a time. In onStart a timeout listener is registered that pauses
 * playback when a pause has been scheduled, and the image list and video position are kept across
 * recreation in the instance state bundle.
 */
package com.melletro.videokit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melletro.action.Action;
import com.melletro.action.ActionExecutor;
import com.melletro.action.ExecutionListener;
import com.melletro.action.TimeoutListener;
import com.melletro.codec.ThumbnailCommand;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AppRater;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.ScanCallback;
import com.melletro.dialogs.SingleMediaScanner;
import com.melletro.dialogs.Utility;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.ffmpeg.FfmpegFileProcessAction;
import com.melletro.gui.ItemPickerDialog;
import com.melletro.player.SimpleMediaController;
import com.melletro.player.VideoSeeker;
import com.melletro.player.ZeoVideoView;
import com.snod.otxw.R;

import java.util.Stack;

public class FrameGrabberActivity extends SherlockActivity
		implements
			ExecutionListener,
			TimeoutListener,
			ScanCallback,
			TouchEventListener {

	/**
	 * The field is static, so the frame-grab hint toast appears once per process rather than once
	 * per activity instance.
	 */
	private static boolean showedFrameGrabMessage = false;

	private ImageButton forwardButton;

	private ImageButton backwardButton;

	ZeoVideoView videoView;

	private SimpleMediaController mediaController;

	private FrameLayout hideContainer;

	private Gallery imageGallery;

	VideoSeeker playerControl;

	FrameImageAdapter imageAdapter;
	/**
	 * Gallery position chosen by a tap or long-press; the options menu acts on it.
	 */
	int selectedIndex = -1;
	/**
	 * Playback position recorded by viewImage. When it is positive, onStart seeks back to it; -1
	 * means no position is set.
	 */
	int grabPosition;
	/**
	 * onStart starts playback only while this value is negative. It starts at -1.
	 */
	int pendingSeekPosition;
	/**
	 * onTimeout pauses only after playback has passed this position. After each pause it is reset
	 * to -1.
	 */
	int pausePosition;
	/**
	 * Set by schedulePause. onTimeout checks it on every tick and clears it once it has paused the
	 * video.
	 */
	boolean pauseScheduled;

	protected ProgressDialog grabProgressDialog;
	private FfmpegFileProcessAction grabAction;
	private SharedPreferences prefs;
	/**
	 * Dialog id used by onCreateDialog. Dialog ids and the item ids below are separate sets of
	 * numbers, so sharing the value 1 with removeOptionId causes no clash.
	 */
	private final int grabOptionId = 1;
	private ItemPickerDialog videoOptionsMenu;
	/**
	 * Item ids given to the picker along with each entry in onCreate.
	 */
	private final int removeOptionId = 1;
	private final int saveOptionId = 2;
	private final int wallpaperOptionId = 3;
	private final int shareOptionId = 4;
	private final int viewOptionId = 5;
	private ActionBar actionBar;
	private SingleMediaScanner mediaScanner;
	/**
	 * Destination paths waiting for a media scan. saveImage pushes a path when scanNow is false,
	 * and scanPendingFile pops one. Because onScanned calls scanPendingFile again, the scans run
	 * one after another.
	 */
	private Stack pendingFiles;

	/**
	 * Sets the -1 markers for the positions and creates an empty pending stack. Views and helpers
	 * are assigned later, in onCreate.
	 */
	public FrameGrabberActivity() {
		videoOptionsMenu = null;
		videoView = null;
		mediaController = null;
		playerControl = null;
		grabProgressDialog = null;
		grabAction = null;
		imageAdapter = null;
		imageGallery = null;
		pendingSeekPosition = -1;
		grabPosition = -1;
		hideContainer = null;
		backwardButton = null;
		forwardButton = null;
		pauseScheduled = false;
		pausePosition = -1;
		mediaScanner = null;
		prefs = null;
		actionBar = null;
		pendingFiles = new Stack();

	}

	/**
	 * Copies the grabbed image into the image dir under the same file name. Returns false with no
	 * toast if the source is gone. force suppresses the success toast for bulk and auto saves.
	 */
	final boolean saveImage(int position, boolean force, boolean scanNow) {
		boolean ok = false;
		String imagePath = imageAdapter.getImagePath(position);

		// A missing source returns false with no toast of its own. Save-all counts this as a
		// failure and reports it only in its summary toast.
		if (Utility.fileExists(imagePath)) {
			String imageName = Utility.getFileName(imagePath);
			// The destination keeps the source file name. For example, a source ending in
			// frame.jpg is copied to the image dir path followed by "/frame.jpg".
			String imageDestPath = (new StringBuilder(String
					.valueOf(StorageManager.getInstance().getImageDirPath())))
					.append("/").append(imageName).toString();
			ok = Utility.copyFile(imagePath, imageDestPath);
			if (ok) {
				if (!force)
					Toast.makeText(this,
							(new StringBuilder("Saved as ")).append(
									imageDestPath).toString(), Toast.LENGTH_LONG).show();
				// When scanNow is false, the path waits on the stack. The caller then starts the
				// scan chain with scanPendingFile, as save-all does after its loop.
				if (scanNow)
					mediaScanner.scanFile(imageDestPath);
				else
					pendingFiles.push(imageDestPath);
			} else {
				// This toast appears even when force is set, so a bulk save can show one toast per
				// failed copy in addition to its summary.
				Toast.makeText(this, "Could not save!", Toast.LENGTH_SHORT).show();
			}
		}
		return ok;
	}

	// Saves a single image with a message and scans it right away
	final boolean saveSelectedImage(int position) {
		return saveImage(position, false, true);
	}

	final void shareImage(int position) {
		String imagePath = imageAdapter.getImagePath(position);
		// Does nothing if the adapter returns no path for this position or the file is missing.
		if (imagePath != null && Utility.fileExists(imagePath)) {
			Utility.shareImage(this, imagePath);
		}
	}

	/**
	 * Starts or continues the one-at-a-time scan chain. When the stack is empty, the chain ends.
	 */
	private void scanPendingFile() {
		if (pendingFiles.size() != 0) {
			String pendingFile = (String) pendingFiles.pop();
			mediaScanner.scanFile(pendingFile);
		}
	}

	final void viewImage(int position) {
		// onStart seeks back to this recorded position when the activity returns from the image
		// viewer.
		grabPosition = videoView.getCurrentPosition();
		Intent intent = new Intent(getApplicationContext(), ViewImageActivity.class);
		intent.putExtra("filename", imageAdapter.getImagePath(position));
		// The viewer receives the current playback time and the video duration. The delete-button
		// flag is set to false and the save-button flag to true.
		intent.putExtra("imagetime", videoView.getCurrentPosition());
		intent.putExtra("m_bDeleteMenuButtonExist", false);
		intent.putExtra("m_bSaveMenuButtonExist", true);
		intent.putExtra("videoduration", videoView.getDuration());
		startActivity(intent);
	}

	/**
	 * Shows the frame at grabPosition after playback was stopped: the video is opened again at
	 * that position and plays until onTimeout pauses it.
	 */
	final void grabFrame() {
		// Reopens the original path that onCreate stored in the shared FileProcessManager.
		videoView.setVideoPath(FileProcessManager.getInstance().getOriginalPath());
		videoView.seekTo(grabPosition);
		videoView.start();
		// Only sets the flag. The pause itself happens in onTimeout, and only while the timeout
		// listener is registered. While pausePosition is -1, the first tick that finds the video
		// playing pauses it.
		schedulePause();
	}

	final void schedulePause() {
		pauseScheduled = true;
	}

	@Override
	public final void onExecutionCanceled(Action action) {

	}

	@Override
	public final void onExecutionCompleted(Action action) {
		// Only actions that report runsOnUiThread as false are handled. Other actions are ignored.
		if (action.runsOnUiThread() == false) {
			AndroVidLog.debug("AndroVid",
					"FrameGrabberActivity::executionCompleted - called with a non-player action");

			// grabProgressDialog is null until the first grab is started from this screen.
			if (grabProgressDialog != null && grabProgressDialog.isShowing()) {
				Utility.dismissDialog(grabProgressDialog);
			}
			if (action instanceof FfmpegAction) {
				FfmpegAction ffmpegAction = (FfmpegAction) action;
				if (ffmpegAction.getOutputFile() != null) {
					AndroVidLog
							.debug((new StringBuilder(
									"FrameGrabberActivity::executionCompleted - output file ")).append(
									ffmpegAction.getOutputFile()).toString());
					// The image is appended, so count - 1 is the one just added.
					// supportInvalidateOptionsMenu restores the remove-all and save-all items.
					imageAdapter.addImage(ffmpegAction.getOutputFile());
					// Auto-save passes force as true, which suppresses the per-image success
					// toast, and scans the saved file at once.
					if (PreferenceReader.isAutoSaveGrabbedImages(this))
						saveImage(imageAdapter.getCount() - 1, true, true);
					imageGallery.invalidate();
					supportInvalidateOptionsMenu();
					// Counts this grab as one processed file for AppRater.
					AppRater.incrementFileProcessCount(this);
				}
			}
		}
	}

	@Override
	public final void onExecutionFailed(Action action) {

	}

	@Override
	public final void onExecutionStarted() {

	}

	@Override
	public final void onMotionEvent(MotionEvent motionEvent) {
		AndroVidLog.debug("AndroVid",
				"FrameGrabberActivity::onTouchEventOccurred");
		// The controller is bound to the video view on the first touch that finds it unbound.
		if (mediaController.getMediaControl() == null) {
			mediaController.setMediaControl(videoView);
		}
		// A touch while playing pauses and mutes the video and shows the step buttons, their
		// container and the gallery. A touch while paused hides the buttons and resumes at full
		// volume. The gallery is hidden again only in landscape, so in portrait it stays visible
		// during playback.
		if (videoView.isPlaying()) {
			videoView.pause();
			// The volume change is skipped when getMediaPlayer returns null.
			if (videoView.getMediaPlayer() != null)
				videoView.getMediaPlayer().setVolume(0.0F, 0.0F);
			hideContainer.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
			backwardButton.setVisibility(View.VISIBLE);
			imageGallery.setVisibility(View.VISIBLE);
		} else {
			hideContainer.setVisibility(View.GONE);
			forwardButton.setVisibility(View.GONE);
			backwardButton.setVisibility(View.GONE);
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				imageGallery.setVisibility(View.GONE);
			videoView.start();
			if (videoView.getMediaPlayer() != null)
				videoView.getMediaPlayer().setVolume(1.0F, 1.0F);
		}
	}

	@Override
	public final void onScanned(String s, Uri uri) {
		// Each finished scan pops and scans the next pending path.
		scanPendingFile();
	}

	@Override
	public final void onTimeout() {
		// Runs on each executor timeout tick while the activity is registered. Example: if
		// pausePosition is -1 after grabFrame, a tick that finds the video playing at 1500 ms
		// pauses it. A tick that comes before playback starts only logs and waits for the next
		// one.
		if (pauseScheduled) {
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() > pausePosition) {
				AndroVidLog
						.debug("FrameGrabberActivity.sleepPeriodTimeout - m_bPauseScheduled - Playing...pause video");
				videoView.pause();
				pauseScheduled = false;
				pausePosition = -1;
				// After pausing, the activity stops receiving ticks until onStart registers it
				// again.
				ActionExecutor.getInstance().unregisterTimeoutListener(this,
						true);
			} else {
				AndroVidLog
						.debug("FrameGrabberActivity.sleepPeriodTimeout - m_bPauseScheduled - NOT Playing...pass");
			}
		}
	}

	public void onBackPressed() {
		AndroVidLog.debug("FrameGrabberActivity.onBackPressed");
		// Playback is stopped before the default back handling finishes the activity.
		playerControl.stopPlayback();
		super.onBackPressed();
	}

	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StorageManager has to be initialised here, because its image dir and display width are
		// read later.
		StorageManager.getInstance().initialize(this);

		// PlaybackFlags.enabled selects the pro layout. Both layouts must provide every view id
		// looked up below.
		if (!PlaybackFlags.enabled) {
			setContentView(R.layout.frame_grabber_activity_main);
		} else {
			setContentView(R.layout.frame_grabber_activity_main_pro);
		}

		// A video opened from another app arrives as the intent data and becomes the selected
		// video. Otherwise the video that was already selected is used.
		if (this.getIntent().getData() != null) {
			VideoListManager.getInstance(this).setSelectedVideoFromUri(
					getIntent().getData());
		}

		// If no video is selected, the activity finishes and the rest of setup is skipped, leaving
		// fields such as videoView and playerControl null. The catch-all in onDestroy handles
		// those nulls.
		if (VideoListManager.getInstance(this).getSelectedVideo() == null) {
			Toast.makeText(this, getString(R.string.CANNOT_LOAD_VIDEO),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(102, 153, 0)));
		actionBar.setTitle(R.string.GRAB_FRAME);
		actionBar.setDisplayShowTitleEnabled(true);

		Utility.applyFullscreenOrientation(this);
		Resources resources = this.getResources();
		prefs = getSharedPreferences("FrameGrabActivity", MODE_PRIVATE);

		// Video Options

		videoOptionsMenu = new ItemPickerDialog(this, grabOptionId);
		// Adds five entries with ids 1 to 5. The dialog built for grabOptionId shows them, and
		// FrameGrabberMenuListener receives the user's choice.
		videoOptionsMenu.addItem(resources, this.getString(R.string.REMOVE),
				R.drawable.ic_delete, removeOptionId);
		videoOptionsMenu.addItem(resources, this.getString(R.string.SAVE),
				R.drawable.ic_save, saveOptionId);
		videoOptionsMenu.addItem(resources,
				this.getString(R.string.SET_AS_WALLPAPER),
				R.drawable.ic_wallpaper, wallpaperOptionId);
		videoOptionsMenu.addItem(resources, this.getString(R.string.SHARE),
				R.drawable.ic_share, shareOptionId);
		videoOptionsMenu.addItem(resources, this.getString(R.string.VIEW),
				R.drawable.ic_view, viewOptionId);
		videoOptionsMenu.setItemListener(new FrameGrabberMenuListener(this));

		// The same action object is reused for every grab. Each grab sets its command, input and
		// output again before the action is scheduled.
		grabAction = new FfmpegFileProcessAction();
		forwardButton = (ImageButton) findViewById(R.id.frame_grabber_button_forward);
		forwardButton
				.setOnClickListener(new StepForwardClickListener(FrameGrabberActivity.this));

		backwardButton = (ImageButton) findViewById(R.id.frame_grabber_button_backward);
		backwardButton
				.setOnClickListener(new StepBackClickListener(FrameGrabberActivity.this));

		// Stores the path in the shared FileProcessManager so grabFrame can reopen the same video
		// later.
		FileProcessManager.getInstance().setOriginalPath(
				VideoListManager.getInstance(this).getSelectedVideo().path);

		videoView = (ZeoVideoView) findViewById(R.id.frame_grabber_videoview);
		videoView.setTouchListener(FrameGrabberActivity.this);
		videoView.requestFocus();
		playerControl = new VideoSeeker(videoView, this);
		imageGallery = (Gallery) findViewById(R.id.frame_grabber_img_gallery);
		registerForContextMenu(imageGallery);
		imageAdapter = new FrameImageAdapter(this, this);
		imageGallery.setAdapter(imageAdapter);
		imageGallery.setOnItemClickListener(new FrameItemClickListener(
				FrameGrabberActivity.this));

		imageGallery
				.setOnItemLongClickListener(new FrameItemLongClickListener(
						FrameGrabberActivity.this));
		registerForContextMenu(imageGallery);
		hideContainer = (FrameLayout) findViewById(R.id.hidecontainer);
		mediaController = (SimpleMediaController) findViewById(R.id.media_controller);
		// The controller is stretched to the display width from StorageManager before its progress
		// bar is laid out.
		int width = StorageManager.getInstance().getDisplayWidth();
		android.view.ViewGroup.LayoutParams layoutparams = mediaController
				.getLayoutParams();
		layoutparams.width = width;
		mediaController.setLayoutParams(layoutparams);
		mediaController.layoutProgressBar();
		videoView.setMediaController(mediaController);
		getWindow().getDecorView().invalidate();

		mediaController
				.setVisibilityListener(new FrameProgressListener(this));

		// Only loads the video. Playback starts in onStart.
		videoView.setVideoPath(FileProcessManager.getInstance()
				.getOriginalPath());

		// Registered here and removed in onDestroy, so grab completions still arrive while the
		// activity is stopped.
		ActionExecutor.getInstance().registerExecutionListener(
				FrameGrabberActivity.this);
		mediaScanner = new SingleMediaScanner(this);
		mediaScanner.setListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only grabOptionId builds the picker dialog. Every other id goes to the superclass.
		if (id != grabOptionId) {
			return super.onCreateDialog(id);
		} else {
			return videoOptionsMenu.createDialog("Video Options:");
		}
	}

	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.video_framegrabber_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		AndroVidLog.debug("FrameGrabberActivity.onDestroy");
		// The catch-all makes sure super.onDestroy still runs when an earlier call throws, for
		// example on the null fields left when onCreate finished early.
		try {
			playerControl.finalize();
			ActionExecutor.getInstance().unregisterExecutionListener(
					FrameGrabberActivity.this);
			ActionExecutor.getInstance().unregisterTimeoutListener(this, true);
			imageAdapter.removeAll(false);
		} catch (Throwable e) {
			AndroVidLog
					.error("FrameGrabberActivity.onDestroy - Exception caught");
			AndroVidLog.error(e.toString());
		}
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.option_grab_frame :
				// The frame command is built from the current playback time and the selected
				// video. The output path comes from the same ThumbnailCommand instance, so both
				// values must be read from it.
				ThumbnailCommand thumbnailcommand = new ThumbnailCommand();
				grabAction.setCommand(thumbnailcommand.buildFrameCommand(videoView
						.getCurrentPosition(), VideoListManager.getInstance(this)
						.getSelectedVideo()));

				grabAction.setInputFile(VideoListManager.getInstance(this)
						.getSelectedVideo().path);
				grabAction.setOutputFile(thumbnailcommand.getOutputPath());
				ActionExecutor.getInstance().scheduleAction(grabAction);
				// The dialog is indeterminate and cannot be cancelled. onExecutionCompleted
				// dismisses it.
				grabProgressDialog = ProgressDialog.show(this, "", "Grabbing...",
						true, false);
				break;
			case R.id.option_remove_all :
				imageAdapter.removeAll(true);

				break;
			case R.id.option_save_all :
				// Using &= means saveImage runs for every index, so one failure does not stop the
				// later saves. Example: with 3 images where the second copy fails, all three
				// copies are still attempted, savedAllImages ends as false, and the failure toast
				// appears.
				if (imageAdapter.getCount() != 0) {
					boolean savedAllImages = true;
					for (int i = 0; i < imageAdapter.getCount(); i++)
						savedAllImages &= saveImage(i, true, false);

					if (savedAllImages)
						Toast.makeText(this,
								(new StringBuilder("Saved all images under "))
										.append(StorageManager.getInstance()
												.getImageDirPath()).toString(),
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(this, "Could not save images!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "No frame to save.", Toast.LENGTH_LONG).show();
				}
				// Starts the scan chain for the queued paths. When the stack is empty, this does
				// nothing.
				scanPendingFile();
				break;
			case R.id.option_help :
				ActivityUtils.openManual(this);
				break;
			case R.id.option_about :
				Utility.showAboutDialog(this);
				break;
		}
		// Every item, handled or not, also goes to the superclass.
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Removes remove-all and save-all while the gallery is empty. onExecutionCompleted
		// invalidates the menu, so the items come back after a grab. If imageAdapter is null, the
		// items are kept.
		if (imageAdapter != null && imageAdapter.getCount() == 0) {
			menu.removeItem(R.id.option_remove_all);
			menu.removeItem(R.id.option_save_all);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		AndroVidLog.debug("FrameGrabberActivity.onRestoreInstanceState");
		// Reads the keys written by onSaveInstanceState: ImageCount, then img_0 to img_(n-1).
		// Entries whose file no longer exists are dropped, so later images move down. For example,
		// with ImageCount 3 and the file for img_1 deleted, img_0 and img_2 end up at positions 0
		// and 1.
		int totalImages = savedInstanceState.getInt("ImageCount", 0);
		for (int i = 0; i < totalImages; i++) {
			String imagePath = savedInstanceState
					.getString((new StringBuilder(String.valueOf("img_")))
							.append(i).toString());
			if (imagePath != null && imagePath.length() > 0
					&& Utility.fileExists(imagePath)) {
				imageAdapter.addImage(imagePath);
			}
		}

		// If the key is missing, playback starts from position 0.
		int startPosition = savedInstanceState.getInt("VideoPos", 0);
		videoView.seekTo(startPosition);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) {
		AndroVidLog.debug("FrameGrabberActivity.onSaveInstanceState");

		// These keys must match the ones onRestoreInstanceState reads.
		savedInstanceState.putInt("ImageCount", imageAdapter.getCount());
		for (int i = 0; i < imageAdapter.getCount(); i++) {
			savedInstanceState.putString((new StringBuilder(String
					.valueOf("img_"))).append(i).toString(),
					imageAdapter.getImagePath(i));
		}

		savedInstanceState.putInt("VideoPos", videoView.getCurrentPosition());

		super.onSaveInstanceState(savedInstanceState);
	}

	public void onStart() {
		AndroVidLog.debug("FrameGrabberActivity.onStart");
		super.onStart();

		if (showedFrameGrabMessage == false) {
			showedFrameGrabMessage = true;
			Toast.makeText(this, getString(R.string.FRAME_GRAB_MESSAGE),
					Toast.LENGTH_LONG).show();
		}

		// Playback starts automatically unless a seek position is pending.
		if (pendingSeekPosition < 0) {
			videoView.start();
		}

		// Runs when returning from viewImage: seeks to the recorded position, then starts and
		// pauses so that frame is shown. A grabPosition of 0 is treated the same as unset.
		if (grabPosition > 0) {
			videoView.seekTo(grabPosition);
			videoView.start();
			videoView.pause();
		}
		// Registered here and removed in onStop, so onTimeout only runs between onStart and
		// onStop.
		ActionExecutor.getInstance().registerTimeoutListener(this, true);
	}

	protected void onStop() {
		AndroVidLog.debug("FrameGrabberActivity::onStop");
		super.onStop();
		ActionExecutor.getInstance().unregisterTimeoutListener(this, true);
	}
}
