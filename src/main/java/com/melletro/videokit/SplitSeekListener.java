package com.melletro.videokit;

import com.melletro.gui.RangeListener;

final class SplitSeekListener implements RangeListener 
{

    final VideoSplitActivity activity;
          
          SplitSeekListener( VideoSplitActivity activity ) 
          {
            this.activity = activity;
          }
        
        
          @Override
          public void onStart() 
          {
            if( activity.videoPlayer.isPlaying() )
                activity.videoPlayer.pause();
          }
        
        
          @Override
          public void onProgress( double relativePos ) 
          {
            // relativePos is a fraction of the full duration. For example, 0.25 of 60000 ms gives
            // a start of 15000 ms.
            activity.startTimeMs = (int)( activity.totalDurationMs * relativePos );
            activity.videoPlayer.setStartTime( activity.startTimeMs );
            activity.videoPlayer.seekTo( 0 );
          }
        
        
          @Override
          public void onEnd() 
          {
            if( activity.videoPlayer.isPlaying() )
                activity.videoPlayer.pause();
          }
        
        
          @Override
          public void onSecondProgress( double relativePos ) 
          {
            activity.endTimeMs = (int)( activity.totalDurationMs * relativePos );
            activity.videoPlayer.setEndTime( activity.endTimeMs );
            int seekto = 0;
            // Previews the last 2 seconds before the end point. For example, start 10000 and end
            // 30000 seek to 28000. If the range is shorter than 2 s, for example end 11000, it
            // seeks to 0.
            if( activity.endTimeMs - 2000 < activity.startTimeMs )
                seekto = 0;
            else
                seekto = activity.endTimeMs - 2000;
            activity.videoPlayer.seekTo( seekto );
          }
        
        
          @Override
          public void onSeek( double relativePos ) 
          {
            // This scales seekDurationMs, not totalDurationMs.
            activity.videoPlayer.seekTo( (int)( activity.seekDurationMs * relativePos ) );
          }
}
