/*
 * Opens dialog 8 for a long-pressed thumbnail when the list is not in pick mode, after making that
 * video both the FileProcessManager source video and the selected video. It reports the press as
 * handled in every case except when no video exists at the position, where it logs an error and
 * returns false.
 */
package com.melletro.videokit;

import android.view.View;
import android.widget.AdapterView;

import com.melletro.dialogs.AndroVidLog;

final class ThumbnailLongClickListener implements AdapterView.OnItemLongClickListener 
{

    final VideoThumbnailList list;
    
    ThumbnailLongClickListener( VideoThumbnailList list ) 
    {
        this.list = list;
    }
        
        
    @Override
    public boolean onItemLongClick( AdapterView parent, View v, int position, long id ) 
    {
        if( !list.pickingOnly )
        {

            final VideoInfo vid = VideoListManager.getInstance( list ).getVideoAt( position );
            if( vid == null )
            {

                AndroVidLog.error( "VideoThumbnailList.onItemLongClick, getVideoAt( position  ) returned NULL!" );
                return false;
            }
            // The source video and the selected video are both set before dialog 8 opens, so its
            // actions apply to this item.
            FileProcessManager.getInstance().setSourceVideo( vid );
            VideoListManager.getInstance( list ).setSelectedVideo( vid );
            
            list.showDialog( 8 );
        }
    
        return true;
    } 
}
