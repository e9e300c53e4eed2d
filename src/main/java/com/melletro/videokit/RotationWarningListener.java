/*
 * Carries a rotation and filterMode from showRotateWarning to the warning dialog's OK button,
 * where it calls owner.applyQuickRotation with exactly those values. The dialog is built
 * non-cancelable with this as its only button.
 */
package com.melletro.videokit;

import android.content.DialogInterface;

import com.melletro.codec.Rotation;

final class RotationWarningListener implements android.content.DialogInterface.OnClickListener 
{

    final RotationHandler owner;
          private final Rotation rotType;
          private final boolean filterMode;
          
          RotationWarningListener( RotationHandler owner, Rotation rotType, boolean filterMode ) 
          {
            this.owner = owner;
            this.rotType = rotType;
            this.filterMode = filterMode;
          }
        
        
          @Override
          public void onClick( DialogInterface dialog, int which ) 
          {
            owner.applyQuickRotation( this.rotType, this.filterMode );
          }
}
