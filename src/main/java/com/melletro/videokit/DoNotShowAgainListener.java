/*
 * Saves a flag in the "quick_rotate" preferences when the checkbox becomes checked, and
 * RotationHandler and RotationTypeMenuListener read that flag to skip the quick rotation warning.
 * Unchecking writes nothing, so a stored flag is not cleared here.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class DoNotShowAgainListener implements CompoundButton.OnCheckedChangeListener
{

    final RotationHandler owner;


    DoNotShowAgainListener(RotationHandler owner)
    {
        this.owner = owner;
    }


    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
    {
        if( isChecked )
        {
            final SharedPreferences.Editor editor = owner.activity.getSharedPreferences("quick_rotate", Activity.MODE_PRIVATE).edit();
            editor.putBoolean(RotationHandler.quickRotateWarningKey, true);
            editor.commit();
        }
    }
};
