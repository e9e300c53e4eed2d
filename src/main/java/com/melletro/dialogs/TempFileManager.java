/*
 * Owns the app's temp directory and the cleanup of temp files and wake locks. getInstance creates
 * the singleton, and initialize creates the directory if missing or else deletes the files in it,
 * clearing leftovers from an earlier run. Callers register file paths and wake locks as they go;
 * deleteRegisteredFiles and releaseWakeLocks later act on those lists, and finalize tries to
 * remove the directory itself.
 */
package com.melletro.dialogs;

import android.content.Context;
import android.os.PowerManager;

import com.melletro.videokit.StorageManager;

import java.io.File;
import java.util.Vector;

public final class TempFileManager {

	protected static TempFileManager instance = null;
	private File tempDir = null;
	private boolean initialized = false;

	private Context ctx = null;

	// files registered for deletion
	private Vector registeredFiles = new Vector();
	// registered wake locks
	private Vector wakeLocks = new Vector();
	
	protected TempFileManager() {
		tempDir = new File(StorageManager.getInstance().getTempDirPath());
	}
	
	public static TempFileManager getInstance() {
		if (instance == null) {
			instance = new TempFileManager();
		}
		// Checked on every call, so after finalize clears the flag the next getInstance runs
		// initialize again.
		if (!instance.initialized) {
			instance.initialize();
		}
		return instance;
	}
	    
    /**
     * Works on any path, independent of the registered list; a failed delete is ignored.
     */
    public static void deleteFile(final String path) {
    	final File file = new File(path);
        AndroVidLog.debug("AndroVid", "TempFileManager, deleting " + path);
        file.delete();
    }
 
    public final void registerWakeLock(final PowerManager.WakeLock wl) {
    	AndroVidLog.debug("TempFileManager.registerWakeLockForReleaseDeletion: " + wl.toString());
    	wakeLocks.add(wl);
    }
    
    public final void registerForDeletion(final String file) {
    	AndroVidLog.debug("TempFileManager.registerForDeletion: " + file);
    	registeredFiles.add(file);
    }
    
	/**
	 * Only entries directly inside are deleted; File.delete fails on a non-empty subdirectory, so
	 * nested content stays.
	 */
	public final void initialize() {
		if (!tempDir.exists()) {
			if (tempDir.mkdir()) {
				AndroVidLog.debug("AndroVid", "TempFileManager::initialize, temp dir created successfully.");
			} else {
				AndroVidLog.error("AndroVid", "TempFileManager::initialize, temp dir cannot be created.");
			}
		} else {
			AndroVidLog.verbose("AndroVid", "TempFileManager::initialize, temp dir already exists.");
			// delete all files in this dir
			if (tempDir.isDirectory()) {
                String[] children = tempDir.list();
                if (children != null) {
                	for (int i = 0; i < children.length; i++) {
                		new File(tempDir, children[i]).delete();
                	}
                }				
			}			
		}		
		initialized = true;
	}

	/**
	 * Releases only locks still held. The list is never cleared, and an exception from any release
	 * silently ends the loop.
	 */
	public final void releaseWakeLocks() {
		try {
			for (int i = 0; i < wakeLocks.size(); ++i) {
				final PowerManager.WakeLock wl = (PowerManager.WakeLock)wakeLocks.elementAt(i);
				if (wl != null && wl.isHeld()) {
					wl.release();
				}
			}
		} catch (Throwable t) {}		
	}
	
	/**
	 * Deletes every registered path, ignoring failures, then clears the list; an exception midway
	 * skips the clear, so the paths stay registered.
	 */
	public final void deleteRegisteredFiles() {
		try {
			for (int i = 0; i < registeredFiles.size(); ++i) {
				final File file = new File((String)registeredFiles.elementAt(i));
				AndroVidLog.debug("AndroVid", "TempFileManager, deleting " + registeredFiles.elementAt(i));
				file.delete();
			}
			registeredFiles.clear();
		} catch (Throwable t) {}
	}
	
	public final String getTempDirPath() {
		return tempDir.getPath();
	}	
	
	// cleanup
	@Override
	public final void finalize() {
		// File.delete removes only an empty directory, so this fails while files remain inside.
		if (tempDir.exists()) {
			if (tempDir.delete()) {
				AndroVidLog.debug("AndroVid", "TempFileManager::finalize, temp dir deleted successfully.");
			} else {
				AndroVidLog.error("AndroVid", "TempFileManager::finalize, temp dir cannot be deleted.");
			}
		}
		initialized = false;
	}
}
