/*
 * OK button handler: when a listener is set, turns the spinner position into a preset and a size
 * and reports them. It then closes the dialog and removes dialog 23.
 */
package com.melletro.videokit;

import android.view.View;

import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.Utility;

final class ResolutionOkListener implements android.view.View.OnClickListener
{
	private ResolutionDialog dialog;
	
	@Override
	public void onClick(View v) 
	{
		if (this.dialog.resolutionListener!=null) {
			// Position 2 picks sizes[2] and presets[2], so both lists must follow the order of the
			// labels.
			int i = this.dialog.resolutionSpinner.getSelectedItemPosition();
			String size = ActivityUtils.getResolutionSizes(this.dialog.resolutionSource)[i];
			int width = Utility.getWidthFromResolution(size);
			int height = Utility.getHeightFromResolution(size);
			String preset = ActivityUtils.getResolutionPresets(this.dialog.resolutionSource)[i];
			this.dialog.resolutionListener.onResolutionChosen(preset, width, height);
		}
		Utility.dismissDialog(this.dialog);
		if (this.dialog.activity!=null)
			this.dialog.activity.removeDialog(23);
	}
	
	ResolutionOkListener(ResolutionDialog dialog)
	{
		this.dialog = dialog;
	}
}
