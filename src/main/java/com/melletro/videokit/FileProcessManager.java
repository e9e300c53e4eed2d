/*
 * Singleton that tracks one editing session: the original video path, an output path made from it,
 * and the source video. initialize must be called with a context before any scan, because it
 * creates the media scanner and registers this object as its listener. setOriginalPath starts a
 * session, and setOutputPath is ignored until it has run. overwriteOriginalFile moves a non-empty
 * output over the original, drops the old entry from the video list and rescans the path. When the
 * scanner reports back through onScanned, the video list is refreshed and the result goes to a
 * callback that fires once.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.ScanCallback;
import com.melletro.dialogs.SingleMediaScanner;
import com.melletro.dialogs.Utility;

public final class FileProcessManager implements ScanCallback
{
	private String originalPath;
	private String outputPath;
	private String tempOutputPath;
	private String previewPath;

	private boolean initialized;
	private boolean overwritten;
	private Context context;
	private SingleMediaScanner fileProcessor;
	private ScanCallback callback;

	private VideoInfo sourceVideo;

	private static FileProcessManager instance = null;

	protected FileProcessManager()
	{
		originalPath = null; 
		outputPath = null;
		tempOutputPath = null;
		previewPath = null;

		initialized = false;
		overwritten = false;

		context = null;
		fileProcessor = null;
		callback = null;

		sourceVideo = null;
	}

	public static FileProcessManager getInstance()
	{
		if ( instance == null )
		{
			instance = new FileProcessManager();
		}

		return instance;
	}

	public final void initialize( final Context context )
	{
		this.context = context;
		fileProcessor = new SingleMediaScanner( this.context );
		fileProcessor.setListener( this );
	}

	public final void setCallback( final ScanCallback callback )
	{
		this.callback = callback;
	}

	public final void setSourceVideo( final VideoInfo video )
	{
		this.sourceVideo = video;
	}

	public final void setOriginalPath( final String path )
	{
		// Setting a new original also clears any earlier output path, so a stale output cannot be
		// deleted or moved over the new file.
		initialized = true;
		originalPath = path;
		outputPath = null;

		tempOutputPath = Utility.getFileNameWithoutExtension( originalPath );
		previewPath = "*" + tempOutputPath;
	}

	@Override
	public final void onScanned( final String path, final Uri uri )
	{
		// Any finished scan, including ones started through processFile, refreshes the shared
		// video list.
		VideoListManager.getInstance( (Activity)null ).refresh();

		if ( callback != null )
		{
			callback.onScanned( path, uri );
			// The callback is dropped after one use, so setCallback must be called again before
			// each scan whose result it should get.
			callback = null;
		}
	}

	public final void processFile( final String filePath, final SingleMediaScanner fileProcessor )
	{
		// The scanner passed in reports back here, not the one created by initialize.
		fileProcessor.setListener( this );
		fileProcessor.scanFile( filePath );
	}

	public final String getOriginalPath()
	{
		return originalPath;
	}

	public final void setOutputPath( final String path )
	{
		if ( initialized )
		{
			outputPath = path;
		}
	}

	public final String getOutputPath()
	{
		return outputPath;
	}

	public final void deleteOutputFile()
	{
		// An output equal to the original is never deleted, so an output path that points at the
		// original file cannot remove it.
		if ( outputPath == null || outputPath.equals( originalPath ) )
		{
			return;
		}

		Utility.deleteFile( outputPath );
	}

	public final void overwriteOriginalFile()
	{
		if ( !initialized || outputPath == null || outputPath.equals( originalPath ) )
		{
			AndroVidLog.debug( "FileProcessManager.overwriteOriginalFile, ! m_bInitialized || m_OutputFilePath == null || m_OutputFilePath.equals( m_OriginalFilePath )" );
			return;
		}

		// A missing or empty output stops the overwrite here, before the original is touched.
		if ( Utility.isNonEmptyFile( outputPath ) == false )
		{
			AndroVidLog.debug( "FileProcessManager.overwriteOriginalFile - output file size is ZERO!!! - Do not overwrite" );
			return;
		}

		// The list entry goes first, then the file is replaced, then the session restarts on the
		// same path, which clears outputPath so a second call does nothing.
		VideoListManager.getInstance( (Activity)null ).deleteVideoByPath( originalPath );
		Utility.replaceFile( outputPath, originalPath );
		setOriginalPath( originalPath );

		// context is only set by initialize, which also creates fileProcessor, so this check keeps
		// the scan from running before initialize.
		if ( context != null )
		{
			fileProcessor.scanFile( originalPath );
		}

		overwritten = true;
	}

	public final VideoInfo getSourceVideo()
	{
		return sourceVideo;
	}
	// End FileProcessManager
}
