/*
 * Completes a split from the result menu: item 1 keeps the source video and item 2 deletes it.
 * Both first pass the output parts at indexes 0 and 1 to FileProcessManager.processFile, each with
 * its own SingleMediaScanner, then remove dialog 1, leave through onBackPressed and show a long
 * toast naming both parts. The output list is read at indexes 0 and 1 without a size check, so it
 * has to hold at least two entries.
 */
package com.melletro.videokit;

import android.widget.Toast;

import com.melletro.dialogs.SingleMediaScanner;
import com.melletro.dialogs.Utility;
import com.melletro.gui.ItemSelectListener;

final class SplitResultListener implements ItemSelectListener 
{

    final VideoSplitActivity  activity;        
          
          SplitResultListener( VideoSplitActivity activity ) 
          {
            this.activity = activity;
          }
        
        
          @Override
          public void onItemSelected( int itemId ) 
          {
            switch( itemId ) 
            {
              case 1: // Keep original file
                FileProcessManager.getInstance().processFile( activity.splitAction.getOutputFiles().elementAt(0), new SingleMediaScanner( activity ) );
                FileProcessManager.getInstance().processFile( activity.splitAction.getOutputFiles().elementAt(1), new SingleMediaScanner( activity ) );
                activity.removeDialog( 1 );
                // onBackPressed runs before the toast is built; the toast still reads the output
                // names through the held activity reference.
                activity.onBackPressed();
                Toast.makeText( activity, "Video splitted as : " + Utility.getFileNameWithoutExtension(activity.splitAction.getOutputFiles().elementAt(0) ) + " and " + Utility.getFileNameWithoutExtension(activity.splitAction.getOutputFiles().elementAt(1) ), Toast.LENGTH_LONG ).show();
                break;
              // Same handling of both parts as item 1, and in addition the source video is removed
              // through VideoListManager before leaving.
              case 2: // Delete video                         
                                                        
                FileProcessManager.getInstance().processFile( activity.splitAction.getOutputFiles().elementAt(0), new SingleMediaScanner( activity ) );
                FileProcessManager.getInstance().processFile( activity.splitAction.getOutputFiles().elementAt(1), new SingleMediaScanner( activity ) );
                // The deleted video is FileProcessManager's source video. The toast
                // below still reads its path after deletion.
                VideoListManager.getInstance( activity ).deleteVideo( FileProcessManager.getInstance().getSourceVideo() );
                activity.removeDialog( 1 );
                activity.onBackPressed();
                Toast.makeText( activity, "Deleted " + Utility.getFileNameWithoutExtension( FileProcessManager.getInstance().getSourceVideo().path ) + " Saved split files as : " + Utility.getFileNameWithoutExtension(activity.splitAction.getOutputFiles().elementAt(0) ) + " and " + Utility.getFileNameWithoutExtension(activity.splitAction.getOutputFiles().elementAt(1) ), Toast.LENGTH_LONG ).show();
                
                break;
            }
          }
}
