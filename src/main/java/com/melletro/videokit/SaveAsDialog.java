/*
 * Dialog that names and registers an audio or video file already written to a temporary path. The
 * caller sets the path, default name, mode and flags before showing it. onCreate wires the name
 * field, the exclusive play and share checkboxes and the save and cancel listeners, and onStart
 * sizes the window and resets the controls. Saving renames the file to the typed name in the same
 * folder and asks SingleMediaScanner to scan it. onScanned then gets the media store URI, sets the
 * metadata, optionally plays, shares or loads the file, finishes the activity if asked and
 * dismisses. Cancelling deletes the temporary file instead.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.ScanCallback;
import com.melletro.dialogs.SingleMediaScanner;
import com.melletro.dialogs.Utility;
import com.snod.otxw.R;

/**
 * For saving audio/video files
 */
public final class SaveAsDialog extends Dialog implements ScanCallback {

    /**
     * The listeners and runnables reach the owning activity through this package-private field.
     */
    Activity activity = null;
    private SingleMediaScanner mediaScanner = null;
    
    /**
     * Path of the file being saved. The cancel listeners delete the file and set this to null, and
     * onSaveClicked does nothing while it is null.
     */
    String filePath = null;
    private String defaultName = null;
    private EditText nameEdit = null;
    private boolean saveAudio = false;
    private View.OnClickListener doneListener = null;
    DialogInterface.OnCancelListener cancelListener = null;
    
    CheckBox playCheckBox = null;
    CheckBox shareCheckBox = null;
    
    private boolean showPlayCheckBox = true;
    /**
     * SaveClickListener sets this from the play checkbox just before onSaveClicked runs, and
     * onScanned reads it.
     */
    boolean playAfterSave = false;
    private boolean finishAfterSave = false;

    /**
     * @param context the owning Activity
     */
    public SaveAsDialog(Context context) {
        super(context);
        // The cast throws ClassCastException when the context is not an Activity.
        activity = (Activity) context;
        AndroVidLog.verbose("XXX SaveAsDialog.CTR : " + this.toString());
    }

    /**
     * Called by the save button
     */
    protected final void onSaveClicked() {
	
	    // Without a path there is nothing to rename or scan, so the dialog stays open.
	    if (filePath == null) {
	        AndroVidLog.debug("SaveAsDialog, savebtn.onClick, m_Filepath is NULL!");
	        return;
	    }
	
	    // The new path keeps the old folder and extension and only swaps the base name. If Utility
	    // gives parent /sdcard/x and extension mp4, the name clip yields /sdcard/x/clip.mp4. The
	    // typed name is used as it is.
	    String newFilePath = filePath;
	    String newName = nameEdit.getText().toString();
	    String fileExtension = Utility.getFileExtension(newFilePath);
	    String parentPath = Utility.getParentPath(newFilePath);
	    parentPath += "/";
	    newFilePath = parentPath + newName;
	    newFilePath += ".";
	    newFilePath += fileExtension;
	
	    // If a file already exists at the new name, the save stops with an error toast and the
	    // dialog stays open. Otherwise the temporary file is moved there.
	    if (!newFilePath.equals(filePath)) {
	        boolean fileExists = Utility.fileExists(newFilePath);
	        if (fileExists) {
	            Toast.makeText(activity, "ERROR: File already exists!", Toast.LENGTH_SHORT).show();
	            return;
	        } else {
	            Utility.replaceFile(filePath, newFilePath);
	            AndroVidLog.debug("SaveAsDialog, savebtn.onClick, scanning media file: " + this.filePath);
	        }
	    }
	
	    // If the renamed file is missing, the original path is scanned and newFilePath falls back
	    // to it, so the later checks use the file that exists. If neither file exists, only an
	    // error is logged, no scan starts and onScanned never runs.
	    if (Utility.fileExists(newFilePath)) {
	    	// Scan the file; onScanned is called when the media store is updated
	        mediaScanner.scanFile(newFilePath);
	    } else if (Utility.fileExists(filePath)) {
	        mediaScanner.scanFile(filePath);
	        newFilePath = filePath;	        
	    } else {
	        AndroVidLog.error("SaveAsDialog - setOnClickListener - ERROR, m_Filepath: "
	                + this.filePath
	                + " newFilePath: "
	                + newFilePath);
	    }
	
	    // If isSupportedMediaFormat rejects the extension, the dialog closes and the toast is
	    // posted here. A scan that has already started still calls onScanned later.
	    if (!ActivityUtils.isSupportedMediaFormat(Utility.getFileExtension(newFilePath))) {
	        Utility.dismissDialog(this);
	        activity.runOnUiThread(new AddedFileRunnable(this, saveAudio, Utility.getFileName(newFilePath)));
	    }
    }

