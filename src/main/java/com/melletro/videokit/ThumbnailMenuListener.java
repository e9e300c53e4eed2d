/*
 * Routes items picked in a thumbnail's file action menu to VideoThumbnailList's static helpers,
 * each given the list activity, or to dialogs on the list. Items 10 and 11 work on the video that
 * the long click stored as selected. Id 3 and any unlisted id do nothing.
 */
package com.melletro.videokit;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.gui.ItemSelectListener;

/**
 * Handles selections in the file action menu of a video thumbnail.
 */
final class ThumbnailMenuListener implements ItemSelectListener 
{

    final VideoThumbnailList list;
    
    ThumbnailMenuListener( VideoThumbnailList list ) 
    {
        this.list = list;
    }
    
    @Override
    public void onItemSelected( int itemId ) 
    {
        switch( itemId ) 
        {            
            case 1:
                VideoThumbnailList.startTrimActivity( list );
                break;
            case 2:
                VideoThumbnailList.startFrameGrabActivity( list );
                break;
            case 4:
                VideoThumbnailList.showRenameDialog( list );
                break;
            case 5:
                VideoThumbnailList.showDeleteConfirmDialog( list );
                break;
            case 6:
                VideoThumbnailList.shareSelectedVideo( list );
                break;
            case 7:
                VideoThumbnailList.convertSelectedVideoToAudio( list );
                break;
            case 8:
                VideoThumbnailList.startSplitActivity( list );
                break;
            case 9:
                VideoThumbnailList.startTranscodeActivity( list );
                break;
            case 10:
            	// The details dialog gets the selected video's info before dialog 15 is shown, so
            	// it displays that video; the rotation angle and memory figures are only logged.
            	list.detailsDialogs.setInfo(VideoListManager.getInstance( list ).getSelectedVideo());
            	AndroVidLog.info( "ROTATION ANGLE: " + VideoListManager.getInstance( list ).getSelectedVideo().getAVInfo().m_RotationAngle );
            	list.showDialog( 15 );
            	AndroVidLog.verbose( "MAX MEM: " + Runtime.getRuntime().maxMemory() + " USED MEM: " + Runtime.getRuntime().totalMemory() );
                break;
            case 11: // Rotate / Flip video
            	// initMenus sets the handler's activity and builds its menus before dialog 18, the
            	// id the rotation menu is created with there, is shown.
            	list.rotationHandler.initMenus( list );
                list.showDialog( 18 );
                break;
            case 12:
                VideoThumbnailList.startEffectsActivity( list );
                break;
            case 13:
                VideoThumbnailList.startAddMusicActivity( list );
                break;
        }
    }
}
