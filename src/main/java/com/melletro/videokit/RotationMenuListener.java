/*
 * Dispatches picks from the rotation menu built in RotationHandler.initMenus, item ids 1 to 5, to
 * rotation work on the owner. For the rotate items 1, 2 and 5, when owner.activity is set, the
 * chosen Rotation ordinal is stored in owner.pendingAction and dialog 21 is shown so
 * RotationTypeMenuListener can choose true or quick rotation. Flips 3 and 4 skip that choice and
 * run a true rotation. Each direct rotation is gated on PlaybackFlags.enabled: when false,
 * Utility.showBuyProDialog gets owner and the ordinal; otherwise a rotate command is built and
 * handed to owner.runAction.
 */
package com.melletro.videokit;

import com.melletro.codec.Rotation;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.gui.ItemSelectListener;
import com.snod.otxw.R;

final class RotationMenuListener implements ItemSelectListener
{

    final RotationHandler owner;


    RotationMenuListener(RotationHandler owner)
    {
        this.owner = owner;
    }


    @Override
    public void onItemSelected( int itemId )
    {
        // Item ids match those passed to addItem for the rotation menu in initMenus: 1 rotate
        // right, 2 rotate left, 3 horizontal flip, 4 vertical flip, 5 rotate 180; any other id
        // does nothing.
        switch( itemId )
        {
            case 1: // Rotate right
                if( owner.activity != null )
                {
                    // pendingAction takes the Rotation ordinal rather than the menu id because
                    // RotationTypeMenuListener compares it against Rotation ordinals.
                    owner.pendingAction = Rotation.ROTATE_90CW.ordinal();
                    // 21 is the id the rotation type ItemPickerDialog was created with in
                    // initMenus.
                    owner.activity.showDialog(21);
                }
                else
                {

                    // With no activity reference the type choice is skipped and a true rotation
                    // runs straight away, logged under the performTrueRotation tag.
                    AndroVidLog.info("VideoRotationHandler.performTrueRotation - action: " + Rotation.ROTATE_90CW.toString());
                    if( !PlaybackFlags.enabled )
                        Utility.showBuyProDialog(owner.activity, owner, Rotation.ROTATE_90CW.ordinal());
                    else
                    {

                        // Unlike performTrueRotationForPreview, which uses the trial progress
                        // message and passes true to buildRotateCommand, this path uses
                        // ROTATE_PROGRESS_MSG and passes false.
                        owner.ffmpegCommand.setProgressMessage(owner.activity.getString(R.string.ROTATE_PROGRESS_MSG));
                        // The selected video's path is stored as the original path before the
                        // command is built and run, the same order the preview methods in
                        // RotationHandler follow.
                        FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(owner.activity).getSelectedVideo().path);
                        owner.runAction(owner.rotationCommandBuilder.buildRotateCommand(VideoListManager.getInstance(owner.activity)
                                                                                                       .getSelectedVideo(),
                                                                                        Rotation.ROTATE_90CW, false));
                    }
                }
                break;
            case 2: // Rotate left
                if( owner.activity != null )
                {
                    // Same deferral as rotate right, storing ROTATE_90CCW's ordinal for the type
                    // dialog.
                    owner.pendingAction = Rotation.ROTATE_90CCW.ordinal();
                    owner.activity.showDialog(21);
                }
                else
                {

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
                break;
            // Flips have no quick variant, so they never touch pendingAction or dialog 21.
            case 3: // Flip horizontally

                AndroVidLog.info("VideoRotationHandler.performTrueRotation - action: " + Rotation.FLIP_HORIZONTAL.toString());
                // When PlaybackFlags.enabled is false, showBuyProDialog gets the flip's ordinal,
                // matching onSelected.
                if( !PlaybackFlags.enabled )
                    Utility.showBuyProDialog(owner.activity, owner, Rotation.FLIP_HORIZONTAL.ordinal());
                else
                {

                    owner.ffmpegCommand.setProgressMessage(owner.activity.getString(R.string.ROTATE_PROGRESS_MSG));
                    FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(owner.activity).getSelectedVideo().path);
                    owner.runAction(owner.rotationCommandBuilder.buildRotateCommand(VideoListManager.getInstance(owner.activity).getSelectedVideo(),
                                                                                    Rotation.FLIP_HORIZONTAL, false));
                }
                break;
            // Same path as the horizontal flip, with FLIP_VERTICAL.
            case 4: // Flip vertically

                AndroVidLog.info("VideoRotationHandler.performTrueRotation - action: " + Rotation.FLIP_VERTICAL.toString());
                if( !PlaybackFlags.enabled )
                    Utility.showBuyProDialog(owner.activity, owner, Rotation.FLIP_VERTICAL.ordinal());
                else
                {

                    owner.ffmpegCommand.setProgressMessage(owner.activity.getString(R.string.ROTATE_PROGRESS_MSG));
                    FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(owner.activity).getSelectedVideo().path);
                    owner.runAction(owner.rotationCommandBuilder.buildRotateCommand(VideoListManager.getInstance(owner.activity).getSelectedVideo(), Rotation.FLIP_VERTICAL,
                                                                                    false));
                }
                break;
            case 5: // Rotate 180*
                if( owner.activity != null )
                {
                    // Same deferral as the other rotations, storing ROTATE_180's ordinal.
                    owner.pendingAction = Rotation.ROTATE_180.ordinal();
                    owner.activity.showDialog(21);
                }
                else
                {

                    // Direct true 180 rotation, with the same gate and command building as the
                    // other direct branches.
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
                break;
        }
    }

}
