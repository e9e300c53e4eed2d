/*
 * Builds the app's dialogs and menus, picks resolution tables that suit a video's shape, formats a
 * one-line video summary and launches related activities. Each create method wires its dialog to a
 * small listener class from this package, and the dialogs that take a wake lock release it on
 * dismissal. The three resolution getters all go through getClosestAspectRatio, so for one video
 * the label, size and preset arrays they return come from the same group and line up index by
 * index. The static infoBuilder and contextMenu are shared by every call with no locking.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melletro.codec.AudioCodec;
import com.melletro.codec.AudioCodecFactory;
import com.melletro.codec.CodecNameMapper;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.gui.ItemPickerDialog;
import com.melletro.videokit.AndrovidManualActivity;
import com.melletro.videokit.AppPreferencesActivity;
import com.melletro.videokit.AudioFormatListener;
import com.melletro.videokit.AudioMixCallback;
import com.melletro.videokit.AudioMixVolumeLevelsDialog;
import com.melletro.videokit.DialogCancelListener;
import com.melletro.videokit.ResolutionDialog;
import com.melletro.videokit.ResolutionListener;
import com.melletro.videokit.ResultDialogListener;
import com.melletro.videokit.SaveAsDialog;
import com.melletro.videokit.VideoInfo;
import com.melletro.videokit.VideoPlayerMenuActivity;
import com.melletro.videokit.WakeLockReleaseListener;
import com.snod.otxw.R;

import java.util.Locale;

import org.acra.ACRA;

/**
 * This class groups the dialog and context menu creating 
 * code shared by activities.<br>
 */
public final class ActivityUtils {
	/**
	 * Set by createSavingOptionsMenu; each call replaces the previous picker.
	 */
	private static ItemPickerDialog contextMenu;
	/**
	 * Scratch buffer for getVideoInfoString, emptied at the start of each call instead of
	 * allocating a new builder.
	 */
	private static StringBuilder infoBuilder = new StringBuilder(256);
	
	/**
	 * Parallel to audioCodecNames: the format dialog lists these in order and
	 * AudioFormatClickListener reads the codec name at the tapped position, so both arrays must
	 * keep the same length and order.
	 */
	public static final 
	String[] audioExtensions = new String[] {".MP3", ".AMR", ".M4A", ".WAV", ".WMA"};
	public static final 
	String[] audioCodecNames = new String[] {"mp3", "amr", "aac", "pcm_s16le", "wma"};
	
	/**
	 * First of four groups of three parallel arrays (labels, sizes, presets), one group per
	 * AspectRatio; this one serves 16:9, and one index names the same resolution in all three
	 * arrays.
	 */
	private static final 
	String[] videoResolutionLabels = new String[] {"160p", "320p", "480p", "720p", "1080p"};

	private static final
	String[] videoResolutionSizes = new String[] {"284x160", "568x320", "852x480", "1280x720", "1920x1080"};

	/**
	 * Mixes plain WxH strings with named presets, entry for entry with videoResolutionSizes.
	 */
	private static final
	String[] videoResolutionPresets = new String[] {"284x160", "568x320", "hd480", "hd720", "hd1080"};
	
	/**
	 * The 16:10 group has five entries.
	 */
	private static final
	String[] pcScreenLabels = new String[] {"320x200", "640x400", "1600x1024", "1920x1200", "2560x1600"};

	/**
	 * Same strings as pcScreenLabels, kept separate so every group has its own labels, sizes and
	 * presets.
	 */
	private static final
	String[] pcScreenSizes = new String[] {"320x200", "640x400", "1600x1024", "1920x1200", "2560x1600"};

	private static final
	String[] pcScreenPresets = new String[] {"cga", "640x400", "wsxga", "wuxga", "woxga"};
	
	/**
	 * 4:3 group with eight entries; each resolution getter also starts from this group before its
	 * switch.
	 */
	private static final
	String[] sqcifLabels = new String[] {"128x96 (SQCIF)", "160x120 (QQVGA)", "320x240 (QVGA)", "640x480 (VGA)", "800x600 (SVGA)", "1024x768 (XGA)", "1600x1200 (UXGA)", "2048x1536 (QXGA)"};

