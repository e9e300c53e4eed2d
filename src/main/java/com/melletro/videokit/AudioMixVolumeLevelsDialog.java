/*
 * Shows two seek bars for video and music volume and, if requested through setOptions, a
 * resolution spinner filled from the video's resolution labels. The fields are package-visible
 * because the confirm and cancel listeners attached in onCreate read them directly. setOptions and
 * setListener must be called before the dialog is first shown, since onCreate reads showResolution
 * to decide whether to hide the resolution layout. onStart sizes the window to three quarters of
 * the smaller display dimension.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.ActivityUtils;
import com.snod.otxw.R;

public final class AudioMixVolumeLevelsDialog extends Dialog {
	
	VideoInfo video;
	Activity activity = null;

	SeekBar videoVolumeBar = null;

	SeekBar musicVolumeBar = null;

	AudioMixCallback listener = null;

	/**
	 * Eleven factors indexed by seek bar progress; the bars' maximum must not exceed 10, and index
	 * 5 leaves the volume unchanged.
	 */
	float[] volumeSteps = { 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.5f, 2.0f, 2.5f,
			3.0f, 3.5f };

	boolean showResolution = false;

	ResolutionListener callback = null;

	Spinner resolutionSpinner = null;

	public AudioMixVolumeLevelsDialog(Context context, VideoInfo videoInfo) {
		super(context);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) context;
		setTitle(R.string.AUDIO_MIX_VOLUME_LEVELS_DLG_TITLE);
		video = videoInfo;
	}

	public void setListener(AudioMixCallback c) {
		listener = c;
	}

	public void setOptions(boolean showResolution, ResolutionListener callback) {
		this.showResolution = showResolution;
		this.callback = callback;
	}
	
	@Override
	public void dismiss(){
		AndroVidLog.debug("XXX AudioMixVolumeLevelsDialog.dismiss : " + this.toString());
		super.dismiss();
	}
	
	@Override
	public void hide(){
		AndroVidLog.debug("XXX AudioMixVolumeLevelsDialog.hide : " + this.toString());
		super.hide();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_mix_levels_dialog);

		// Without a resolution choice the whole layout is hidden and resolutionSpinner stays null.
		if (!showResolution) {
			View resolutionLayout = findViewById(R.id.resolutionLayout);
			resolutionLayout.setVisibility(View.GONE);
		} else {
			// Set only when showResolution is true, and the confirm listener checks it for null.
			resolutionSpinner = (Spinner) findViewById(R.id.transcode_video_resolution);

			// Apply the adapter to the spinner
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					activity, android.R.layout.simple_spinner_item,
					ActivityUtils.getResolutionLabels(video));

			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			resolutionSpinner.setAdapter(dataAdapter);
		}

		videoVolumeBar = ((SeekBar) findViewById(R.id.audio_mix_video_volume_seekBar));
		videoVolumeBar.setOnSeekBarChangeListener(new VolumeLevelsSeekListener(
				this));
		musicVolumeBar = ((SeekBar) findViewById(R.id.audio_mix_music_volume_seekBar));
		musicVolumeBar.setOnSeekBarChangeListener(new VolumeLevelsSeekListener(
				this));

		((Button) findViewById(R.id.audio_mix_ok_button))
				.setOnClickListener(new AudioMixOkListener(this));

		((Button) findViewById(R.id.audio_mix_cancel_button))
				.setOnClickListener(new AudioMixCancelListener(this));

	}

	@Override
	protected void onStart() {
		int width = StorageManager.getInstance().getDisplayWidth();
		int height = StorageManager.getInstance().getDisplayHeight();

		// Example: a 1080 by 1920 display gives 1080 * 0.75 = 810 pixels wide.
		int targetWidth = width < height ? (int) (width * 0.75)
				: (int) (height * 0.75);

		WindowManager.LayoutParams params = getWindow().getAttributes();

		params.width = targetWidth;

		getWindow().setAttributes(params);

		super.onStart();
	}

	@Override
	public void show() {
		AndroVidLog.debug("XXX AudioMixVolumeLevelsDialog.show : " + this.toString());
		super.show();
		
	}
	
	
	
}
