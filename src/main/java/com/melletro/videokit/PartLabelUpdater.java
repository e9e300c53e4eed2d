/*
 * Sets the split progress dialog's message to the one-based part number and the extension-less
 * name of the output file at partId, so partId 0 shows "Part 1 : name".
 */
package com.melletro.videokit;

import com.melletro.dialogs.Utility;

final class PartLabelUpdater implements Runnable 
{

    final VideoSplitActivity activity;
        private final int partId;

        PartLabelUpdater( VideoSplitActivity activity, int partId ) 
        {
            this.activity = activity;
            this.partId = partId;            
        }

        @Override
        public void run() 
        {
             String partName = Utility.getFileNameWithoutExtension(activity.splitAction.getOutputFiles().elementAt(this.partId));
             activity.progressDialog.setMessage( "Part " + (this.partId + 1) + " : " + partName );
        }
}
