package com.melletro.videokit;

import android.app.Activity;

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
            // Ids must match the items of the thumbnail action menu. Id 3 has no case and does
            // nothing.
            case 1:
                list.showFileInfo();
                break;
            case 2:
                list.rename();
                break;
            case 4:
                list.showProcessMenu();
                break;
            case 5:
                list.transcode();
                break;
            case 6:
                list.splitVideo();
                break;
            case 7:
                list.deleteFile();
                break;
            case 8:
                list.playVideo();
                break;
            case 9:
                list.shareVideo();
                break;
            case 10:
            	// The info dialog receives the selected video before dialog 15 is shown, so it
            	// displays the current selection.
            	list.infoDialog.setVideo(VideoListManager.getInstance( ((Activity)list) ).getSelectedVideo());
            	AndroVidLog.info( "ROTATION ANGLE: " + VideoListManager.getInstance( ((Activity)list) ).getSelectedVideo().getAVInfo().m_RotationAngle );
            	list.showDialog( 15 );
            	AndroVidLog.verbose( "MAX MEM: " + Runtime.getRuntime().maxMemory() + " USED MEM: " + Runtime.getRuntime().totalMemory() );
                break;
            case 11: // Rotate / Flip video
            	// initMenus builds the rotation menus only once, but it also updates the handler's
            	// activity to this list before dialog 18 is shown.
            	list.rotationHandler.initMenus( list );
                list.showDialog( 18 );
                break;
            case 12:
                list.extractAudioFile();
                break;
            case 13:
                list.addFileToQueue();
                break;
        }
    }
}
