package com.melletro.ffmpeg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.melletro.AndrovidApplication;
import com.melletro.action.Action;
import com.melletro.action.ActionExecutor;
import com.melletro.action.ExecutionListener;
import com.melletro.codec.AudioArgsBuilder;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.AppRater;
import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.FileProcessManager;
import com.melletro.videokit.ProgressDialog;
import com.melletro.videokit.SimpleVideoPlayerActivity;
import com.melletro.videokit.VideoInfo;
import com.snod.otxw.R;

import java.lang.ref.WeakReference;

/**
 * Runs ffmpeg actions and manages their progress dialog
 *
 */
public final class FfmpegActionProcessor implements ExecutionListener
{
	/**
	 * Singleton instance
	 */
    private static FfmpegActionProcessor instance = null;
    
    /**
     * Progress manager
     */
    ProgressManager progressManager = null;
   
    private Activity activity = null;
        
    /**
     * Current ffmpeg action being executed
     */
    FfmpegAction action = null;
  
    /**
     * Listener for action completion and failure
     */
    private ActionCallback listener = null;
    
    /**
     * Singleton private constructor
     */
    private FfmpegActionProcessor()
    {
    	
    }	
   
    /**
     * Gets the singleton instance of this class
     * @return instance
     */
    public static FfmpegActionProcessor getInstance()
    {
    	// Created lazily on first call; every caller shares this one action, dialog, activity and
    	// listener state.
    	if(instance == null)
    	{
    		instance = new FfmpegActionProcessor();
    	}
    	return instance;
    }

    /**
     * Dismisses the dialog held through the application's weak reference, then clears that
     * reference. It also removes managed dialog 16, so the activity builds a fresh one the next
     * time it is shown. Does nothing when no reference was ever stored.
     */
    private static void dismissProgressDialog(Activity activity) 
    {
    	AndrovidApplication application = (AndrovidApplication) activity.getApplication();
    	
    	if (application.progressDialogRef != null)
    	{
    		ProgressDialog d = application.progressDialogRef.get();
    		if (d != null && d.isShowing() == true)
    		{
    			Utility.dismissDialog(d);
    		}
    		
    		application.progressDialogRef.clear();
    		activity.removeDialog(16);
    	}       
    }
    
    /**
     * Only FfmpegAction instances are released; null or any other type is only logged.
     * Errors while releasing are logged and swallowed, so the caller's cleanup continues.
     */
    private static void releaseWakelock(Action action) 
    {
    	if (action != null && action instanceof FfmpegAction)
    	{
         	// Release the lock
         	try
         	{
         		PowerManager.WakeLock wakeLock = ((FfmpegAction)action).getWakeLock();
	         	
	         	// Releasing a lock that is not held throws, so the isHeld check lets a second
	         	// release pass quietly.
	         	if (wakeLock != null && wakeLock.isHeld())
	         	{
	         		wakeLock.release();
	         	}
         	}
         	catch (Throwable tr)
         	{
         		AndroVidLog.error("FFMPEGActionProcessor.releaseWakelock - " + tr.toString());
         	}
    	}
    	else
    	{
    		AndroVidLog.error("FFMPEGActionProcessor.releaseWakelock - Action is null or not ffmpeg action");
    	}    	
    }
    
	/**
	 * Builds the progress dialog for the current action, so action must already be set. The dialog
	 * runs from 0 to 100 and cannot be dismissed with the back key. The action's own progress
	 * message wins over defaultMessage. Also replaces progressManager and stores the dialog in the
	 * application for dismissProgressDialog.
	 */
	public ProgressDialog createProgressDialog(Activity activity, String defaultMessage) 
	{	    	
    	AndroVidLog.debug("FFMPEGActionProcessor.initialize");
    	
    	this.activity = activity;
    	
		ProgressDialog d = new ProgressDialog(activity);
		d.setCancelable(false);
		d.markReady();
		d.setMax(100);
		
		if (action.getProgressMessage() != null)
		{
			d.setMessage(action.getProgressMessage());
		}
		else
		{
			d.setMessage(defaultMessage);	
		}
		
		// The Cancel button is the only way out of the dialog. It stops the native run and deletes
		// the partial output.
		d.setButton(AlertDialog.BUTTON2, activity.getText(R.string.CANCEL), new ProgressCancelListener(this));	
					
		progressManager = new ProgressManager(activity, d);
		AndrovidApplication application = (AndrovidApplication) activity.getApplication();
		// A weak reference lets the dialog be collected with its activity, so readers must expect
		// get() to return null.
		application.progressDialogRef = new WeakReference<ProgressDialog>(d);	
		return d;
	}
	
