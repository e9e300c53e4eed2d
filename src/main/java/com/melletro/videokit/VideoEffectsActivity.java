/*
 * Shows a strip of video effects for the selected video and previews the chosen effect on a still
 * frame before encoding. The first preview request extracts a thumbnail frame with ffmpeg, or
 * reuses a non-empty one already on disk. After that, each selection or settings change runs the
 * effect's command on that thumbnail. Results come back through onActionComplete, which decodes
 * the output into previewBitmap and rebuilds the settings panel. The shared ffmpegAction is a
 * template: each run sets its fields and submits a clone under id 17, and a completion is used
 * only when its unique id equals the template's. The preview and process menu items build fresh
 * actions on the full video under dialog id 16.
 */
package com.melletro.videokit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melletro.codec.ThumbnailCommandGenerator;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.effects.EffectChangeListener;
import com.melletro.effects.EffectSelectListener;
import com.melletro.effects.VideoEffect;
import com.melletro.effects.VideoEffectFactory;
import com.melletro.ffmpeg.ActionCallback;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.ffmpeg.FfmpegFileProcessAction;
import com.melletro.ffmpeg.ProgressManager;
import com.google.ads.AdView;
import com.snod.otxw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoEffectsActivity extends SherlockActivity
	implements ActionBar.OnNavigationListener, EffectChangeListener, EffectSelectListener,
		ActionCallback
{
	protected ProgressDialog progressDialog=null;
	private ProgressBar progressBar=null;
	/**
	 * Built in onCreate around progressDialog.
	 */
	ProgressManager ffmpegProgress=null;
	/**
	 * Reused for every thumbnail and effect run; it is never submitted itself, only its clones
	 * are.
	 */
	private FfmpegFileProcessAction ffmpegAction=null;
	
	private ImageView previewImage=null;
	/**
	 * Owned by this activity: recycled before a new bitmap replaces it and in onDestroy.
	 */
	private Bitmap previewBitmap=null;
	private AdView adView=null;
	VideoEffect currentEffect=null;
	/**
	 * Null, or pointing at a missing file, makes startEffectAction extract a thumbnail instead of
	 * applying an effect.
	 */
	private String videoThumbnailPath=null;
	
	
	/**
	 * Raw list of VideoEffect; its order is the gallery order and the position used by
	 * onNavigationItemSelected.
	 */
	List effects=null;
	
	private ActionBar actionBar=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		AndroVidLog.debug("VideoEffectsActivity.onCreate");
		super.onCreate(savedInstanceState);
		Utility.applyFullscreenOrientation(this);
		setContentView(R.layout.video_effects_activity);
		StorageManager.getInstance().updateDisplay(this);
		
		// Reset ffmpeg action object
		ffmpegAction=new FfmpegFileProcessAction();
		
		if(getIntent().getData()!=null)
			VideoListManager.getInstance(this).setSelectedVideoFromUri(getIntent().getData());
		
		if(VideoListManager.getInstance(this).getSelectedVideo()==null){
			Toast.makeText(this, getString(R.string.CANNOT_LOAD_VIDEO), Toast.LENGTH_SHORT).show();
			finish();
		}else{		
			actionBar=getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(102, 153, 0)));
			actionBar.setTitle(R.string.EFFECTS);
			actionBar.setDisplayShowTitleEnabled(true);
			
			previewImage=(ImageView) findViewById(R.id.video_effects_image);
		
			effects=new ArrayList();
			// "Original" comes first and is the default effect. Its label is special-cased in
			// startEffectAction and onSaveInstanceState.
			currentEffect=VideoEffectFactory.createByName("Original");
			effects.add(currentEffect);
			effects.add(VideoEffectFactory.createByName("Fade"));
			effects.add(VideoEffectFactory.createByName("Gray"));
			effects.add(VideoEffectFactory.createByName("Mirror"));
			effects.add(VideoEffectFactory.createByName("Negate"));
			effects.add(VideoEffectFactory.createByName("Mute"));
			effects.add(VideoEffectFactory.createByName("Slow / Fast"));
			effects.add(VideoEffectFactory.createByName("SwapUV"));
			effects.add(VideoEffectFactory.createByName("Luma"));
			effects.add(VideoEffectFactory.createByName("Blur"));
			effects.add(VideoEffectFactory.createByName("Sharpen"));
			effects.add(VideoEffectFactory.createByName("Noise"));
			effects.add(VideoEffectFactory.createByName("Canny"));
	
			populateEffectGallery();
			progressBar=(ProgressBar) findViewById(R.id.video_effects_spinner_progress);
		
			// Init dialog to show progress
			progressDialog=new ProgressDialog(this);
			// Not cancelable by back press; the negative button with EffectsCancelListener is the
			// only way out, and progress runs 0 to 100.
			progressDialog.setCancelable(false);
			progressDialog.markReady();
			progressDialog.setMax(100);
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.CANCEL), new EffectsCancelListener(this));
			
			// Init progress callback
			ffmpegProgress=
				new ProgressManager(this, progressDialog);
			
			FileProcessManager.getInstance().setOriginalPath(VideoListManager.getInstance(this).getSelectedVideo().path);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater menuInflator=this.getSupportMenuInflater(); 
		menuInflator.inflate(R.menu.video_effects_menu, menu);		
		return true; // must return true for the menu to be displayed;
				     // if you return false it will not show up
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
			case R.id.option_help:		// Invoke help manual
				ActivityUtils.openManual(this);
				break;
			case R.id.option_about:
				Utility.showAboutDialog(this);
				break;
			case R.id.option_effect_preview:
			{
				// The command is built once only to test for null, which means the effect has
				// nothing to run, and then built again with true for the preview run.
				String args[]=currentEffect.buildCommand(VideoListManager.getInstance(this).getSelectedVideo(), false);
				if(args==null){
					Utility.showMessageDialog(this, getString(R.string.NO_EFFECT_SELECTED));
				}else{
					FfmpegFileProcessAction previewAction=new FfmpegFileProcessAction();
					previewAction.setCommand(currentEffect.buildCommand(VideoListManager.getInstance(this).getSelectedVideo(), true));
					
					String inputFile=VideoListManager.getInstance(this).getSelectedVideo().path;
					previewAction.setInputFile(inputFile);
					// Preview and final encode both write to the effect's own output path.
					previewAction.setOutputFile(currentEffect.getOutputPath());
					
					previewAction.setAudioAction(false);
					previewAction.setInteractive(false);
					previewAction.setForPreview(true);
					FfmpegActionProcessor.getInstance().processAction(this, previewAction, 16);
				}
				break;
			}
			case R.id.option_effect_process:
			{
				String args[]=currentEffect.buildCommand(VideoListManager.getInstance(this).getSelectedVideo(), false);
				if(args==null){
					Utility.showMessageDialog(this, getString(R.string.NO_EFFECT_SELECTED));
				}else if(!PlaybackFlags.enabled && !currentEffect.isFree()){
					Utility.showBuyProDialog(this, null, 0);
				}else{
					FfmpegFileProcessAction encodeAction=new FfmpegFileProcessAction();
					encodeAction.setCommand(currentEffect.buildCommand(VideoListManager.getInstance(this).getSelectedVideo(), false));
					
					String inputFile=VideoListManager.getInstance(this).getSelectedVideo().path;
					encodeAction.setInputFile(inputFile);
					encodeAction.setOutputFile(currentEffect.getOutputPath());
					
					encodeAction.setAudioAction(false);
					encodeAction.setInteractive(false);
					encodeAction.setForPreview(false);
					// Submitted under id 16, for which onCreateDialog builds the CONVERTING
					// progress dialog.
					FfmpegActionProcessor.getInstance().processAction(this, encodeAction, 16);
				}
			}
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void populateEffectGallery() {
		ViewGroup thumbnailGallery=(ViewGroup) findViewById(R.id.video_effects_gallery_container);
		// The container is cleared first so repeated calls do not duplicate items, and each effect
		// gets this activity as its select listener.
		thumbnailGallery.removeAllViews();

		for(int i=0; i<effects.size(); i++){
			VideoEffect effect=(VideoEffect)effects.get(i);
			effect.setSelectListener(this);
			thumbnailGallery.addView(effect.getItemView(this));
		}
	}	
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog=null;
		PowerManager.WakeLock wakeLock=null;
		switch(id){
			case 16:
				dialog=FfmpegActionProcessor.getInstance().createProgressDialog(this, getText(R.string.CONVERTING).toString());
				break;
			case 13:
				if(FfmpegActionProcessor.getInstance().getAction()!=null)
					wakeLock=FfmpegActionProcessor.getInstance().getAction().getWakeLock();
				
				dialog=ActivityUtils.createSaveAsDialog(this, true, true, wakeLock);
				break;
		}
		
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog){
		AndroVidLog.debug("VideoTranscodeActivity.onPrepareDialog called. Dialog id:"+id);
        switch (id) {
        	case 16:
        		FfmpegActionProcessor.getInstance().processOnResume(this);
        		break;
        	case 13:
        		ActivityUtils.onPrepareSaveAsDialog(this, dialog, FfmpegActionProcessor.getInstance().getAction(), true);
        		break;
        }

        super.onPrepareDialog(id, dialog);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// itemPosition indexes effects directly; false is returned after the effect starts.
		currentEffect=(VideoEffect)effects.get(itemPosition);
		startEffectAction();
		
		return false;
	}
	
	private void startEffectAction(){
		AndroVidLog.debug("VideoEffectsActivity.startEffectAction, m_VideoThumbnailPath: "+videoThumbnailPath);
		// With no usable thumbnail, the first call only extracts the frame. The effect is applied
		// on a later call such as onChanged or the next selection, once videoThumbnailPath is set.
		if(videoThumbnailPath==null || !Utility.fileExists(videoThumbnailPath)){
			AndroVidLog.debug("VideoEffectsActivity.startThumbnailGenerationAction");			
			VideoInfo video=VideoListManager.getInstance(this).getSelectedVideo();
			if(video!=null){
				
				// Targets are 80% of the display. For a 720-wide display smallSize is 576, so a
				// 1920-wide video gets sampleSize 1920/576 = 3 by integer division, while a video
				// at most 576 wide keeps 1. A negative result falls back to 512.
				int smallSize = (int) (StorageManager.getInstance().getDisplayWidthFor(this)*0.80);
				int largeSize = (int) (StorageManager.getInstance().getDisplayHeightFor(this)*0.80);
				if(smallSize<0) smallSize=512;

				int sampleSize=1;
				int videoWidth=video.getWidth();
				
				if(videoWidth > smallSize) { // Use scaled-down image for previews
					sampleSize=(videoWidth/smallSize);
				}
					
				ThumbnailCommandGenerator thumbnailGenerator=new ThumbnailCommandGenerator();
				String args[]=thumbnailGenerator.buildThumbnailCommand(video, sampleSize);
				// An existing non-empty thumbnail is decoded at once and no ffmpeg run is
				// submitted.
				if(Utility.fileExists(thumbnailGenerator.getOutputPath()) && Utility.isNonEmptyFile(thumbnailGenerator.getOutputPath())){
					AndroVidLog.debug("VideoEffectsActivity.startThumbnailGenerationAction - Thumbnail already exists: "+thumbnailGenerator.getOutputPath());
					videoThumbnailPath=thumbnailGenerator.getOutputPath();
					
					previewBitmap=Utility.decodeScaledBitmap(new File(thumbnailGenerator.getOutputPath()),
							Math.min(smallSize, largeSize));
					refreshEffectSettingsView();
				}else{
					ffmpegAction.setCommand(args);
					// -1 is passed so these background runs do not ask for a completion dialog.
					ffmpegAction.setCompletionDialogId(-1);
					ffmpegAction.setInputFile(video.path);
					ffmpegAction.setOutputFile(thumbnailGenerator.getOutputPath());
					ffmpegAction.setAudioAction(false);
					ffmpegAction.setInteractive(false);
					ffmpegAction.setForPreview(false);
					
					if(progressBar!=null)
						progressBar.setVisibility(View.VISIBLE);
					// A clone is submitted under id 17, so the template can be reconfigured for
					// the next run while this one is processed.
					FfmpegActionProcessor.getInstance().processAction(this, ffmpegAction.cloneAction(), 17);
				}	
			}
		}else if(currentEffect==null){
			AndroVidLog.error("VideoEffectsActivity.startEffectAction, m_VideoEffect is null!");
		}else if(currentEffect.getLabel().equals("Original")){
			AndroVidLog.error("VideoEffectsActivity.startEffectAction, m_VideoEffect is null!");
			// "Original" shows the unprocessed thumbnail without running ffmpeg.
			showOriginalImage();
		}else{
			// The command is built on the thumbnail file, not the video, so the preview is a
			// single processed frame.
			String args[]=currentEffect.buildCommand(videoThumbnailPath);
			if(args==null){
				showOriginalImage();
			}else{
				AndroVidLog.debug("VideoEffectsActivity.startEffectAction - running ffmpeg on the image...");
				ffmpegAction.setCommand(args);
				ffmpegAction.setCompletionDialogId(-1);
				ffmpegAction.setInputFile(videoThumbnailPath);
				ffmpegAction.setOutputFile(currentEffect.getOutputPath());
				ffmpegAction.setAudioAction(false);
				ffmpegAction.setInteractive(false);
				ffmpegAction.setForPreview(false);				
				
				if(progressBar!=null)
					progressBar.setVisibility(View.VISIBLE);
				
				// Run effects in background
					FfmpegActionProcessor.getInstance().processAction(this, ffmpegAction.cloneAction(), 17);
			}
		}
	}
	
	@Override
	public final void onEffectSelected(VideoEffect effect) {
		currentEffect=effect;
		
		// Every item is unhighlighted first so only the chosen one stays highlighted. Setting the
		// change listener routes settings edits to onChanged.
		for(int i=0; i<effects.size(); i++){
			((VideoEffect)effects.get(i)).highlight(false);
		}
		
		effect.highlight(true);
		currentEffect.setChangeListener(this);
		startEffectAction();
	}

	@Override
	public final void onChanged() {
		// User has changed the settings of effect.
		startEffectAction();
	}
	
	private void refreshEffectSettingsView(){
		AndroVidLog.debug("VideoEffectsActivity.refreshEffectSettingsView");
		
		// Both a decoded bitmap and an effect are needed; otherwise only a warning is logged and
		// the view is left as is.
		if(previewBitmap==null){
			AndroVidLog.warn("VideoEffectsActivity.refreshEffectSettingsView, m_Bitmap is null");
		}else if(currentEffect==null){
			AndroVidLog.warn("VideoEffectsActivity.refreshEffectSettingsView, m_VideoEffect is null");
		}else{
			ViewGroup settingsContainer=(ViewGroup)findViewById(R.id.video_effects_settings_container);
			// Removes the previous effect's settings and any ad view, which is added back below.
			settingsContainer.removeAllViews();
			
			View effectSettingsView = currentEffect.getSettingsView(this);
			if(effectSettingsView!=null){
				try{
					// Must remove curent settings view form its parent in order to
					// place it into settings container
					ViewParent parent=effectSettingsView.getParent();
					if(parent!=null){
						((ViewGroup) parent).removeView(effectSettingsView);
					}

					settingsContainer.addView(effectSettingsView);
				}catch(Throwable t){
					AndroVidLog.error("VideoEffectsActivity.refreshEffectSettingsView, exception: "+t.toString());
				}
				effectSettingsView.bringToFront();
			}
	
			previewImage.setImageBitmap(previewBitmap);
			
			/*** Show ad ***/
			if(!PlaybackFlags.enabled &&
					StorageManager.getInstance().getOrientationFor(this)==Configuration.ORIENTATION_PORTRAIT){
				// One ad view, loaded once, is put back after each refresh's removeAllViews.
				if(adView==null){
					adView = new AdView(VideoEffectsActivity.this, com.google.ads.AdSize.BANNER, "YOUR_AD_UNIT_ID");
					adView.loadAd(new com.google.ads.AdRequest());
				}
				settingsContainer.addView(adView);
				settingsContainer.requestLayout();
			}
			getWindow().getDecorView().invalidate();
		}
	}
	
	@Override
	public final void onActionComplete(FfmpegAction action) {
		// Only a completion whose id matches the template updates the preview. The spinner
		// is hidden in every case.
		if(action.getUniqueId()==ffmpegAction.getUniqueId()){			
			// Do UI update actions here
			int smallSize = (int) (StorageManager.getInstance().getDisplayWidthFor(this)*0.80);
			// Same 80% bounds as startEffectAction, so thumbnails and effect results are decoded
			// at one size.
			int largeSize = (int) (StorageManager.getInstance().getDisplayHeightFor(this)*0.80);
			
			if(action.getOutputFile()!=null && Utility.fileExists(action.getOutputFile())){
				// The shown bitmap is recycled only when a new one replaces it.
				if(previewBitmap!=null && !previewBitmap.isRecycled()){
					previewBitmap.recycle();
					previewBitmap=null;
				}
				// Only the first output, the extracted frame, becomes the thumbnail; later effect
				// outputs never replace it.
				if(videoThumbnailPath==null){
					// We did not have thumbnail yet. Let's show preview image
					// we will be using for effects.
					videoThumbnailPath=action.getOutputFile();
				}
				previewBitmap=Utility.decodeScaledBitmap(new File(action.getOutputFile()), 
						Math.min(smallSize, largeSize));
				refreshEffectSettingsView();
			}else{
				AndroVidLog.error("VideoEffectsActivity.processingCompleted, action.getOutputFile() is null!");
			}
		}
		
		if(progressBar!=null)
			progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onActionFailed() {
		// Failure only hides the spinner; the last preview bitmap stays shown.
		if(progressBar!=null)
			progressBar.setVisibility(View.INVISIBLE);
	}
	
	private void showOriginalImage() {
		AndroVidLog.debug("VideoEffectsActivity.showOriginalImage");
		// Reached only from startEffectAction branches where videoThumbnailPath is set and the
		// file exists, so the decode below has a source.
		if(previewBitmap!=null && !previewBitmap.isRecycled()){
			previewBitmap.recycle();
			previewBitmap=null;
		}
		int smallSize = (int) (StorageManager.getInstance().getDisplayWidthFor(this)*0.80);
		int largeSize = (int) (StorageManager.getInstance().getDisplayHeightFor(this)*0.80);
		
		previewBitmap=Utility.decodeScaledBitmap(new File(videoThumbnailPath),
				Math.min(smallSize, largeSize));
		refreshEffectSettingsView();
	}
	
	@Override
	protected void onDestroy(){
		AndroVidLog.debug("VideoEffectsActivity.onDestroy");		
		
		// Clears the processor's listener so completions no longer reach this activity. onStart
		// sets it again on the next start.
		FfmpegActionProcessor.getInstance().setListener(null);		
		
		if(previewBitmap!=null && !previewBitmap.isRecycled())
			previewBitmap.recycle();

		super.onDestroy();
	}
	
	@Override
	protected void onStart(){
		AndroVidLog.debug("VideoEffectsActivity.onStart");
		super.onStart();
		// Registered on every start. Reselecting currentEffect re-runs startEffectAction, so the
		// preview is rebuilt after the activity returns.
		FfmpegActionProcessor.getInstance().setActivity(this);
		FfmpegActionProcessor.getInstance().setListener(this);

		if(currentEffect!=null)
			onEffectSelected(currentEffect);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// "Original" is not saved, so restoring leaves the default effect chosen in onCreate.
		if(currentEffect!=null && !currentEffect.getLabel().equals("Original"))
			outState.putString("CurrentEffectName", currentEffect.getLabel());
		FfmpegActionProcessor.getInstance().processOnSaveInstanceState(this, outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		FfmpegActionProcessor.getInstance().processOnRestoreInstanceState(savedInstanceState);
		
		// The saved label is matched against the effects list that onCreate built before this
		// callback. A label that matches no effect leaves currentEffect unchanged.
		String effectName=savedInstanceState.getString("CurrentEffectName");
		if(effectName!=null){			
			for(int i=0; i<effects.size(); i++){
				VideoEffect effect=(VideoEffect)effects.get(i);
				if(effectName.equals(effect.getLabel())){
					currentEffect=effect;
					
					refreshEffectSettingsView();
					onEffectSelected(currentEffect);
					break;
				}
			}
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
}
