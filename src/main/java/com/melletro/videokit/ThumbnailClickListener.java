package com.melletro.videokit;

import android.view.View;
import android.widget.AdapterView;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.ActivityUtils;

final class ThumbnailClickListener implements AdapterView.OnItemClickListener 
{

    final VideoThumbnailList list;
    
    ThumbnailClickListener( VideoThumbnailList list ) 
    {
        this.list = list;
    }
        
        
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) 
    {                
        final VideoInfo vid = VideoListManager.getInstance( list ).getVideoAt( position );
        // A position with no video is logged and ignored.
        if( vid == null ) 
        {
            AndroVidLog.error( "VideoThumbnailList.onItemClick, getVideoAt( position  ) returned NULL!" );
            return;
        }
        else if( list.pickingOnly )
        {
            // In pick mode a click only returns the video to the caller. Otherwise the video becomes both
            // the FileProcessManager source video and the selected video before the player menu opens.
            list.returnVideoPickResult( vid );
        }
        else 
        {            
            FileProcessManager.getInstance().setSourceVideo( vid );
            VideoListManager.getInstance( list ).setSelectedVideo( vid );
            ActivityUtils.openVideoPlayerMenu( list );
        }
    }
}
