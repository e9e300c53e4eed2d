package com.melletro.ffmpeg;

import android.os.Bundle;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.TempFileManager;
import com.melletro.player.PlayerActionType;

import java.util.Vector;

/**
 * A compound action consisting of multiple simple actions. Once an execution 
 * fails then the sequence of executions is terminated.
 * 
 *
 */
public final class MultipleFileProcessAction extends AbstractFileProcessAction
{
	/**
	 * Raw Vector of FfmpegFileProcessAction, run in insertion order and shared with every clone.
	 */
	private Vector actions = null;
	
	/**
	 * Output path of each sub-action, in the order added.
	 */
	private Vector<String> outputPaths = new Vector<String>();
	
	private ProcessListener actionListener = null;
	
	public MultipleFileProcessAction()
	{	
		actions = new Vector();
	}
	
	/**
	 * Nothing is saved, so the sub-actions do not survive a state save and restore.
	 */
	@Override
	public void saveState(Bundle outState) 
	{
		//no state saving for the moment
	}

	public void addAction(FfmpegFileProcessAction action)
	{
		actions.add(action);
	}
	
	public void addOutputPath(String path)
	{
		outputPaths.add(path);
	}
	
	@Override
	public PlayerActionType getType()
	{
		return PlayerActionType.PLAYER_ACTION_FFMPEG_FILE_PROCESS;
	}
	
	@Override
	public void restoreState(Bundle state) 
	{
		//no state saving for the moment		
	}

	/**
	 * Runs the sub-actions in order on the calling thread and stops at the first failure. An empty
	 * list marks the action failed and returns false without running anything.
	 */
	@Override
	public boolean execute() 
	{	
		setCanceled(false);
		setRunning(true);
		setCompleted(false);
				
		if(actions.size() != 0)
		{
			for(int i=0; i<actions.size(); i++)
			{
				FfmpegFileProcessAction action = (FfmpegFileProcessAction) actions.elementAt(i);
				boolean result = action.execute();
    			
				if(result == false)
				{
					AndroVidLog.error("MultipleFileProcessAction, ACTION #" + (i+1) + " failed!");
					setCanceled(action.isCancelled());
					setFailed();
    				
					//register the incomplete output file for deletion
					TempFileManager.getInstance().registerForDeletion(action.getOutputFile());
					
					return false;
				}			
			}
		}
		else
		{
			AndroVidLog.debug("MultipleFileProcessAction::doAction, no action added!");
			setFailed();
			return false;
		}
		return true;
	}	
	
	@Override
	public boolean runsOnUiThread()
	{
		return false;
	}
	
	@Override
	public boolean requiresDelayReset()
	{
		return true;
	}	
	
	/**
	 * Shallow: the clone shares the sub-action list, listener, argument array and wake lock, so
	 * adding an action to either adds it to both.
	 */
	@Override
	public FfmpegAction cloneAction()
	{
		MultipleFileProcessAction action = new MultipleFileProcessAction();
		
		action.commandArgv = commandArgv ;		
		action.inputFile = inputFile;
		action.outputFile = outputFile;
		action.wakeLock = wakeLock;
		action.running= running;
    	action.succeeded = succeeded;
    	action.canceled = canceled;
		action.description = description;
		action.audioAction = audioAction;
		action.completionDialogId = completionDialogId;
		action.forPreview = forPreview;
		action.actions = actions;
		action.actionListener = actionListener;
		action.activity = activity;
		action.uniqueId = uniqueId;
		return action;
	}
}
