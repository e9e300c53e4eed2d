/*
 * Dismiss hook for VideoSplitActivity's dialog. At each dismissal it asks the activity's
 * splitAction for its wake lock and releases the lock when held, so closing the dialog stops
 * keeping the device awake.
 */
package com.melletro.videokit;

import android.content.DialogInterface;
import android.os.PowerManager;

final class SplitDismissListener implements DialogInterface.OnDismissListener 
{

    final VideoSplitActivity activity;          
          
          /**
           * Only the activity is kept; the lock is looked up at dismissal, not stored here.
           */
          SplitDismissListener( VideoSplitActivity activity ) 
                                                                                          
          {
            this.activity = activity;
          }
        
        
          @Override
          public void onDismiss( DialogInterface dialog ) 
          {
              // The lock may be null if none was taken. Releasing a reference-counted wake lock
              // that is not held throws, so isHeld guards repeated dismissals.
              PowerManager.WakeLock w = activity.splitAction.getWakeLock();
              if( w != null )
              if( w.isHeld() )
                  w.release();
          }
}