	private static final
	String[] sqcifSizes = new String[] {"128x96", "160x120", "320x240", "640x480", "800x600", "1024x768", "1600x1200", "2048x1536"};

	private static final
	String[] sqcifPresets = new String[] {"sqcif", "qqvga", "qvga", "vga", "svga", "xga", "uxga", "qxga"};
	
	/**
	 * Group for ratios nearest 1.22; four entries in each of its three arrays.
	 */
	private static final
	String[] cifLabels = new String[] {"176x144 (QCIF)", "352x288 (CIF)", "704x576 (4CIF)", "1408x1152 (16CIF)"};

	private static final
	String[] cifSizes = new String[] {"176x144", "352x288", "704x576", "1408x1152"};
	
	private static final
	String[] cifPresets = new String[] {"qcif", "cif", "4cif", "16cif"};
	
	
    /**
     * Delete confirmation dialog
     */
	public static Dialog createDeleteConfirmDialog(Activity activity) {
		
		// Only builds the dialog; OK deletes whichever video VideoListManager has selected at
		// click time, since no video is passed in.
		Dialog dialog = new AlertDialog.Builder(activity)
    	.setIcon(R.drawable.ic_delete)
    	.setTitle(activity.getText(R.string.DELETE_VIDEO_TITLE))
    	.setMessage(activity.getText(R.string.DELETE_VIDEO_TITLE) + " ?")
    	.setPositiveButton(R.string.OK, new DeleteVideoClickListener(activity))
    	.setNegativeButton(R.string.CANCEL,  new NoOpClickListener())
		.create();
		return dialog;
	}

	
    /**
     * Video rename dialog
     */
	public static Dialog createRenameDialog(Activity activity, 
											VideoInfo video) {
		
		Dialog dialog = null;
		
		// A null activity or video returns null without building anything, so callers must check
		// before showing.
		if ((activity==null) || (video==null)) {
			return dialog;
		}
		
    	LayoutInflater inflater = LayoutInflater.from(activity);
    	View renameView = inflater.inflate(R.layout.video_rename_text_entry, null);        
    	// Looked up now from the inflated view and handed to the rename listener, which reads the
    	// typed name at click time.
    	final EditText nameEdit = (EditText) renameView.findViewById(R.id.video_rename_edit);
    	
    	// ApplyClickListener does nothing; the real handling for the positive button is attached
    	// after show().
    	dialog = new AlertDialog.Builder(activity)
    	.setTitle(R.string.rename_video)
    	.setView(renameView)
    	.setIcon(R.drawable.ic_rename)
    	.setPositiveButton(R.string.APPLY, new ApplyClickListener())
    	.setNegativeButton(R.string.CANCEL, new CancelRenameClickListener(activity))
		.create();
    	
    	// show() must run first, because AlertDialog sets up its buttons only when shown and
    	// getButton returns null before that.
    	dialog.show();
    	
		Button okBtn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
    	// A listener set directly on the button skips the dialog's automatic dismiss, so the
    	// dialog stays open until RenameVideoClickListener closes it after a successful rename.
    	okBtn.setOnClickListener(new RenameVideoClickListener(video, nameEdit, activity, dialog));
    	
    	return dialog;
	}
	