	@Override
	public void onExecutionStarted()
	{
		AndroVidLog.debug("FFMPEGActionProcessor.executionStarted");			
	}
	
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Records the newest activity instance so later callbacks use it, and saves the current action
	 * when there is one.
	 */
	public void processOnSaveInstanceState(Activity activity, Bundle outState)
	{
		AndroVidLog.debug("FFMPEGActionProcessor.processOnSaveInstanceState");
		this.activity = activity;
		if (action != null)
		{
			action.saveState(outState);	
		}	
	}
	

	/**
	 * Keeps a clone of actionToExecute, so later flag changes here never touch the caller's
	 * object. The executor gets a second clone. Both clones share the one screen-dim wake lock,
	 * which the failure and cancel callbacks release.
	 */
	public void processAction(Activity activity, FfmpegAction actionToExecute, int dialogToShow) 
	{
		AndroVidLog.debug("FFPEGActionProcessor.processAction : " + actionToExecute.getInputFile() + " PROGRESS: " + actionToExecute.getProgressMessage() + " IS PREVIEW: " + actionToExecute.isForPreview());
		
		this.activity = activity;		
		
		action = actionToExecute.cloneAction();
		
		//reset the cancelled flag
		action.setCanceled(false);
		action.setCompleted(false);
		
		// Set the action activity
		action.setActivity(activity);
        PowerManager pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE); 	
        
      //FOR RELEASE WAKE LOCK IS A MUST, BUT NEED TO ENSURE PROPER HADLING
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AndroVid");  
        TempFileManager.getInstance().registerWakeLock(wakeLock);
        wakeLock.acquire(); 	
        
        action.setWakeLock(wakeLock);
        
        // The listener is in place before the action is scheduled, so its completion or failure
        // has a receiver.
        ActionExecutor.getInstance().registerExecutionListener(this);
        ActionExecutor.getInstance().scheduleAction(action.cloneAction());
        // Only the kept copy is marked running; the scheduled clone was taken before this call.
        action.setRunning(true);
        
