/*
 * Shows a dialog with a spinner of resolution labels built for one source video, plus OK and
 * Cancel buttons. The OK handler reads the spinner position from the package fields and uses it to
 * index the size and preset lists for the same video. The label, size and preset lists must
 * therefore line up by position. Both buttons close the dialog and remove it from the activity.
 * onStart sizes the window before it appears.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.melletro.dialogs.ActivityUtils;
import com.snod.otxw.R;

// Dialog for choosing a video resolution; reports the selected preset and size to the listener
public final class ResolutionDialog extends Dialog
{
	Activity activity = null;
	ResolutionListener resolutionListener = null;
	Spinner resolutionSpinner = null;
	VideoInfo resolutionSource = null;

	/**
	 * The context must be an Activity, or the cast throws. The activity is kept so the button
	 * handlers can remove the dialog.
	 */
	public ResolutionDialog(Context context, VideoInfo resSource)
	{
		super(context);
		this.activity = (Activity)context;
		this.setTitle(R.string.SELECT_VIDEO_RESOLUTION);
		this.resolutionSource = resSource;
	}
	
	/**
	 * The listener may stay null; OK then only closes the dialog.
	 */
	public final void setResolutionListener(ResolutionListener listener)
	{
		this.resolutionListener = listener;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.video_resolution_selection_dialog);
		
		this.resolutionSpinner = (Spinner)this.findViewById(R.id.transcode_video_resolution);
		
		//Create and set the array adapter for the resolution spinner
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.activity,android.R.layout.simple_spinner_item,
				ActivityUtils.getResolutionLabels(this.resolutionSource));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.resolutionSpinner.setAdapter(arrayAdapter);
		
		Button ok_button = (Button) findViewById(R.id.video_resolution_selection_ok_button);
		ok_button.setOnClickListener(new ResolutionOkListener(this));
		
		Button cancel_button = (Button) findViewById(R.id.video_resolution_selection_cancel_button);
		cancel_button.setOnClickListener(new ResolutionCancelListener(this));
	}

	@Override
	protected final void onStart()
	{
		int width = StorageManager.getInstance().getDisplayWidth();
		int height = StorageManager.getInstance().getDisplayHeight();
		int dialogWidth;
		
		// The width is three quarters of the shorter display side; for example, a 480 by 800
		// display gives 360.
		if (width < height) {
			dialogWidth = (int)(width * 0.75);
		} else {
			dialogWidth = (int)(height * 0.75);
		}
		Window window = this.getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.width = dialogWidth;
		this.getWindow().setAttributes(wmlp);
		super.onStart();
	}
}