    /**
     * Audio format selection dialog
     */
	public static Dialog createAudioFormatDialog(Activity activity, VideoInfo video, AudioFormatListener audioFormatListener) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getText(R.string.CONVERT_TO_AUDIO));
		
		// Precondition: video and its getAVInfo() must be non-null; the ffmpeg audio codec name is
		// mapped and turned into a codec object used only to mark the original format.
		AudioCodec audioCodec = AudioCodecFactory.createAudioCodec(CodecNameMapper.fromFfmpegName(video.getAVInfo().m_AudioCodecName));
		
		String[] audioFormatStrings;
		// A placeholder codec lists the plain extensions, passing the public array itself.
		if(audioCodec.isPlaceholder() == false) {
			audioFormatStrings = new String[ActivityUtils.audioExtensions.length];
			for(int i = 0; i < audioFormatStrings.length; i++) {
				// Example: if getName() equals "aac" ignoring case, item 2 reads ".M4A (" plus the
				// ORIGINAL_FORMAT text plus ")"; the other items stay plain.
				if(ActivityUtils.audioCodecNames[i].equalsIgnoreCase(audioCodec.getName())) {
					audioFormatStrings[i] = ActivityUtils.audioExtensions[i] + " (" + activity.getString(R.string.ORIGINAL_FORMAT) + ")";
				}
				else {
					audioFormatStrings[i] = ActivityUtils.audioExtensions[i];
				}
			}
		}
		else {
			audioFormatStrings = ActivityUtils.audioExtensions;
		}
		
		// Item positions match audioCodecNames indexes, which AudioFormatClickListener relies on;
		// the built dialog is returned without being shown.
		builder.setItems(audioFormatStrings, new AudioFormatClickListener(audioFormatListener, activity));

		return builder.create();
	}
	
	
    /**
     * Video resolution and information dialog
     */
	public static Dialog createVideoInfoDialog(Activity activity, VideoInfo video, ResolutionListener answerer, WakeLock wakeLock) {
				
		// Not shown here; dismissal, including a cancel allowed by setCancelable(true), runs
		// ResolutionDismissListener, which releases wakeLock if it is still held.
		ResolutionDialog resolutionDlg = new ResolutionDialog(activity, video);
		resolutionDlg.setResolutionListener(answerer);
		resolutionDlg.setCancelable(true);
		resolutionDlg.setOnDismissListener(new ResolutionDismissListener(wakeLock));
		
		return resolutionDlg;
	}
	 
	 /**
	  * Audio mix volume levels dialog
	  */
	 public static Dialog createAudioMixDialog(Activity activity, 
			 VideoInfo video, 
			 AudioMixCallback listener, 
			 WakeLock wakeLock, 
			 boolean isExtractMode, 
			 ResolutionListener answerer) {
		 // Same pattern as createVideoInfoDialog: built but not shown, and AudioMixDismissListener
		 // releases wakeLock on any dismissal.
		 AudioMixVolumeLevelsDialog audioMixVolumeLevelsDlg = new AudioMixVolumeLevelsDialog(activity, video);
		 audioMixVolumeLevelsDlg.setOptions(isExtractMode, answerer);
		 audioMixVolumeLevelsDlg.setListener(listener);
		 audioMixVolumeLevelsDlg.setCancelable(true);
		 audioMixVolumeLevelsDlg.setOnDismissListener(new AudioMixDismissListener(wakeLock));
		 return audioMixVolumeLevelsDlg;
	 }
	 
	 /**
	  * Save as dialog
	  */
	 public static Dialog createSaveAsDialog(Activity activity, boolean finishAfterSave, boolean showPlay, WakeLock wakeLock) {
		  // Built but not shown; the file path and audio mode are filled in later by
		  // onPrepareSaveAsDialog.
		  SaveAsDialog saveAsDialog = new SaveAsDialog(activity);
		  saveAsDialog.setFinishAfterSave(finishAfterSave);
		  saveAsDialog.setShowPlayCheckBox(showPlay);
		  saveAsDialog.setCancelable(true);
		  saveAsDialog.setOnDismissListener(new SaveAsDismissListener(wakeLock));
		
		  return saveAsDialog;
	 }
	 
    /**
     * Joins parts with " | ": duration first, then size if showSize, then resolution if
     * showResolution and non-empty, then the format in upper case, e.g. "<duration> | <size> |
     * MP4".
     */
    public static String getVideoInfoString(VideoInfo video, boolean showResolution, boolean showSize) {
       	AndroVidLog.verbose("ActivityUtils.getVideoInfoStr");
        String videoInfo = null;
        try {
        	if(infoBuilder.length() > 0) infoBuilder.delete(0, infoBuilder.length());
            infoBuilder.append(Utility.formatDuration(video.flags));
            if(showSize) {
                infoBuilder.append(" | ");
                infoBuilder.append(Utility.formatFileSize(video.sizeBytes));

            }
            if(showResolution) {
                String resolution = video.getResolution();
                if(null != resolution && resolution.length() > 0) {
                    infoBuilder.append(" | ");
                    infoBuilder.append(resolution);
                }

            }
            infoBuilder.append(" | ");
            // Locale.US keeps the upper-casing the same under every device locale, such as
            // Turkish, where "i" would otherwise become a dotted capital.
            infoBuilder.append(video.format.toUpperCase(Locale.US));
            videoInfo = infoBuilder.toString();
        } catch(Throwable t) {
        	// The fallback always includes the size and never the resolution, whatever the two
        	// flags say.
        	AndroVidLog.error("ActivityUtils.getVideoInfoStr - Exception : " + t.toString());
        	videoInfo = Utility.formatDuration(video.flags) + " | " + Utility.formatFileSize(video.sizeBytes) + " | " + video.format.toUpperCase(Locale.US);
        }

        return videoInfo;
    }
    
    public static void onPrepareSaveAsDialog(Activity activity, Dialog dialog, FfmpegAction action, boolean showPlay) {
		// Any null argument makes this a silent no-op.
		if((activity==null) || (dialog==null) || (action==null)) {
			return;
		}
		
		// The dialog must be the SaveAsDialog built by createSaveAsDialog, otherwise this cast
		// throws ClassCastException.
		SaveAsDialog saveAsDialog = (SaveAsDialog) dialog;
		if((saveAsDialog!=null) && (action!=null)) {
			saveAsDialog.setFilePath(action.getOutputFile());
	    	saveAsDialog.setDefaultName(Utility.getFileNameWithoutExtension(action.getOutputFile()));
	    	
	    	String fileExtension = Utility.getFileExtension(action.getOutputFile());

	    	// check if it is audio
	    	boolean isAudioMode = false;
	        // Audio mode is on when the output extension equals one of the codec names or of the
	        // format dialog's extensions, ignoring case.
	        for(int i = 0; i < ActivityUtils.audioCodecNames.length; i++) {
	        	// Example: extension "m4a" misses "aac" but matches ".M4A" without its dot, so
	        	// audio mode turns on; "mp4" matches nothing, and neither does a null extension.
	        	if(ActivityUtils.audioCodecNames[i].equalsIgnoreCase(fileExtension)
	        			|| ActivityUtils.audioExtensions[i].substring(1).equalsIgnoreCase(fileExtension)) {
	        		isAudioMode = true;
	        		break;
	        	}
	        }
	    	saveAsDialog.setAudioMode(isAudioMode);
	    	saveAsDialog.setShowPlayCheckBox(showPlay);
		}
		else {
			AndroVidLog.warn("VideoThumbnailList.onPrepareDialog, SaveAsDialog in NULL");
		}
	}
	
	public static void onPrepareRenameDialog(Activity activity, Dialog dialog, VideoInfo video) {
		if((activity==null) || (dialog==null) || (video==null)) {
			return;
		}
		
		// The dialog must be the AlertDialog from createRenameDialog; the EditText is found
		// through the window's decor view because the inflated view is not kept.
		AlertDialog alertDialog = (AlertDialog) dialog;
		View viewElement = alertDialog.getWindow().getDecorView();
		EditText nameEdit = (EditText) viewElement.findViewById(R.id.video_rename_edit);
		if(null != video) {
			// Resets the field to the current file name each time the dialog is prepared, so text
			// typed before a cancel is not kept.
			nameEdit.setText(video.fileName);
		}
		nameEdit.requestFocus();	
	}

	/**
	 * Expects the extension without its dot and compares ignoring case; a null extension throws
	 * NullPointerException.
	 */
	public static boolean isSupportedMediaFormat(String extension) {
		return extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("avi") ||
			extension.equalsIgnoreCase("flv") || 
			extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("flac") || extension.equalsIgnoreCase("asf") ||
			extension.equalsIgnoreCase("m4a") ||
			extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("wma");
	}

	/**
	 * Every AspectRatio value has a case, so the sqcifLabels start value is always replaced; a
	 * null video gets the 16:9 labels.
	 */
	public static String[] getResolutionLabels(VideoInfo video) {
		String[] labels = ActivityUtils.sqcifLabels;
		AspectRatio videoAspectRatio = ActivityUtils.getClosestAspectRatio(video);
		switch(videoAspectRatio) {
		case VIDEO_ASPECT_RATIO_1_78:	labels = ActivityUtils.videoResolutionLabels; break;
		case VIDEO_ASPECT_RATIO_1_60:	labels = ActivityUtils.pcScreenLabels; break;
		case VIDEO_ASPECT_RATIO_1_33:	labels = ActivityUtils.sqcifLabels; break;
		case VIDEO_ASPECT_RATIO_1_22:	labels = ActivityUtils.cifLabels; break;
		}
		return labels;
	}
	
	/**
	 * Creates the context menu for post-processing video operations.<br>
	 */
	public static Dialog createSavingOptionsMenu(final Activity activity) {
		AndroVidLog.debug("ActivityUtils.createVideoSavingOptionsContextMenu");
		
		// 19 is the saving options dialog id
		contextMenu = new ItemPickerDialog(activity, 19);
    	// Item ids 1 and 2 are the cases ResultDialogListener switches on.
    	contextMenu.addItem(activity.getResources(), activity.getString(R.string.OVERWRITE_ORIGINAL), R.drawable.ic_save, 1);
    	contextMenu.addItem(activity.getResources(), activity.getString(R.string.SAVE_AS_NEW), R.drawable.ic_save_as, 2);
    	
    	contextMenu.setItemListener(new ResultDialogListener(activity));
    	contextMenu.setCancelListener(new DialogCancelListener(activity));
    	contextMenu.setDismissListener(new WakeLockReleaseListener(activity));

    	// Returns the dialog built from the picker; the picker itself stays in the static
    	// contextMenu until the next call.
    	return contextMenu.createDialog(activity.getString(R.string.SAVING_OPTIONS));
    }
	
	public static String[] getResolutionSizes(VideoInfo video) {    	
		String[] sizes = ActivityUtils.sqcifSizes;
		AspectRatio aspectRatio = ActivityUtils.getClosestAspectRatio(video);
		switch(aspectRatio) {
		case VIDEO_ASPECT_RATIO_1_78:	sizes = ActivityUtils.videoResolutionSizes; break;
		case VIDEO_ASPECT_RATIO_1_60:	sizes = ActivityUtils.pcScreenSizes; break;
		case VIDEO_ASPECT_RATIO_1_33:	sizes = ActivityUtils.sqcifSizes; break;
		case VIDEO_ASPECT_RATIO_1_22:	sizes = ActivityUtils.cifSizes; break;		
		}
		return sizes;
	}
	
	/**
	 * Starts the chosen video capture application.<br>
	 */
	public static void startVideoCapture(Activity activity) {
		Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		try {
			// Request code 333 identifies this capture in the activity's onActivityResult.
			activity.startActivityForResult(Intent.createChooser( i, "Select Application" ), 333);
		} catch(Throwable t) {
			// If starting fails, for example with no capture app, the user sees a toast and ACRA
			// records the exception silently instead of the app crashing.
			Toast.makeText(activity, "Cannot find video capture application!", Toast.LENGTH_SHORT).show();
			ACRA.getErrorReporter().handleSilentException(t);
		}
	}

    /**
     * Same selection as getResolutionLabels and getResolutionSizes, so the returned presets line
     * up with their entries for the same video.
     */
    public static String[] getResolutionPresets(VideoInfo video) {
		String[] presets = ActivityUtils.sqcifPresets;
		AspectRatio aspectRatio = ActivityUtils.getClosestAspectRatio(video);
		switch(aspectRatio) {
		case VIDEO_ASPECT_RATIO_1_78:	presets = ActivityUtils.videoResolutionPresets; break;
		case VIDEO_ASPECT_RATIO_1_60:	presets = ActivityUtils.pcScreenPresets; break;
		case VIDEO_ASPECT_RATIO_1_33:	presets = ActivityUtils.sqcifPresets; break;
		case VIDEO_ASPECT_RATIO_1_22:	presets = ActivityUtils.cifPresets; break;
		}
		return presets;
	}

	/**
	 * Compares floor(width*100/height) with 178, 160, 133 and 122 and returns the nearest; ties
	 * keep the earlier candidate because each test uses strict less-than.
	 */
	private static AspectRatio getClosestAspectRatio(final VideoInfo video) {
		int videoRatio = 178; // 16:9
		final int ratio16x10 = 160; // 16:10
		final int ratio4x3 = 133; // 4:3
		final int ratioCif = 122; // 440:360=1,22
		if(video == null) {
			AndroVidLog.error("ActivityUtils.getClosestAspectRatio, Video is NULL!");
			// A null video is treated as 16:9.
			return AspectRatio.VIDEO_ASPECT_RATIO_1_78;
		}
		try {
			// 1280x720 gives 177, nearest 178 (16:9); 640x480 gives 133; 352x288 gives 122. A zero
			// height with nonzero width gives infinity, cast to Integer.MAX_VALUE, which lands on
			// 16:9. If this call throws, videoRatio keeps 178.
			videoRatio = (int)Math.floor(video.getWidth() * 100.0 / video.getHeight());
		} 
		catch(Throwable t) {
			// ERROR - cannot get resolution
			AndroVidLog.error("ActivityUtils.getClosestAspectRatio - exception: " + t.toString());
		}
		int minDeltaAspectRatio = Integer.MAX_VALUE;
		AspectRatio aspectRatio = AspectRatio.VIDEO_ASPECT_RATIO_1_78;
		// 16:9 is the starting pick, so this step only seeds the minimum distance.
		int deltaAspectRatio = Math.abs(videoRatio - 178);
		if(deltaAspectRatio < minDeltaAspectRatio) {
			minDeltaAspectRatio = deltaAspectRatio;
		}
		deltaAspectRatio = Math.abs(videoRatio - ratio16x10);
		// Example: 1600x1024 gives 156, distances 22, 4, 23 and 34, so 16:10 wins; a ratio of 169
		// is 9 from both 178 and 160 and stays 16:9.
		if(deltaAspectRatio < minDeltaAspectRatio) {
			aspectRatio = AspectRatio.VIDEO_ASPECT_RATIO_1_60;
			minDeltaAspectRatio = deltaAspectRatio;
		}
		deltaAspectRatio = Math.abs(videoRatio - (ratio4x3));
		if(deltaAspectRatio < minDeltaAspectRatio) {
			aspectRatio = AspectRatio.VIDEO_ASPECT_RATIO_1_33;
			minDeltaAspectRatio = deltaAspectRatio;
		}
		// Any ratio of 127 or less ends here, including 0 from a 0x0 size, whose NaN quotient
		// casts to 0.
		deltaAspectRatio = Math.abs(videoRatio - ratioCif);
		if(deltaAspectRatio < minDeltaAspectRatio) {
			aspectRatio = AspectRatio.VIDEO_ASPECT_RATIO_1_22;
		}
		
		return aspectRatio;
	}
	
	/**
	 * Starts the Video Player Menu sub-activity.<br>
	 */
	public static void openVideoPlayerMenu(Activity activity) {
		Intent vpmIntent = new Intent();
		vpmIntent.setClass(activity, VideoPlayerMenuActivity.class);
		activity.startActivity(vpmIntent);
	}
	
	
	/**
	 * Starts the Preferences dialog.<br>
	 */
	public static void openPreferences(Activity activity) {
		// preferences sub-activity
		Intent prefIntent = new Intent();
		prefIntent.setClass(activity, AppPreferencesActivity.class);
		activity.startActivity(prefIntent);
	}
	
	/**
	 * Opens the manual. <br>
	 */
	public static void openManual(Activity activity) {
		Intent manualIntent = new Intent();
		manualIntent.setClass(activity, AndrovidManualActivity.class);
		activity.startActivity(manualIntent);
	}
}
