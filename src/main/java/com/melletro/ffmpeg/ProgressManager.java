/*
 * Polls progress for one ProgressDialog by posting a ProgressRunnable to a main-looper Handler
 * every 500 ms. The finished flag is read by the runnable and ends the chain of reposts.
 * startProgress clears the flag, schedules the first tick and sets the bar to zero. stopProgress
 * sets the flag and dismisses the dialog.
 */
package com.melletro.ffmpeg;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.ProgressDialog;

/**
 * Handles the query of the JNI interface 
 * for progress. Runs on the main thread 
 * because it updates the progress view.
 * 
 */
public final class ProgressManager 
{    
    private Runnable progressRunnable = null;
    
    Handler handler = null;

	boolean finished = false;

    Activity activity;

    ProgressDialog progressDialog;

    // Constructor
    public ProgressManager(Activity activity, ProgressDialog progressDialog)
    {
    	this.activity = activity;
    	this.progressDialog = progressDialog;
    	
    	// The main looper makes every tick update the dialog on the UI thread, whichever thread
    	// constructs the manager.
    	handler = new Handler(Looper.getMainLooper());
    	
    	progressRunnable = new ProgressRunnable(this);
    }

	public void startProgress() 
	{
		AndroVidLog.info("FFMPEGProgressManager.startProgress");
		
		finished = false;
        // If the post is refused, the failure is only logged and no polling happens.
        if(handler.postDelayed(progressRunnable, 500) == false)
        {
        	AndroVidLog.error("FFMPEGProgressManager - startProgress Failed!");
        }
        
        if ( progressDialog != null )
        {
        	progressDialog.setProgress(0);
        }
	}
	
	public void setMessage(String message)
	{
		if ( progressDialog != null && message != null)
        {
        	progressDialog.setMessage(message);
        }
	}

	public void stopProgress() 
	{
		// The posted runnable is not removed, so a pending tick still runs once and then does not
		// repost.
		finished = true;
		
		if ( progressDialog != null )
        {
			if ( progressDialog.isShowing() == true )
			{
				Utility.dismissDialog(progressDialog);
			}
        }
	}

}