    public final void setFilePath(String newPath) {
        filePath = newPath;
    }

    @Override
    public final void onScanned(String path, Uri uri) {
        AndroVidLog.debug("SaveAsDialog.onScanCompleted - PATH: " + path);

		AndroVidLog.debug("YYY SaveAsDialog.saveAsFile - URI: " + uri.toString()
				+ " finishAfterSave: " + finishAfterSave );
        // The labeled block lets an UnsupportedOperationException from the provider skip the share
        // step. The finish, done-listener and dismiss steps below still run.
        update: {
        if (saveAudio){
            try {
            	ContentResolver cr = activity.getContentResolver();
            	ContentValues values = new ContentValues(1);
            	// Set the default artist
            	values.put(MediaStore.Audio.Media.ARTIST, activity.getString(R.string.default_artist));
            	String name = nameEdit.getText().toString();
            	values.put(MediaStore.Audio.Media.TITLE, name);
            	cr.update(uri, values,null, null);
            	activity.runOnUiThread(new AddedMusicRunnable(this, name));
            	if (playAfterSave){
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setDataAndType(uri, "audio/*");
					activity.startActivity(i);
            	}
            } catch (UnsupportedOperationException ex) {
            	AndroVidLog.error("couldn't set music flag for");
            	break update;
            }
        	// Reached only when the update succeeded. The audio file is then shared through
        	// Utility.shareSoundFile.
        	if (shareCheckBox != null && shareCheckBox.isChecked()){
        		Utility.shareSoundFile(activity, uri);
        	} 
        } else {
            try {
            	ContentResolver cr = activity.getContentResolver();
            	String newName = nameEdit.getText().toString();
            	// Video rows get the default artist, written under the audio ARTIST column name,
            	// and the typed name as the display name.
            	ContentValues values = new ContentValues(2);
            	// Set the default artist
            	values.put(MediaStore.Audio.Media.ARTIST, activity.getString(R.string.default_artist));
            	values.put(MediaStore.Video.Media.DISPLAY_NAME, newName);
            	cr.update(uri, values,null, null);            	
                activity.runOnUiThread(new AddedVideoRunnable(this, newName));
                // The video list is refreshed before the lookup by URI in the play step below.
                VideoListManager.getInstance(activity).refresh();
            
            	// When no VideoPlayerMenuActivity is active, the selected video becomes the source
            	// and that activity is started. When one is active and this dialog's activity is
            	// it, an optional share request is made and the video is loaded in place. A failed
            	// selection does neither.
            	if (playAfterSave){
	        		boolean success = 
	        			VideoListManager.getInstance(activity).setSelectedVideoFromUri(uri);
					if ( success && !VideoPlayerMenuActivity.isActive ) {
						FileProcessManager.getInstance().setSourceVideo( 
								VideoListManager.getInstance(activity).getSelectedVideo());
			            Intent i = new Intent();
			            i.setClass(activity, VideoPlayerMenuActivity.class);
			            activity.startActivity(i);
					} else if ( success && VideoPlayerMenuActivity.isActive ) {
						if ( activity != null ) {
							if ( activity instanceof VideoPlayerMenuActivity ) {
			            		if ( shareCheckBox != null && shareCheckBox.isChecked()){
			            			((VideoPlayerMenuActivity)activity).requestShare();
			            		}
								((VideoPlayerMenuActivity)activity).
									loadVideo(VideoListManager.getInstance(activity).getSelectedVideo());
							}
						}
					}
            	}
            	
            	
            } catch (UnsupportedOperationException ex) {
            	AndroVidLog.error("couldn't set music flag for");
            	break update;
            }
        	// Video sharing goes through Utility.shareVideoToYouTube, separately from the
        	// in-player share request above.
        	if (shareCheckBox != null && shareCheckBox.isChecked()){
        		Utility.shareVideoToYouTube(activity, uri);
        	} 
        }
        }
        // A checked share box keeps the activity open even when finishAfterSave is set.
        if (finishAfterSave){
            if (activity != null && 
            		(shareCheckBox == null || shareCheckBox.isChecked() == false) )
            	activity.finish();
        }
            
        // The done listener gets a null view. It runs after any finish() call and before
        // dismissal.
        if (doneListener != null)
        	doneListener.onClick(null);
        Utility.dismissDialog(this);
        if (activity != null){
        	// removeDialog drops the activity's managed dialog with this id, so a later showDialog
        	// recreates it.
        	activity.removeDialog(13);
        }  
    }

