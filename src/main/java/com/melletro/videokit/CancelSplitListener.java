package com.melletro.videokit;

import android.content.DialogInterface;

import com.melletro.dialogs.Utility;
import com.melletro.ffmpeg.NativeWrapper;

final class CancelSplitListener implements android.content.DialogInterface.OnClickListener 
{

    final VideoSplitActivity activity;
          
          CancelSplitListener( VideoSplitActivity activity ) 
          {
            this.activity = activity;
          }
        
        
          @Override
          public void onClick( DialogInterface dialog, int which ) 
          {              
              // The action is marked canceled before the native work is cancelled. Then the timer
              // stops, the progress dialog closes if it is showing, and finally both parts are
              // deleted.
              activity.splitAction.setCanceled(true);
              NativeWrapper.getInstance().cancelAction();
              activity.ffmpegProgressController.stopProgress();            
              if( ( activity.progressDialog != null ) &&
                  ( activity.progressDialog.isShowing() ) )
                  Utility.dismissDialog( activity.progressDialog );
              for( String part : activity.splitAction.getOutputFiles() )
                  Utility.deleteFile( part );
          }
}
