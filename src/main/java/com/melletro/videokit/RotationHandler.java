package com.melletro.videokit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;

import com.melletro.codec.Rotation;
import com.melletro.codec.RotateCommandGenerator;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.ffmpeg.FfmpegFileProcessAction;
import com.melletro.gui.ItemPickerDialog;
import com.snod.otxw.R;

/**
 * Handles logic for rotating the selected video, both quick and true rotation. This class manages the rotation context menus for the two different
 * rotation actions, and creates & runs the appropriate FFMPEG actions to execute the rotation.
 */
public final class RotationHandler implements TryActionListener {


    /** SharedPreferences key to track warning for quick rotation */
    static String quickRotateWarningKey  = "quick_rotate_warning";

    /** Flag for menu build */
    private boolean rotationMenuBuilt = false;

    /** Context menu to select rotation type */
    private ItemPickerDialog rotationTypeMenu = null;

    /** Context item menu for choosing video rotation action */
    private ItemPickerDialog rotationMenu     = null;

    /** Reference to our parent activity */
    Activity                 activity         = null;

    /** Rotate and similar FFMPEG actions are run by this FfmpegAction instance */
    FfmpegFileProcessAction  ffmpegCommand    = null;


    /** Tracks pending rotation action */
    int pendingAction = -1;

    /**
     * Chosen in the rotation type dialog. Decides whether rotate left, right and 180 in
     * onSelected run a true or a quick preview. Flips ignore it and always use true
     * rotation.
     */
    boolean useTrueRotation = true;

    /**
     * Builds both true and quick commands. runAction reads its output path afterwards, so that
     * path always belongs to the command most recently built.
     */
    RotateCommandGenerator rotationCommandBuilder = null;


    public RotationHandler()
    {
        // One action instance is reused for every rotation. runAction resets its per-run state
        // before each submission.
        ffmpegCommand = new FfmpegFileProcessAction();
        rotationCommandBuilder = new RotateCommandGenerator();
    }


    /**
     * Performs the preview rotation for the given Rotation ordinal.
     *
     * @param itemId
     *            int Ordinal of the Rotation to perform.
     */
    @Override
    public final void onSelected( int itemId )
    {
        // itemId is matched against Rotation ordinals, not against the menu item ids 1 to 5.
        // Reordering the Rotation enum changes this mapping. An id matching no case does nothing.
        if( itemId == Rotation.FLIP_VERTICAL.ordinal() )
        {
            performTrueRotationForPreview( Rotation.FLIP_VERTICAL );
        }
        else if( itemId == Rotation.FLIP_HORIZONTAL.ordinal() )
        {
            performTrueRotationForPreview( Rotation.FLIP_HORIZONTAL );
        }
        else if( itemId == Rotation.ROTATE_90CCW.ordinal() )
        {
            // Every call here passes the preview flag as true, so the result is a trial run, not a
            // full conversion.
            if( useTrueRotation ) // Rotate left
                performTrueRotationForPreview( Rotation.ROTATE_90CCW );
            else
                performQuickRotationForPreview( Rotation.ROTATE_90CCW );
        }
        else if( itemId == Rotation.ROTATE_90CW.ordinal() ) // Rotate right
        {
            if( useTrueRotation )
                performTrueRotationForPreview( Rotation.ROTATE_90CW );
            else
                performQuickRotationForPreview( Rotation.ROTATE_90CW );
        }
        else if( itemId == Rotation.ROTATE_180.ordinal() )
        {
            if( useTrueRotation )
                performTrueRotationForPreview( Rotation.ROTATE_180 );
            else
                performQuickRotationForPreview( Rotation.ROTATE_180 );
        }
    }


    /**
     * Initializes the actions menu by creating it's items. If the menu has already been initialized, does nothing.
     */
    public void initMenus(Activity context)
    {
        // The activity is replaced even when the menus already exist, so later callbacks use the
        // caller's current activity.
        this.activity = context;
        if( !rotationMenuBuilt )
        {
            final Resources r = context.getResources();

            // 18 is the id passed to showDialog by the thumbnail menu, and 21 is the id
            // RotationMenuListener shows. Item ids 1 to 5 are what RotationMenuListener switches
            // on, and 6 and 7 are what RotationTypeMenuListener switches on.
            rotationMenu = new ItemPickerDialog(context, 18);
            rotationMenu.addItem(r, context.getString(R.string.ROTATE_90_CW), R.drawable.menu_icon_rotate_right, 1);
            rotationMenu.addItem(r, context.getString(R.string.ROTATE_90_CCW), R.drawable.menu_icon_rotate_left, 2);
            rotationMenu.addItem(r, context.getString(R.string.ROTATE_180), R.drawable.menu_icon_rotate_180, 5);
            rotationMenu.addItem(r, context.getString(R.string.FLIP_HORIZONTAL), R.drawable.menu_icon_flip_horizontal, 3);
            rotationMenu.addItem(r, context.getString(R.string.FLIP_VERTICAL), R.drawable.menu_icon_flip_vertical, 4);

            // Build the context menu for selecting rotation type
            rotationTypeMenu = new ItemPickerDialog(context, 21);
            rotationTypeMenu.addItem(r, context.getString(R.string.ROTATION_TYPE_TRUE), -1, 6);
            rotationTypeMenu.addItem(r, context.getString(R.string.ROTATION_TYPE_QUICK), -1, 7);
            rotationTypeMenu.setItemListener(new RotationTypeMenuListener(this));
            rotationMenu.setItemListener(new RotationMenuListener(this));


            // Menus are built only once. Later calls keep the strings and icons loaded from the
            // first activity's resources.
            this.rotationMenuBuilt = true;
        }
    }