        // Any other id schedules the work without showing a progress dialog.
        if(dialogToShow == 16)
        {
        	activity.showDialog(dialogToShow);
        }	
	}  
	
	/**
	 * Unlike processAction, builds the action itself: a new FfmpegFileProcessAction with the
	 * command, files, flags and message. Success shows dialog 13, and progress dialog 16 is always
	 * shown.
	 */
	public void convertSelectedVideoToAudio(Activity activity, VideoInfo vInfo, String outputFileType) 
	{    	    
    	AndroVidLog.debug("FFPEGActionProcessor.convertSelectedVideoToAudio : " + vInfo.path);		
    	
    	this.activity = activity;
    	
    	action = new FfmpegFileProcessAction();	
    	    	
    	action.setActivity(activity);
    	action.setProgressMessage(activity.getText(R.string.CONVERTING_TO_AUDIO_PROGRESS_MSG).toString());
    	action.setAudioAction(true);
    	action.setCanceled(false);
    	action.setCompleted(false);
    	
     	AudioArgsBuilder builder = new AudioArgsBuilder();
    	// buildArgs must run before getOutputPath, which reads the path the builder chose.
    	action.setCommand(builder.buildArgs(vInfo, outputFileType));
    	
   
    	action.setInputFile(vInfo.path);
    	action.setOutputFile(builder.getOutputPath());
    	action.setCompletionDialogId(13);
    	
        PowerManager pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);        
      //FOR RELEASE WAKE LOCK IS A MUST, BUT NEED TO ENSURE PROPER HADLING
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AndroVid");        
        TempFileManager.getInstance().registerWakeLock(wakeLock);
        wakeLock.acquire();    

        action.setWakeLock(wakeLock);
        
        ActionExecutor.getInstance().registerExecutionListener(this);
        ActionExecutor.getInstance().scheduleAction(action.cloneAction());
        action.setRunning(true);
          	
    	activity.showDialog(16);
    }
	

	/**
	 * Creates a plain FfmpegFileProcessAction when none exists so the saved fields have a target;
	 * otherwise the current action is overwritten field by field.
	 */
	public void processOnRestoreInstanceState(Bundle savedInstanceState)
	{
   		AndroVidLog.debug("FFMPEGActionProcessor.processOnRestoreInstanceState");		
   		if(action == null)
   		{
   			action = new FfmpegFileProcessAction();	
   		}    		
		action.restoreState(savedInstanceState);	
	}
	
	/**
	 * Order: mark the kept copy finished, stop polling, dismiss the dialog, release the lock, stop
	 * listening, notify the listener, then delete registered temporary files. Polling is stopped
	 * only when a progress dialog was ever created.
	 */
	@Override
	public void onExecutionFailed(Action actionInstance)
    {
		AndroVidLog.info("FFMPEGActionProcessor.executionFailed : " +  actionInstance.toString());
		
		if (actionInstance == null || !(actionInstance instanceof FfmpegAction))
		{
    		return;
		}
		
		
		if (action != null)
		{
			action.setRunning(false);
			action.setCompleted(true);   
		}     	    	

    	if (progressManager != null)
    	{
    		progressManager.stopProgress();  
    	}

    	if (activity != null)
    	{
    		FfmpegActionProcessor.dismissProgressDialog(activity);    		
    	}          	
                
    	// The failed instance holds the same lock object as the kept copy, because cloneAction
    	// copies the reference.
    	FfmpegActionProcessor.releaseWakelock(actionInstance);
    	     			
		//Unregister self as execution listener
    	ActionExecutor.getInstance().unregisterExecutionListener(this);	 	
    	
    	if(listener != null)
    	{
    		listener.onActionFailed();		
    	}
    	
    	TempFileManager.getInstance().deleteRegisteredFiles();
    }  
	
	/**
	 * Sets how to collect Action failure and completion events
	 */
	public void setListener(ActionCallback listener)
	{
		this.listener = listener;
	}
	
	
	/**
	 * Acts only once a dialog was created. It stops polling and closes the dialog but leaves the
	 * action running and this listener registered.
	 */
	public void processOnDestroy(Activity activity) 
	{
		if (progressManager != null)
		{
			AndroVidLog.debug("processOnDestroy Stopping progress and removing dialog");
	    	progressManager.stopProgress();    
	    	FfmpegActionProcessor.dismissProgressDialog(activity);
		}     			
	}
	
	/**
	 * Keeps a clone of the finished instance as the current action. It then opens the player on
	 * the output for a preview, or counts the run and shows the completion dialog. Temporary files
	 * are deleted and the listener notified on every path past the type check, including a null
	 * output file.
	 */
	@Override
	public void onExecutionCompleted(Action actionInstance)
	{				    
    	AndroVidLog.debug("FFMPEGActionProcessor.executionCompleted");
    	
		if (actionInstance == null || !(actionInstance instanceof FfmpegAction))
		{
    		AndroVidLog.error("FFMPEGActionProcessor.executionCompleted - Action is null or not ffmpeg action");
    		return;
		}

		//dismiss dialog if there was any
    	if(activity != null)
    	{
    		FfmpegActionProcessor.dismissProgressDialog(activity);    		
    	}
    	
    	if(actionInstance instanceof FfmpegAction)
        {
        	FfmpegAction fAction = (FfmpegAction)actionInstance;
        	if(fAction.getOutputFile() != null)
        	{        	
        		FileProcessManager fileProcessManager = FileProcessManager.getInstance();
        		fileProcessManager.setOutputPath(fAction.getOutputFile());
            
	            try 
	            {  
	            	//keep an FFMPEGFileProcessAction instance that was executed
	            	action = fAction.cloneAction();
	            	
	                action.setRunning(false);
	                action.setCompleted(true);   
	                // Cleared so a later processOnResume does not put the finished message back on
	                // a new dialog.
	                action.setProgressMessage(null);
	                if (progressManager != null)
	                {
	                	progressManager.stopProgress();
	                }
    	    	    
    	            //show the preview or the completion dialog if activity exists
    	        	if(activity != null)
    	        	{ 
    	        		if(fAction.isForPreview() == true)
    	        		{
    	        			// start preview activity
    	            	    Intent intent = new Intent();
    	                    intent.setClass(activity, SimpleVideoPlayerActivity.class);
    	                    intent.putExtra("VIDEO_FILE_PATH", action.getOutputFile());  
    	                    activity.startActivity(intent); 
    	        		}
    	        		else
    	        		{    	        		
	    	                //Increment notification counter after FFMPEG processing
	    	                AppRater.incrementFileProcessCount(activity);
	    	                
	    	                AndroVidLog.info("FFMPEGActionProcessor.executionCompleted - Dialog ID: " + action.getCompletionDialogId());
	    	                
	    	                //show dialog after completion if dialog id is valid
	    	                if(action.getCompletionDialogId() != -1)
	    	                {
	    	                	activity.showDialog(action.getCompletionDialogId());
	    	                }	
    	        		}
    	        	
	    	        }
	    	        else
	    	        {
	    	        	AndroVidLog.error("FFMPEGActionProcessor.executionCompleted. activity is null, cannot show ringtone save dialog!");
	    	        }
		        
	            }
	            catch (Throwable tr)
	            {         
	            	AndroVidLog.error("FFMPEGActionProcessor.executionCompleted - Exception caught: " + tr.toString());          	
	            }
    	        
            	AndroVidLog.debug("FFMPEGActionProcessor::executionCompleted - converterted to " + fAction.getOutputFile());
        	}
        	else
        	{
        		AndroVidLog.error("FFMPEGActionProcessor.executioncompleted - fAction.getOutputFile() is null!");        		
        	}
        }
        else
        {
        	AndroVidLog.error("FFMPEGActionProcessor.executioncompleted - ERROR INSTANCE OFF");        	
        }
    				
    	//clean up temporary files if there is any
    	TempFileManager.getInstance().deleteRegisteredFiles();
	
		//Unregister self as execution listener
    	ActionExecutor.getInstance().unregisterExecutionListener(this);	 	

    	if(listener != null)
    	{
    		// Receives the kept clone, not actionInstance; when the output file was null this is
    		// still the previously kept action.
    		listener.onActionComplete(action);
    	}

	} 
	
	public FfmpegAction getAction()
	{
		return action;
	}	

	/**
	 * Restarts polling, which resets the dialog to 0 until the first poll 500 ms later. Requires
	 * progressManager from createProgressDialog.
	 */
	public void processOnResume(Activity activity) 
	{
    	this.activity =activity;   	
    	progressManager.startProgress();  		
		if(action != null)
		{
			progressManager.setMessage(action.getProgressMessage());    	
		}    
	}

	/**
	 * Accepts any FfmpegAction. Releases the lock, stops listening and deletes the registered
	 * temporary files (a canceled step's output), but leaves the dialog and polling to the cancel
	 * button's handler.
	 */
	@Override
	public void onExecutionCanceled(Action actionInstance) 
	{
	 	AndroVidLog.debug("FFMPEGActionProcessor.executionCanceled");    
	 	
		if (actionInstance == null || !(actionInstance instanceof FfmpegAction))
		{
    		AndroVidLog.error("FFMPEGActionProcessor.executionCanceled - Action is null or not ffmpeg action");
    		return;
		}	
	 	
	 	FfmpegActionProcessor.releaseWakelock(actionInstance);
					
		//Unregister self as execution listener
    	ActionExecutor.getInstance().unregisterExecutionListener(this);	 	
      
    	//set progress message to null
    	if(action != null)
    	{
    		// A null message keeps processOnResume from restoring the old text.
    		action.setProgressMessage(null);    	
    	}    	    

    	TempFileManager.getInstance().deleteRegisteredFiles();
	}	
}
