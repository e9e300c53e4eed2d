/*
 * Maps the split screen's range bar onto the video's timeline. The first handle sets
 * activity.startTime and the second sets activity.endTime, each as videoDuration times the
 * relative position, and each is pushed to the playback controller before playback starts. Touch
 * start and end pause playback if it is running.
 */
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
            if( activity.playbackController.isPlaying() )
                activity.playbackController.pausePlaying();
          }
        
        
          @Override
          public void onProgress( double relativePos ) 
          {
            // For example videoDuration 60000 and relativePos 0.25 give startTime 15000; the cast
            // drops any fraction.
            activity.startTime = (int)( activity.videoDuration * relativePos );
            activity.playbackController.setVideoStartTime( activity.startTime );
            activity.playbackController.startPlaying( 0 );
          }
        
        
          @Override
          public void onEnd() 
          {
            if( activity.playbackController.isPlaying() )
                activity.playbackController.pausePlaying();
          }
        
        
          @Override
          public void onSecondProgress( double relativePos ) 
          {
            activity.endTime = (int)( activity.videoDuration * relativePos );
            activity.playbackController.setVideoEndTime( activity.endTime );
            int seekto = 0;
            // Playback resumes 2000 before the new end so the end can be previewed, or from 0 when
            // that would fall before startTime: startTime 5000 with endTime 6000 gives 0, endTime
            // 20000 gives 18000.
            if( activity.endTime - 2000 < activity.startTime )
                seekto = 0;
            else
                seekto = activity.endTime - 2000;
            activity.playbackController.startPlaying( seekto );
          }
        
        
          @Override
          public void onSeek( double relativePos ) 
          {
            // This scales maxDuration, not videoDuration.
            activity.playbackController.startPlaying( (int)( activity.maxDuration * relativePos ) );
          }
}