    /**
     * Creates the video rotation dialog. It provides a list of options to select how to rotate the video.
     *
     * @param context
     *            Calling Android Activity.
     */
    public Dialog createRotationDialog(Activity context)
    {
        this.activity = context;
        // Builds the menus on demand if initMenus has not run yet.
        if( rotationMenu == null )
            initMenus(context);
        return rotationMenu.createDialog(context.getString(R.string.ROTATE));
    }


    /**
     * Creates the dialog that asks whether to use true or quick rotation, building the menus first
     * if needed.
     */
    public Dialog createRotationTypeDialog(Activity context)
    {
        this.activity = context;
        if( rotationTypeMenu == null )
            initMenus(context);
        return rotationTypeMenu.createDialog(context.getString(R.string.ROTATION_TYPE_SELECTION_TITLE));
    }


    /**
     * The original path is recorded before the command is built and run. The trial progress
     * message is used because this is a preview.
     */
    private void performTrueRotationForPreview( Rotation rotationType )
    {
        AndroVidLog.info("VideoRotationHandler.performTrueRotationForPreview - action: " + rotationType.toString());
        ffmpegCommand.setProgressMessage(activity.getString(R.string.ROTATE_PROGRESS_MSG_TRIAL));
        FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(activity).getSelectedVideo().path);
        runAction(rotationCommandBuilder.buildRotateCommand(VideoListManager.getInstance(activity).getSelectedVideo(), rotationType, true));

    }


    /**
     * Runs a quick rotation preview, first showing the quick rotation warning unless the user chose not to see it again.
     *
     * @param rotType
     *            Which type of rotation we want to perform.
     */
    private void performQuickRotationForPreview( Rotation rotType )
    {
        AndroVidLog.info("VideoRotationHandler.performQuickRotationForPreview - action: " + rotType.toString());
        // The preferences file name and quickRotateWarningKey must match DoNotShowAgainListener
        // and RotationTypeMenuListener. A missing key reads as false, so the warning shows until
        // the box is checked.
        final SharedPreferences prefs = activity.getSharedPreferences("quick_rotate", Activity.MODE_PRIVATE);
        if( prefs.getBoolean(quickRotateWarningKey, false) == false )
        {
            showRotateWarning(rotType, true);
        }
        else
        {

            applyQuickRotation(rotType, true);
        }

    }


    /**
     * The dialog cannot be cancelled, and its only button is OK, so dismissing it always applies
     * the quick rotation. The checkbox writes its preference as soon as it is checked, not when OK
     * is pressed.
     */
    final void showRotateWarning( Rotation rotType, boolean filterMode )
    {
        final View v = View.inflate(this.activity, R.layout.quick_rotate_warning, null);
        final CheckBox cb = (CheckBox) v.findViewById(R.id.quick_rotate_warning_checkbox);
        cb.setOnCheckedChangeListener(new DoNotShowAgainListener(this));
        cb.setText(activity.getText(R.string.QUICK_ROTATE_DO_NOT_SHOW_WARNING));

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(activity.getText(R.string.WARNING));
        builder.setMessage(activity.getText(R.string.QUICK_ROTATE_WARNING)).setView(v).setCancelable(false)
               .setPositiveButton(activity.getText(R.string.OK), new RotationWarningListener(this, rotType, filterMode)).show();
    }


    final void applyQuickRotation( Rotation rotType, boolean filterMode )
    {
        // filterMode true means a trial run with the trial message. False means the full run. The
        // same flag is passed on to buildQuickRotateCommand.
        if( !filterMode )
        {

            ffmpegCommand.setProgressMessage(activity.getString(R.string.ROTATE_PROGRESS_MSG));
        }
        else
            ffmpegCommand.setProgressMessage(activity.getString(R.string.ROTATE_PROGRESS_MSG_TRIAL));

        FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(activity).getSelectedVideo().path);
        runAction(rotationCommandBuilder.buildQuickRotateCommand(VideoListManager.getInstance(activity).getSelectedVideo(), rotType, filterMode));
    }





    /**
     * The command argument is evaluated before this body runs, so getOutputPath matches the
     * command just built. setCanceled(false) clears the state left by a previous run on the
     * shared action. The processor receives cloneAction's result, not the field itself.
     */
    final void runAction( String[] command )
    {
        this.ffmpegCommand.setCompletionDialogId(13);
        this.ffmpegCommand.setCommand(command);

        this.ffmpegCommand.setInputFile(VideoListManager.getInstance(activity).getSelectedVideo().path);
        this.ffmpegCommand.setOutputFile(this.rotationCommandBuilder.getOutputPath());
        ffmpegCommand.setCanceled(false);
        ffmpegCommand.setAudioAction(false);
        this.ffmpegCommand.logState("VideoRotationHandler.runAction");
        FfmpegActionProcessor.getInstance().processAction(this.activity, this.ffmpegCommand.cloneAction(), 16);
    }


}
