/*
 * Handles the choice in the rotation type dialog, id 6 for true and id 7 for quick rotation, for
 * the rotation that RotationMenuListener stored in owner.pendingAction. Each case first records
 * the choice in owner.useTrueRotation, then matches pendingAction against the ROTATE_90CW,
 * ROTATE_90CCW and ROTATE_180 ordinals; any other value, including the initial -1, is only logged
 * as a warning. When PlaybackFlags.enabled is false, each branch passes owner and the ordinal to
 * Utility.showBuyProDialog and converts nothing. A true choice builds a full rotate command for
 * owner.runAction, while a quick choice shows the quick rotation warning unless its preference
 * flag is set and then calls applyQuickRotation with filterMode false.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.SharedPreferences;

import com.melletro.codec.Rotation;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.gui.ItemSelectListener;
import com.snod.otxw.R;

final class RotationTypeMenuListener implements ItemSelectListener
{

    final RotationHandler owner;


    RotationTypeMenuListener(RotationHandler owner)
    {
        this.owner = owner;
    }


    @Override
    public void onItemSelected( int itemId )
    {
        // Ids 6 and 7 match the items added to the rotation type menu in initMenus; any other id
        // leaves pendingAction and useTrueRotation as they are.
        switch( itemId )
        {
            case 6: // True Rotation
                // This is stored on owner before the gate below. A later onSelected call on
                // owner, including one triggered from showBuyProDialog with the ordinal, then
                // follows the same rotation type.
                owner.useTrueRotation = true;
                // pendingAction is read but never reset by this listener, so it keeps the last
                // rotation stored by RotationMenuListener.
                if( owner.pendingAction == Rotation.ROTATE_90CW.ordinal() )
                { // Rotate right

                    AndroVidLog.info("VideoRotationHandler.performTrueRotation - action: " + Rotation.ROTATE_90CW.toString());
                    // When PlaybackFlags.enabled is false, nothing is converted. showBuyProDialog
                    // receives owner and the ordinal that onSelected dispatches on.
                    if( !PlaybackFlags.enabled )
                        Utility.showBuyProDialog(owner.activity, owner, Rotation.ROTATE_90CW.ordinal());
                    else
                    {

                        // A full conversion: ROTATE_PROGRESS_MSG and false for buildRotateCommand,
                        // unlike the trial message and true used by performTrueRotationForPreview.
                        owner.ffmpegCommand.setProgressMessage(owner.activity.getString(R.string.ROTATE_PROGRESS_MSG));
                        FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(owner.activity).getSelectedVideo().path);
                        owner.runAction(owner.rotationCommandBuilder.buildRotateCommand(VideoListManager.getInstance(owner.activity)
                                                                                                       .getSelectedVideo(),
                                                                                        Rotation.ROTATE_90CW, false));
                    }
                }
                else if( owner.pendingAction == Rotation.ROTATE_90CCW.ordinal() )
                { // Rotate left

                    // Same as rotate right, with ROTATE_90CCW.
                    AndroVidLog.info("VideoRotationHandler.performTrueRotation - action: " + Rotation.ROTATE_90CCW.toString());
                    if( !PlaybackFlags.enabled )
                        Utility.showBuyProDialog(owner.activity, owner, Rotation.ROTATE_90CCW.ordinal());
                    else
                    {

                        owner.ffmpegCommand.setProgressMessage(owner.activity.getString(R.string.ROTATE_PROGRESS_MSG));
                        FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(owner.activity).getSelectedVideo().path);
                        owner.runAction(owner.rotationCommandBuilder.buildRotateCommand(VideoListManager.getInstance(owner.activity)
                                                                                                       .getSelectedVideo(),
                                                                                        Rotation.ROTATE_90CCW, false));
                    }
                }
                else if( owner.pendingAction == Rotation.ROTATE_180.ordinal() )
                { // Rotate 180

                    // Same as rotate right, with ROTATE_180.
                    AndroVidLog.info("VideoRotationHandler.performTrueRotation - action: " + Rotation.ROTATE_180.toString());
                    if( !PlaybackFlags.enabled )
                        Utility.showBuyProDialog(owner.activity, owner, Rotation.ROTATE_180.ordinal());
                    else
                    {

                        owner.ffmpegCommand.setProgressMessage(owner.activity.getString(R.string.ROTATE_PROGRESS_MSG));
                        FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(owner.activity).getSelectedVideo().path);
                        owner.runAction(owner.rotationCommandBuilder.buildRotateCommand(VideoListManager.getInstance(owner.activity)
                                                                                                       .getSelectedVideo(),
                                                                                        Rotation.ROTATE_180, false));
                    }
                }
                else
                    AndroVidLog.warn("m_RotationTypeContextMenu.setOnClickListener, invalid true rotation action: " + owner.pendingAction);

                // Ends the true rotation case, so the quick rotation branches are not reached from
                // it.
                break;
            // Setting useTrueRotation to false makes a later owner.onSelected for the rotate
            // ordinals run performQuickRotationForPreview instead of the true preview.
            case 7: // Quick Rotation
                owner.useTrueRotation = false;
                if( owner.pendingAction == Rotation.ROTATE_90CW.ordinal() )
                { // Rotate right

                    AndroVidLog.info("VideoRotationHandler.performQuickRotation - action: " + Rotation.ROTATE_90CW.toString());
                    // The gate comes before any preference read, so when PlaybackFlags.enabled is
                    // false neither the warning nor the rotation runs here.
                    if( !PlaybackFlags.enabled )
                    {
                        Utility.showBuyProDialog(owner.activity, owner, Rotation.ROTATE_90CW.ordinal());
                    }
                    else
                    {
                        // Same "quick_rotate" file and key that DoNotShowAgainListener writes;
                        // with the default false the warning shows until its checkbox has been
                        // checked once.
                        final SharedPreferences prefs = owner.activity.getSharedPreferences("quick_rotate", Activity.MODE_PRIVATE);
                        // Without the flag, showRotateWarning hands ROTATE_90CW and false to
                        // RotationWarningListener, which makes the same applyQuickRotation call
                        // when OK is pressed.
                        if( prefs.getBoolean(RotationHandler.quickRotateWarningKey, false) == false )
                            owner.showRotateWarning(Rotation.ROTATE_90CW, false);
                        else
                        {
                            // filterMode false makes applyQuickRotation use ROTATE_PROGRESS_MSG
                            // and pass false to buildQuickRotateCommand.
                            owner.applyQuickRotation(Rotation.ROTATE_90CW, false);
                        }
                    }
                }
                else if( owner.pendingAction == Rotation.ROTATE_90CCW.ordinal() )
                { // Rotate left

                    // Same as quick rotate right, with ROTATE_90CCW.
                    AndroVidLog.info("VideoRotationHandler.performQuickRotation - action: " + Rotation.ROTATE_90CCW.toString());
                    if( !PlaybackFlags.enabled )
                    {
                        Utility.showBuyProDialog(owner.activity, owner, Rotation.ROTATE_90CCW.ordinal());
                    }
                    else
                    {
                        final SharedPreferences prefs = owner.activity.getSharedPreferences("quick_rotate", Activity.MODE_PRIVATE);
                        if( prefs.getBoolean(RotationHandler.quickRotateWarningKey, false) == false )
                            owner.showRotateWarning(Rotation.ROTATE_90CCW, false);
                        else
                        {
                            owner.applyQuickRotation(Rotation.ROTATE_90CCW, false);
                        }
                    }
                }
                else if( owner.pendingAction == Rotation.ROTATE_180.ordinal() )
                { // Rotate 180

                    // Same as quick rotate right, with ROTATE_180.
                    AndroVidLog.info("VideoRotationHandler.performQuickRotation - action: " + Rotation.ROTATE_180.toString());
                    if( !PlaybackFlags.enabled )
                    {
                        Utility.showBuyProDialog(owner.activity, owner, Rotation.ROTATE_180.ordinal());
                    }
                    else
                    {
                        final SharedPreferences prefs = owner.activity.getSharedPreferences("quick_rotate", Activity.MODE_PRIVATE);
                        if( prefs.getBoolean(RotationHandler.quickRotateWarningKey, false) == false )
                            owner.showRotateWarning(Rotation.ROTATE_180, false);
                        else
                        {
                            owner.applyQuickRotation(Rotation.ROTATE_180, false);
                        }
                    }
                }
                else
                    AndroVidLog.warn("m_RotationTypeContextMenu.setOnClickListener, invalid quick rotation action: " + owner.pendingAction);

                break;
        }
    }
}
