/*
 * When a split dialog is cancelled, removes dialog 1 from the activity and, if the split action
 * has at least two output files, deletes the first two through TempFileManager. A null or
 * single-entry output list deletes nothing, and entries past index 1 are left.
 */
package com.melletro.videokit;

import android.content.DialogInterface;

import com.melletro.dialogs.TempFileManager;

final class SplitCancelListener implements DialogInterface.OnCancelListener 
{

    final VideoSplitActivity activity;
          
          SplitCancelListener( VideoSplitActivity activity ) 
          {
            this.activity = activity;
          }
        
        
          @Override
          public void onCancel( DialogInterface dialog ) 
          {              
              activity.removeDialog( 1 );
              if( activity.splitAction.getOutputFiles() != null )
              if( activity.splitAction.getOutputFiles().size() > 1 )
              {
                TempFileManager.getInstance().deleteFile(activity.splitAction.getOutputFiles().elementAt(0));
                TempFileManager.getInstance().deleteFile(activity.splitAction.getOutputFiles().elementAt(1));
              }
          }
}
