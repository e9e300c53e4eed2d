/*
 * Singleton that creates the app's working directories under the default media directory and
 * caches the current display. getInstance initializes on first use with no activity, which sets up
 * only the directories. Display, context, density and thumbnail size are filled in only when
 * initialize or updateDisplay receives an activity, and getDisplayMetrics needs that context. Each
 * directory getter falls back to the system temp-file directory when its own directory could not
 * be created.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.gui.LayoutDimens;

import java.io.File;
import java.io.IOException;

/**
 * Calculates and stores the directories used for reading and writing files,
 * and keeps track of the current display.
 */
public final class StorageManager implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * A null directory field means creating it failed, and its getter then falls back to
	 * createTempPath.
	 */
	private File tempDir;
	private File mainDir;
	private File videoDir;
	private File audioDir;
	private File imageDir;
	private File thumbsDir;
	private Context context;
	private Display display;
	private boolean initialized;
	/**
	 * Both sizes stay -1 until an activity is passed, and are read only while display is null.
	 */
	private int displayWidth;
	private int displayHeight;

	protected static StorageManager instance = null;    

	protected StorageManager()
	{
		tempDir = null;
		mainDir = null;
		videoDir = null;
		audioDir = null;
		imageDir = null;
		thumbsDir = null;
		context = null;
		display = null;
		initialized = false;
		displayWidth = -1;
		displayHeight = -1;
	}

	public static StorageManager getInstance()
	{
		if ( instance == null )
		{
			instance = new StorageManager();
		}

		// An uninitialized instance is set up with no activity, so directories exist after this
		// call but display fields do not.
		if ( ! instance.initialized )
		{
			instance.initialize( (Activity)null );
		}

		return instance;
	}

	/**
	 * Returns true when the path already exists; File.mkdir creates only the last path element, so
	 * the parent must already exist.
	 */
	private static boolean createDirIfMissing( final File dir )
	{
		boolean retVal = true;

		if( dir.exists() == false ) 
		{
			retVal = dir.mkdir();
		}

		return retVal;
	}

	private static String createTempPath()
	{
		String retVal = null;

		try 
		{
			// The temp file is created only to learn the temp directory's path, and each call
			// leaves a new empty file there; the prefix "aaa" plus a number meets the
			// three-character minimum of createTempFile.
			final File tmpFile = File.createTempFile( "aaa" + (int)(Math.random() * 1000), null );
			retVal = Utility.getParentPath( tmpFile.getAbsolutePath() );
		} 
		catch ( final IOException e ) 
		{
			e.printStackTrace();
			// When no temp file can be created, the data directory is used instead.
			retVal = Environment.getDataDirectory().getAbsolutePath();
		}

		return retVal;
	}

	@Override
	public void onSharedPreferenceChanged( final SharedPreferences sharedPreferences, final String key ) 
	{
		// Preference changes are ignored.
		return;
	}

	public final void initialize( final Activity activity )
	{
		// The flag is set before any work, so getInstance will not run this again even if a later
		// step throws.
		initialized = true;

		mainDir = new File( "" + Utility.getDefaultMediaDirectory() + "/AndroVid" );

		if( createDirIfMissing( mainDir ) == false ) 
		{
			AndroVidLog.error( "Cannot create directory " + mainDir.getAbsolutePath() );

			mainDir = new File( "" + Utility.getDefaultMediaDirectory() + "/AndroVid" );
			if( createDirIfMissing( mainDir ) == false ) 
			{
				AndroVidLog.error( "Cannot create directory " + mainDir.getAbsolutePath() );

				mainDir = new File( "" + Utility.getDefaultMediaDirectory() + "/AndroVid" );
				if ( createDirIfMissing( mainDir ) == false ) 
				{
					AndroVidLog.error( "Cannot create directory " + mainDir.getAbsolutePath() );

					// After the media directory fails, the data directory and then the system root
					// directory are tried; the last candidate is kept whether or not it could be
					// created.
					mainDir = new File( "" + Environment.getDataDirectory().getAbsolutePath() + "/AndroVid" );
					if( createDirIfMissing( mainDir ) == false ) 
					{
						AndroVidLog.error( "Cannot create directory " + mainDir.getAbsolutePath() );

						mainDir = new File( "" + Environment.getRootDirectory().getAbsolutePath() + "/AndroVid" );
						createDirIfMissing( mainDir );
					}
					else
					{
						AndroVidLog.info( "Main Dir: " + mainDir.getAbsolutePath() );
					}
				}
				else
				{
					AndroVidLog.info( "Main Dir: " + mainDir.getAbsolutePath() );
				}
			}
			else
			{
				AndroVidLog.info( "Main Dir: " + mainDir.getAbsolutePath() );
			}
		}
		else
		{
			AndroVidLog.info( "Main Dir: " + mainDir.getAbsolutePath() );
		}

		// Each subdirectory that cannot be created is left null so that its getter falls back to
		// createTempPath.
		audioDir = new File( mainDir.getAbsolutePath() + "/audio" );
		if( createDirIfMissing( audioDir ) == false ) 
		{
			AndroVidLog.error( "Cannot create directory " + audioDir.getAbsolutePath() );
			audioDir = null;
		}
		else
		{
			AndroVidLog.info( "Audio Dir: " + audioDir.getAbsolutePath() );
		}

		imageDir = new File( mainDir.getAbsolutePath() + "/image" );

		if( createDirIfMissing( imageDir ) == false ) 
		{
			AndroVidLog.error( "Cannot create directory " + imageDir.getAbsolutePath() );
			imageDir = null;
		}
		else
		{
			AndroVidLog.info( "Image Dir: " + imageDir.getAbsolutePath() );
		}

		tempDir = new File( mainDir.getAbsolutePath() + "/tmp" );

		if( createDirIfMissing( tempDir ) == false ) 
		{
			AndroVidLog.error( "Cannot create directory " + tempDir.getAbsolutePath() );

			tempDir = new File( "" + Environment.getDataDirectory().getAbsolutePath() + "/tmp" );

			if( createDirIfMissing( tempDir ) == false ) 
			{
				AndroVidLog.error( "Cannot create directory " + tempDir.getAbsolutePath() );

				// tempDir is set to null after this last attempt whatever its outcome, so
				// getTempDirPath then falls back to createTempPath.
				tempDir = new File( "" + Environment.getRootDirectory().getAbsolutePath() + "/tmp" );
				createDirIfMissing( tempDir );
				tempDir = null;
			}
			else
			{
				AndroVidLog.info( "Temp Dir: " + tempDir.getAbsolutePath() );
			}
		}
		else
		{
			AndroVidLog.info( "Temp Dir: " + tempDir.getAbsolutePath() );
		}

		videoDir = new File( mainDir.getAbsolutePath() + "/video" );

		if ( createDirIfMissing( videoDir ) == false ) 
		{
			AndroVidLog.error( "Cannot create directory " + videoDir.getAbsolutePath() );
			videoDir = null;
		}
		else
		{
			AndroVidLog.info( "Video Dir: " + videoDir.getAbsolutePath() );
		}

		thumbsDir = new File( mainDir.getAbsolutePath() + "/thumbs" );

		if ( createDirIfMissing( thumbsDir ) == false ) 
		{
			AndroVidLog.error( "Cannot create directory " + thumbsDir.getAbsolutePath() );
			thumbsDir = null;
		}
		else
		{
			AndroVidLog.info( "Thumbnail Dir: " + thumbsDir.getAbsolutePath() );
		}

		// Display size, context, density and thumbnail size are only set when an activity is
		// given.
		if ( activity != null )
		{
			display = activity.getWindowManager().getDefaultDisplay();
			displayWidth = display.getWidth(); 
			displayHeight = display.getHeight(); 
			context = activity;
			if ( display != null )
			{
				final DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics( dm );
				AndroVidLog.verbose( "DISPLAY METRICS: " + dm.toString() );
				// Density is only passed on when positive, so a zero from the metrics keeps the
				// earlier value.
				if ( dm.density > 0.0F )
				{
					LayoutDimens.setDensity( dm.density );
				}
			}

			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );    
			// Thumbnail size is read from the default shared preferences of the activity.
			LayoutDimens.setThumbnailSize( PreferenceReader.getThumbnailSize( prefs ) );		
		}
	}

	public final DisplayMetrics getDisplayMetrics()
	{
		// Requires that an activity was passed earlier, because context stays null until then.
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * Does full initialization on first use; afterwards only refreshes display and context, which
	 * getOrientationFor and getDisplayMetrics read.
	 */
	public final void updateDisplay( final Activity activity )
	{
		if ( ! initialized )
		{
			initialize( activity );
		}

		display = activity.getWindowManager().getDefaultDisplay();

		displayWidth = display.getWidth(); 
		displayHeight = display.getHeight(); 
		context = activity;
	}

	public final int getDisplayWidth()
	{
		// Reads the live display width when a display is known, else the cached value, which is -1
		// until an activity was passed.
		if ( display == null )
		{
			return displayWidth;
		}
		else
		{
			return display.getWidth();
		}
	}

	public final int getDisplayWidthFor( final Activity activity )
	{
		// Refreshing first makes the width match the activity's current window, for example after
		// a rotation.
		updateDisplay( activity );
		return getDisplayWidth();
	}

	public final int getDisplayHeight()
	{
		if ( display == null )
		{
			return displayHeight;
		}
		else
		{
			return display.getHeight();
		}
	}

	public final int getDisplayHeightFor( final Activity activity )
	{
		updateDisplay( activity );
		return getDisplayHeight();
	}

	public final int getOrientationFor( final Activity activity )
	{
		int retVal = Surface.ROTATION_0;

		updateDisplay( activity );
		// A non-zero rotation such as Surface.ROTATION_90 is returned as is, so callers get either
		// a Surface rotation or a Configuration orientation constant.
		retVal = display.getOrientation();

		if ( retVal == Surface.ROTATION_0 )
		{
			retVal = context.getResources().getConfiguration().orientation;

			// An undefined configuration is resolved from the display size, for example 480 by 800
			// gives portrait and 800 by 480 gives landscape.
			if ( retVal == Configuration.ORIENTATION_UNDEFINED )
			{
				if ( display.getWidth() == display.getHeight() )
				{
					retVal = Configuration.ORIENTATION_SQUARE; 
				}
				else if ( display.getWidth() < display.getHeight() )
				{
					retVal = Configuration.ORIENTATION_PORTRAIT; 
				}
				else
				{
					retVal = Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		}

		return retVal;
	}

	public final String getTempDirPath()
	{
		// A null tempDir means no temp directory could be created, so a path is derived from a new
		// temp file instead.
		String retVal = null;

		if ( tempDir != null )
		{
			retVal = tempDir.getAbsolutePath();
		}
		else
		{
			retVal = createTempPath();
		}

		return retVal;
	}

	public final String getAudioDirPath()
	{
		// Falls back to the temp-file directory when the audio directory could not be created.
		String retVal = null;

		if ( audioDir != null )
		{
			retVal = audioDir.getAbsolutePath();
		}
		else
		{
			retVal = createTempPath();
		}

		return retVal;
	}

	@Override
	public final void finalize()
	{
		// Only resets the flag; no directories or files are removed.
		initialized = false;
	}

	public final String getImageDirPath()
	{
		// Falls back to the temp-file directory when the image directory could not be created;
		// removeImage builds paths under this value.
		String retVal = null;

		if ( imageDir != null )
		{
			retVal = imageDir.getAbsolutePath();
		}
		else
		{
			retVal = createTempPath();
		}

		return retVal;
	}

	public final String getThumbsDirPath()
	{
		// Falls back to the temp-file directory when the thumbnail directory could not be created.
		String retVal = null;

		if ( thumbsDir != null )
		{
			retVal = thumbsDir.getAbsolutePath();
		}
		else
		{
			retVal = createTempPath();
		}

		return retVal;
	}
	// End StorageManager
}