	public final void setFinishAfterSave(boolean finishAfterSave) {
		this.finishAfterSave = finishAfterSave;
	}
	
    public final void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }
    
    public final void setShowPlayCheckBox(boolean showPlayCheckBox) {
        this.showPlayCheckBox = showPlayCheckBox;
    }
    
    /**
     * Only the title changes here. The mode is read again on save and in onScanned.
     */
    public final void setAudioMode(boolean audioMode) {
        this.saveAudio = audioMode;
        if (saveAudio) {
            this.setTitle("Save Audio File As");
        } else {
            this.setTitle("Save Video File As");
        }
    }
    
    @Override
    final public void dismiss(){
        AndroVidLog.verbose("XXX SaveAsDialog.dismiss : " + this.toString());
    	super.dismiss();
    }

    @Override
    final public void hide(){
        AndroVidLog.verbose("XXX SaveAsDialog.hide : " + this.toString());
    	super.hide();
    }

    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_as_dialog);
        // The scanner is built with the activity and reports back to this dialog's onScanned.
        mediaScanner = new SingleMediaScanner(activity);
        mediaScanner.setListener(this);

        playCheckBox = (CheckBox) findViewById(R.id.ringtone_save_and_play_checkbox);
        // Visibility is set again in onStart, so a later setShowPlayCheckBox takes effect on the
        // next show.
        if (!showPlayCheckBox) {
        	playCheckBox.setVisibility(View.GONE);
        }
        // Save and play checkbox
        playCheckBox.setOnCheckedChangeListener(new SaveAndPlayCheckedListener(this));

        shareCheckBox = (CheckBox) findViewById(R.id.ringtone_save_and_share_checkbox);
        shareCheckBox.setOnCheckedChangeListener(new SaveAndShareCheckedListener(this));

        ((Button) findViewById(R.id.ringtone_save_button)).setOnClickListener(new SaveClickListener(this));
        ((Button) findViewById(R.id.ringtone_cancel_button)).setOnClickListener(new CancelClickListener(this));

        // Cancelling the dialog, as opposed to pressing the cancel button, goes through
        // CancelListener, and both paths delete the temporary file.
        setOnCancelListener(new CancelListener(this));

        nameEdit = (EditText) findViewById(R.id.ringtone_name_edit);

    }

    @Override
    final protected void onStart() {
        // The width is three quarters of the shorter display side reported by StorageManager, so a
        // 720x1280 display gives 540.
        int wi = StorageManager.getInstance().getDisplayWidth();
        int hi = StorageManager.getInstance().getDisplayHeight();
        double savePerc = 0.75;
        int prefWidth;
        if (wi < hi) {
            prefWidth = (int) (wi * savePerc);
        } else {
            prefWidth = (int) (hi * savePerc);
        }
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = prefWidth;
        this.getWindow().setAttributes(params);

        // Each show resets the name to defaultName and clears the checkboxes, so choices from an
        // earlier save do not carry over.
        nameEdit.setText(defaultName);
        if (playCheckBox != null && !showPlayCheckBox) {
        	playCheckBox.setVisibility(View.GONE);
        } else if ( playCheckBox != null && showPlayCheckBox) {
        	playCheckBox.setVisibility(View.VISIBLE);
        }
        if (playCheckBox != null && playCheckBox.getVisibility() == View.VISIBLE)
        	playCheckBox.setChecked(false);
        if (shareCheckBox != null){
        	shareCheckBox.setChecked(false);
        }

        super.onStart();
    }


    @Override
    final public void show(){
        AndroVidLog.verbose("XXX SaveAsDialog.show : " + this.toString());
    	super.show();
    }

}
