/*
 * Runs one ffmpeg argument vector through NativeWrapper and turns the native result into failed,
 * canceled or succeeded state. That state is held in fields inherited from
 * AbstractFileProcessAction. Before running, it passes its weight and progress offset to
 * NativeWrapper, and ProgressRunnable uses them to map this step's progress into the shared dialog
 * percentage. saveState and restoreState move the fields through a Bundle under matching keys.
 * cloneAction builds a new instance holding the same field values.
 */
package com.melletro.ffmpeg;

import android.os.Bundle;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.player.PlayerActionType;

/**
 * Action that runs a single ffmpeg command
 *
 */
public final class FfmpegFileProcessAction extends AbstractFileProcessAction 
{
	/**
	 * Returned by runsOnUiThread: true runs the command on the UI thread instead of the worker.
	 */
	private boolean interactive = false;
	
	public FfmpegFileProcessAction()
	{	
	}

	/**
	 * Keys must match restoreState. The isCompleted key holds isSucceeded().
	 */
	@Override
	public void saveState(Bundle outState) 
	{
		// The description field holds the progress message, so the restored action shows the same
		// dialog text.
		outState.putString("FileProcessAction_m_ProgressMessage", description);
	    outState.putString("FileProcessAction_InputFile", inputFile);
	    outState.putString("FileProcessAction_OutputFile", outputFile);
	    outState.putBoolean("FileProcessAction_isRunning", isRunning());
	    outState.putBoolean("FileProcessAction_isCompleted", isSucceeded());
	    outState.putBoolean("FileProcessAction_isAudioAction", isAudioAction());
	    outState.putBoolean("FileProcessAction_isForPreview", isForPreview());
	    outState.putInt("FileProcessAction_m_CompletionDialogId", getCompletionDialogId());	   
   		AndroVidLog.verbose("XXX Action.saveInstance, isRunning: " + isRunning() + " this: " + this.toString());
	}
	
	@Override
	public PlayerActionType getType()
	{
		return PlayerActionType.PLAYER_ACTION_FFMPEG_FILE_PROCESS;
	}	
	
	@Override
	public void restoreState(Bundle state) 
	{
		inputFile = state.getString("FileProcessAction_InputFile");
		outputFile = state.getString("FileProcessAction_OutputFile");
		description = state.getString("FileProcessAction_m_ProgressMessage");
		running = state.getBoolean("FileProcessAction_isRunning");
    	succeeded = state.getBoolean("FileProcessAction_isCompleted");
    	setAudioAction(state.getBoolean("FileProcessAction_isAudioAction"));
    	// When the key is absent the completion dialog id defaults to 13, the id
    	// convertSelectedVideoToAudio sets.
    	setCompletionDialogId(state.getInt("FileProcessAction_m_CompletionDialogId", 13));    	
    	forPreview = state.getBoolean("FileProcessAction_isForPreview");
    	AndroVidLog.verbose("XXX Action.restoreInstance, isRunning: " + isRunning() + " this: " + this.toString());
	}

	/**
	 * Returns false and marks the action failed when no command is set. A negative native result
	 * marks the action failed and reports the command, 100 marks it canceled, and any other result
	 * counts as success.
	 */
	@Override
	public boolean execute() 
	{
		boolean success = false;
		
		if(commandArgv !=null)
		{						
			setCanceled(false);
			setRunning(true);
			setCompleted(false);
		   		    
	    	// Set the progress scale
	    	NativeWrapper.getInstance().setProgressScale(getWeight());
	    	NativeWrapper.getInstance().setProgressOffset(getProgressOffset());
      
			//start command execution
	    	int result = NativeWrapper.getInstance().runFFmpeg(commandArgv, isAudioAction());
	    
			if (result < 0) // error code
			{
				setFailed();
	    		// The report joins the argv with spaces so the failing command can be read in
	    		// full.
	    		String extra = "FFMPEG FAILURE: " + result + " argv: " + Utility.joinWithSpaces(commandArgv);	
	    		Utility.logAndReportError(this.activity, extra);
			} 
			else if (result == 100)
			{
				// Cancel still returns false, the same as a failure, so MultipleFileProcessAction
				// reads isCancelled to tell the two apart.
				this.setCanceled(true);
			}
			else
			{
				success = true;	
			}
	    
			AndroVidLog.debug("AndroVid", "FFMPEGFileProcessAction::doAction: Execution of command completed. Result: " + result);
		}	
		else
		{
			setFailed();
		}
		
		return success;
	}
	
	/**
	 * commandArgv must be non-null here, unlike in execute.
	 */
	public void logState(String message)
	{
		StringBuilder data = new StringBuilder();  
        for(int i=0; i<commandArgv.length; i++)
        {
       	 data.append(commandArgv[i]);
       	 data.append(" ");
        }   	
    	AndroVidLog.debug(message);
    	AndroVidLog.debug("ACTION ARGV : " + data.toString());
    	AndroVidLog.debug("ACTION INPUT : " + inputFile);
    	AndroVidLog.debug("ACTION OUTPUT : " + outputFile);
    	AndroVidLog.debug("ACTION PROGRESS MSG : " + description);
    	AndroVidLog.debug("ACTION IS AUDIO : " + audioAction);
    	AndroVidLog.debug("ACTION COMPLETION DLG : " + completionDialogId);	
	}
	
	public void setInteractive(boolean interactive)
	{
		this.interactive = interactive;
	}
	
	@Override
	public boolean runsOnUiThread()
	{
		return interactive;
	}
	
	@Override
	public boolean requiresDelayReset()
	{
		return true;
	}
	
	@Override
	public FfmpegAction cloneAction()
	{
		FfmpegFileProcessAction action = new FfmpegFileProcessAction();
		// The null checks only log, and the clone is still built with the null fields.
		if(inputFile == null)
		{
			AndroVidLog.verbose("ZZZ FFMPEGFileProcessAction.cloneAction InputFile is NULL!!!");
		}
		if(description == null)
		{
			AndroVidLog.verbose("ZZZ FFMPEGFileProcessAction.cloneAction m_ProgressMessage is NULL!!!");		 		
		}
		if(commandArgv == null)
		{
			AndroVidLog.verbose("ZZZ FFMPEGFileProcessAction.cloneAction Command is NULL!!!");
        }		
		action.commandArgv = Utility.copyArray(commandArgv);		
		action.inputFile = inputFile;
		action.outputFile = outputFile;
		// The clone gets the same wake lock object, so the processor can release the lock through
		// the executor's reported instance, which is a clone of the kept action.
		action.wakeLock = wakeLock;
		action.running= running;
    	action.succeeded = succeeded;
    	action.canceled = canceled;
		action.description = description;
		action.audioAction = audioAction;
		action.interactive = interactive;
		action.completionDialogId = completionDialogId;
		action.forPreview = forPreview;
		action.activity = activity;
		action.uniqueId = uniqueId;
		return action;
	}
}
