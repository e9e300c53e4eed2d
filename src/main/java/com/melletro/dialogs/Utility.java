/*
 * Static helpers shared by the app's screens, covering three jobs: building AlertDialogs whose
 * buttons use this package's listener classes, formatting and splitting paths, durations and
 * sizes, and starting share, store and file operations. The dialog builders give a dialog made by
 * builder.create() to listeners, which later dismiss it through dismissDialog, and dismissDialog
 * swallows any failure. The store helpers branch on the shared PlaybackFlags mode and enabled
 * flag. They try a store intent first and, in the default mode, a web page second, then show a
 * message dialog. Most path and parsing helpers report failure by returning -1, "", null or false
 * instead of throwing.
 */
package com.melletro.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.melletro.ffmpeg.FfmpegException;
import com.melletro.ffmpeg.NativeWrapper;
import com.melletro.videokit.PlaybackFlags;
import com.melletro.videokit.StorageManager;
import com.melletro.videokit.TryActionListener;
import com.snod.otxw.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import org.acra.ACRA;

@SuppressWarnings("deprecation")
public final class Utility
{
	public static String pendingPath = null;

	/**
	 * At density 2.0, 15 dp gives 30 px; at 1.5 the product 22.5 rounds to 23.
	 */
	public static int dpToPx(Activity activity, int dp)
	{
	    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
	    return Math.round(dp * (displayMetrics.density));
	}
	
	/** 
	 * Returns last path segment from given Uri as integer. 
	 * Returns -1 in case of an error.
	 * */
	public static int getLastSegmentInt(Uri uri)
	{
		final	String	lastSegment;
		int 			segmentID	= -1;

		lastSegment = uri.getLastPathSegment();

		// Convert last path segment to integer.
		try
		{
			// A null segment (a Uri with no path) or text such as "abc" makes parseInt throw,
			// which leaves -1; a segment "42" gives 42.
			segmentID = Integer.parseInt(lastSegment);
		}
		catch(Exception e)
		{
			// ignore
		}

		return segmentID;
	}

	/**
	 * Decodes an image file downsampled so that its larger side lands near maximumSize, reading
	 * the file twice: once for dimensions only, once for pixels. It returns null when the file is
	 * missing, when reading throws, or when BitmapFactory cannot decode the data.
	 */
	public static Bitmap decodeScaledBitmap(File fileToDecode, int maximumSize)
	{
		Bitmap scaledBitmap = null;
	
		if(fileToDecode.exists() == false)
		{
			AndroVidLog.error("Utility.decodefile, file does not exist: " + fileToDecode.getAbsolutePath());
		}
		else
		{
			try
			{
				int scale = 1;
				// decode image size only
				BitmapFactory.Options o = new BitmapFactory.Options();
				// With inJustDecodeBounds the first decode returns no bitmap and only fills
				// outWidth and outHeight, so measuring the image costs no pixel memory.
				o.inJustDecodeBounds = true;
				FileInputStream stream1 = new FileInputStream(fileToDecode);
				BitmapFactory.decodeStream(stream1, null, o);
				stream1.close();
		        
				// Find the correct scale value. It should be the power of 2.
				if(o.outHeight > maximumSize || o.outWidth > maximumSize)
				{
					// log is log base 2 of (larger side / maximumSize), and rounding it makes
					// scale the nearest power of two: 2000x1500 with maximumSize 512 gives
					// log2(3.9)≈1.97, then 2, so scale is 4 and the decode is about 500x375.
					// Because it rounds to nearest, a side can stay above maximumSize: 1400
					// against 1000 gives log2(1.4)≈0.49, so scale stays 1.
					double log = Math.log(maximumSize / (double) 
							Math.max(o.outHeight, o.outWidth)) / Math.log(0.5);
					scale =  (int)Math.pow(2, 
							(int) Math.round(log));
				}
		        
				// decode with inSampleSize
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				// inSampleSize divides each side by scale, so the decoder keeps about one pixel
				// per scale-by-scale block.
				options.inSampleSize = scale;			
				AndroVidLog.debug("BitmapFactory.decodeStream with inSampleSize: " +
									scale);
				// A fresh stream is opened because the bounds-only decode already consumed and
				// closed the first one.
				FileInputStream stream2 = new FileInputStream(fileToDecode);
				scaledBitmap = BitmapFactory.decodeStream(stream2, null, options);
			    stream2.close();
			}
			catch (IOException e)
			{
				AndroVidLog.error("Exception in Utility.decodeFile : " + e.toString());
			}
		}
	
		return scaledBitmap;
	}

	/**
	 * Math.random() lies in [0,1), so after scaling and rounding the result is a decimal string
	 * from "0" to "10000" inclusive.
	 */
	public static String randomNumberString()
	{
		return String.valueOf((int)Math.round(Math.random() * 10000));
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds and drops the sub-second remainder:
	 * 3725000 ms gives "01:02:05", and 65000 ms gives "01:05" because the hour field appears only
	 * from one full hour on.
	 */
	public static String formatDuration(int durationInMillisecond)
	{
		String 	formatted 			= 	null;
		int 	durationInSeconds 	=	durationInMillisecond / 1000;
		int 	minutes 			= 	durationInSeconds / 60;
		int 	seconds 			= 	durationInSeconds % 60;
		int		hours				=	minutes / 60;

		// Minutes are reduced modulo 60 only after hours were taken from the full count, so 62
		// minutes become 1 hour and 2 minutes.
		minutes = minutes % 60;
		if(hours > 0)
		{
			formatted = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		else if(hours == 0)
		{
			formatted = String.format(Locale.US, "%02d:%02d", minutes, seconds);
		}
		
		return formatted;
	}	

	/**
	 * Uses KB below 1 MiB, MB below 1 GiB and GB otherwise, with binary units and one decimal:
	 * 1536 gives "1.5 KB", and 1048576 gives "1.0 MB". Locale.US keeps the decimal separator a dot
	 * whatever the device locale.
	 */
	public static String formatFileSize(long fileSize)
	{
		String formatted 	=  	"";
		long 	megabyte 	= 	1024 * 1024;
		// 1024 * 1024 * 1024 is computed in int arithmetic; the result, 1073741824, still fits
		// below Integer.MAX_VALUE.
		long 	gigabyte 	= 	1024 * 1024 * 1024;
		
		if(fileSize < megabyte)
		{
			formatted = String.format(Locale.US, "%.1f KB", fileSize / 1024.0f);
		}
		else if(fileSize < gigabyte)
		{
			formatted = String.format(Locale.US, "%.1f MB", fileSize / 1048576.0f);
		}
		else
		{
			formatted = String.format(Locale.US, "%.1f GB", fileSize / 1073741824.0f);
		}
		return formatted;
	}

	/**
	 * Returns the text after the last dot, so "clip.mp4" gives "mp4". A dot at index 0 does not
	 * count, so ".nomedia" and names with no dot come back whole, and null gives "".
	 */
	public static String getFileExtension(String filepath)
	{
		if(filepath == null)
			filepath = "";
		else
		{
			int dot = filepath.lastIndexOf('.');	
			if(dot > 0)
				filepath = filepath.substring(dot + 1);
		}
	
		return filepath;
	}

	/**
	 * An empty array gives "". Otherwise the first element goes in alone and each later one
	 * follows a single space, so {"-i", "in.mp4"} gives "-i in.mp4".
	 */
	public static String joinWithSpaces(String[] strings)
	{
		StringBuffer 	buffer 	= 	new StringBuffer();
		int 			length 	= 	strings.length;
		
		if(length > 0)
		{
			buffer.append(strings[0]);
			for(int x = 1; x < length; x++)
			{
				buffer.append(" ");
				buffer.append(strings[x]);
			}
		}
		
		return buffer.toString();
	}

	/**
	 * Builds one of two about dialogs depending on PlaybackFlags.enabled. The first is a text
	 * message with rate and manual buttons. The second is a web view of the bundled free-version
	 * page with rate, buy and manual buttons. Both titles end with the app's version name, which
	 * is empty if the lookup fails.
	 */
	public static void showAboutDialog(Activity activity)
	{	
		if(PlaybackFlags.enabled == true) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			AlertDialog 		dialog	= builder.create();
	
			builder.setTitle(activity.getString(R.string.about_title) + " - " + Utility.getAppVersionName(activity));
			builder.setMessage(R.string.about_text_pro);
			builder.setPositiveButton(R.string.rate_app_button, 		new RateClickListener(activity, dialog));
			builder.setNegativeButton(R.string.USER_MANUAL, 			new ManualNegativeClickListener(activity, dialog));
			builder.setCancelable(true);
			builder.show();
	    }
	    else
	    {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	AlertDialog 		dialog 	= builder.create();
	    	
			builder.setTitle(activity.getString(R.string.about_title) + " - " + Utility.getAppVersionName(activity));
			WebView webView = new WebView(activity);
			webView.loadUrl("file:///android_asset/AboutFree/index.html");
			// AboutViewClient keeps links in the bundled page loading inside this dialog's view.
			webView.setWebViewClient(new AboutViewClient());
			builder.setView(webView);
			builder.setPositiveButton(R.string.rate_app_button, 			new RateFreeClickListener(activity, dialog));
			builder.setNegativeButton(R.string.buy_pro_version_button, 	new BuyClickListener(activity, dialog));
			builder.setNeutralButton(R.string.USER_MANUAL, 				new ManualNeutralClickListener(activity, dialog));
	        builder.setCancelable(true);
	        builder.show();
	    }
	}


	/**
	 * Sends the Uri as EXTRA_STREAM under the wildcard audio type, wrapped in a chooser so the
	 * user picks the receiving app on each share.
	 */
	public static void shareSoundFile(Activity activity, Uri soundFileUri)
	{
		Intent 	sendIntent = new Intent(Intent.ACTION_SEND); 		 		
		
		sendIntent.setType("audio/*"); 	
		sendIntent.putExtra(Intent.EXTRA_STREAM, soundFileUri);		 	
		activity.startActivity(Intent.createChooser(sendIntent, "Share Sound File"));
	}

	/**
	 * With a null listener the dialog offers only buy and cancel. With a listener it gets the "or
	 * try" title and a neutral button that forwards beginTimeIndex to input.onSelected.
	 */
	public static void showBuyProDialog(Activity activity, TryActionListener input, int beginTimeIndex)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		AlertDialog 		dialog 	=  builder.create();
				
		if(input == null)
		{
			builder.setTitle(R.string.buy_androvid_pro_title);
		}
		else
		{
			builder.setTitle(R.string.buy_androvid_pro_or_try_title);
		}

		WebView webView = new WebView(activity);
		webView.loadUrl("file:///android_asset/BuyPro/index.html");
		// BuyProViewClient keeps links in the bundled page loading inside the dialog's view.
		webView.setWebViewClient(new BuyProViewClient());
		builder.setView(webView);
		
		builder.setPositiveButton(R.string.buy_pro_version_button, 					new BuyProClickListener(activity, dialog));	
		// A null listener suffices for Cancel, since an AlertDialog button closes its dialog after
		// any click.
		builder.setNegativeButton(R.string.CANCEL, 									null);

		if(input != null)
		{
			builder.setNeutralButton(R.string.buy_androvid_pro_try_button_text, 		new TryProClickListener(input, beginTimeIndex, dialog));
		}
		
		builder.setCancelable(true);                   
		builder.show();
	}

	/**
	 * Shows the given text with a warning icon, an OK button that only closes the dialog, and a
	 * buy-pro button handled by ActivityDismissClickListener.
	 */
	public static void showWarningDialog(Activity activity, String warning)
	{
		AlertDialog.Builder 	builder = new AlertDialog.Builder(activity);
		AlertDialog 			dialog 	=  builder.create();

		builder.setTitle(R.string.warning);
		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setMessage(warning);
		builder.setNegativeButton(R.string.OK, 							null);
		builder.setPositiveButton(R.string.buy_pro_version_button, 		new ActivityDismissClickListener(activity, dialog));
		builder.setCancelable(true);
		builder.show();
	}


	/**
	 * Needs only a Context, and callers such as buyProVersion pass their Activity. It shows the
	 * message under the warning title with a single OK button.
	 */
	public static void showMessageDialog(Context context, String message)
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.create();
	
	    builder.setTitle(R.string.warning);
		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setMessage(message);
	    builder.setNegativeButton(R.string.OK, null);
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Catches every Throwable from dismiss(), such as one for a window no longer attached, so the
	 * button handlers that call it never fail at this step.
	 */
	public static void dismissDialog(DialogInterface dialog)
	{
		try
		{
			dialog.dismiss();
		}
		catch(Throwable t)
		{}
	}

	// returns false if in given folder there is not enough space left.
	public static boolean hasEnoughSpaceOnPath(Context context, int neededSpaceInBytes, String path) 
	{
		// Starts true, so a path StatFs cannot measure counts as having room; only a successful
		// measurement can turn the result false.
		boolean hasSpaceLeft = true;

		try
		{
			StatFs 				fs 				= new StatFs(path);	
			fs.restat(path);

			AndroVidLog.debug("SPACE on " + path + ": " + (long)fs.getAvailableBlocks() * fs.getBlockSize());
			// The long cast comes before the multiplication, so 3,000,000 blocks of 4096 bytes
			// (about 12 GB) do not overflow int. Space exactly equal to the need counts as not
			// enough.
			long    			availableSpace 	=  	(long)fs.getAvailableBlocks() * fs.getBlockSize();
			if(availableSpace <= neededSpaceInBytes)
			{
				hasSpaceLeft = false;
			}
		} 
		catch(Exception e)
		{
			String message = "Exception in hasEnoughSpaceOnPath, path:" + path;
			// only the first few failures are reported
			if(context != null && AppRater.getCrashCount(context) < 3)
			{
				try
				{
					AndroVidLog.debug("Utility.reportAndrovidException, crash count=" + AppRater.getCrashCount(context));
					// The report wraps the original exception in a VideoException carrying the
					// path. The count is bumped only after the report call returns, so reports
					// stop once the stored count reaches 3.
					ACRA.getErrorReporter().handleSilentException(new VideoException(message, e));
					AppRater.incrementCrashCount(context);
				}
				catch(Throwable te)
				{
					// ignore
				}
			}
		}

		return hasSpaceLeft;
	}


	/**
	 * Copies by running a shell cat through the native wrapper. Success means that the target has
	 * content afterwards: the shell's redirection creates it empty even when the source is missing.
	 */
	public static boolean copyFile(String pathFrom, String pathTo)
	{
		// Both paths are single-quoted for the shell, so spaces or quotes in names reach cat
		// literally. Success is judged only by length, so an empty source also yields false.
		String 		copyFileCmd =	"cat " + shellQuote(pathFrom) + " > " + shellQuote(pathTo);		

		NativeWrapper.getInstance().runSystemCommand(copyFileCmd);

		File fileCheck = new File(pathTo);
		
		return fileCheck.length() > 0;
	}

	/**
	 * Math.round gives a long from 0 to Integer.MAX_VALUE, and the int cast keeps it exact because
	 * it never exceeds int range.
	 */
	public static int randomInt()
	{
		return (int)Math.round(Math.random() * Integer.MAX_VALUE);
	}

	/**
	 * Always shows hours and three millisecond digits, so 3725042 gives "01:02:05.042". The last
	 * field is millis minus the whole seconds in milliseconds, that is the remainder below 1000.
	 */
	public static String formatTimestampMillis(int millis)
	{
		int			durationInSeconds	= millis / 1000;
		int 		minutes 			= durationInSeconds / 60;
		int 		seconds 			= durationInSeconds % 60;
		int			hours				= minutes / 60;
		minutes = minutes % 60;
		
		return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis - (durationInSeconds * 1000));
	}

	/**
	 * Cuts at the last slash: "/a/b/clip.mp4" gives "/a/b", and "/a/b/" gives "/a/b". A path whose
	 * only slash is at index 0, or that has none, comes back unchanged, and null gives "".
	 */
	public static String getParentPath(String inputFilePath)
	{
		String outputFilepath = inputFilePath;
		
		if(outputFilepath == null){
			outputFilepath = "";
		}
		else{
			int slash = outputFilepath.lastIndexOf('/');
			if(slash > 0)
				outputFilepath = outputFilepath.substring(0, slash);
		}
		
		return outputFilepath;
	}

	/**
	 * Landscape gets FLAG_FULLSCREEN; portrait and any other orientation value get
	 * FLAG_FORCE_NOT_FULLSCREEN. Each branch also clears the opposite flag, so calling it again
	 * after a rotation never leaves both set.
	 */
	public static void applyFullscreenOrientation(Activity activity)
	{
		int 	orientation		=	activity.getResources().getConfiguration().orientation;
		activity.getResources().getConfiguration();

		Boolean landscapeScreen	=	(orientation == Configuration.ORIENTATION_LANDSCAPE);

		if(landscapeScreen)
		{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else
		{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Sends the file Uri as EXTRA_STREAM with a video type to an explicitly named uploader
	 * component, wrapped in a chooser.
	 */
	public static void shareVideoToYouTube(Activity activity, Uri videoFileUri)
	{
		Intent 	sendIntent = new Intent(Intent.ACTION_SEND);

		sendIntent.setType("video/*");
		sendIntent.setComponent(new ComponentName("com.google.android.apps.uploader", "com.google.android.apps.uploader.youtube.YouTubeSettingsActivity"));
		
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		sendIntent.putExtra(Intent.EXTRA_STREAM, videoFileUri);
		activity.startActivity(Intent.createChooser(sendIntent, "Share video using"));
	}

	/**
	 * The listener is attached before scanFile starts, so it is in place when the scanner reports
	 * the file; the sharing itself is left to YouTubeShareAction.
	 */
	public static void scanAndShareVideo(Activity activity, String filePath)
	{
		SingleMediaScanner scanner = new SingleMediaScanner(activity);

		scanner.setListener(new YouTubeShareAction(filePath, activity));
		scanner.scanFile(filePath);
	}	

	/**
	 * Unlike hasEnoughSpaceOnPath, this reports on every call with no crash-count cap. A null
	 * context only skips the count increment, and any failure while logging or reporting is
	 * swallowed.
	 */
	public static void logAndReportError(Context context, String message)
	{
		try
		{
			AndroVidLog.error(message);
			ACRA.getErrorReporter().handleSilentException(new FfmpegException());
			if(context != null)
				AppRater.incrementCrashCount(context);
		}
		catch(Throwable t)
		{}
	}


	/**
	 * Does nothing when the source file is missing.
	 */
	public static void renameFile(String srcFilepath, String trgFilepath)
	{
		File file = new File(srcFilepath);
		
		if(file.exists()){
			file.renameTo(new File(trgFilepath));
		}

	}

	/**
	 * Returns a new array of the same length holding the same String references; a zero-length
	 * input gives a zero-length array.
	 */
	public static String[] copyArray(String[] inputArray)
	{
	   String outputArray[] = new String[inputArray.length];
	   for(int fromIndex = 0; fromIndex < inputArray.length; ++fromIndex)
	   {
		  outputArray[fromIndex] = inputArray[fromIndex];
	   }
	   return outputArray;
	}

	/**
	 * From API level 8 it returns the shared DCIM directory; older releases lack
	 * getExternalStoragePublicDirectory, so they get the external storage root.
	 */
	public static String getDefaultMediaDirectory()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		else
			return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * "/a/b/clip.mp4" gives "clip", and "clip.mp4" gives "clip". A name without a dot is returned
	 * whole, so "/a/clip" and "/a.b/clip" give "clip".
	 */
	public static String getFileNameWithoutExtension(String inputFilePath)
	{
		String outputFilepath = inputFilePath;
		
		if(inputFilePath == null){
			outputFilepath = "";
		}
		else
		{
			try{
			
			int dot 	= 	inputFilePath.lastIndexOf('.');			
			int slash	=	inputFilePath.lastIndexOf('/');
			
			// A dot before the last slash belongs to a directory, so it is ignored and the whole
			// last segment is kept.
			if(slash > 0 && dot > 0)
			{
				if(slash + 1 <= dot && dot <= inputFilePath.length())
				{
					outputFilepath = inputFilePath.substring(slash + 1, dot);
				}
				else
				{
					outputFilepath = inputFilePath.substring(slash + 1);
				}
			}
			else if(slash < 0 && dot > 0)
			{
				outputFilepath = inputFilePath.substring(0, dot);
			}
			else if(slash > 0 && dot < 0)
			{
				outputFilepath = inputFilePath.substring(slash + 1);
			}
			
			}catch(Throwable t)
			{
				AndroVidLog.error("Utility.getFileNameWithoutExtension, filepath: " + inputFilePath);
			}
		}
		
		return outputFilepath;
	}

    /**
     * Tries the store intent for the current PlaybackFlags mode first. startActivity throws when
     * no installed app handles that intent, which sends control to the web page fallback and, past
     * that, to a message dialog.
     */
    public static void buyProVersion(Activity activity)
    {
            boolean success = false;

            if (PlaybackFlags.currentMode == PlaybackFlags.modeDefault )
            {
                    // try native market intent first
                    try
                    {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                            Uri.parse("market://details?id=com.melletro")));
                            success = true;
                    }
                    catch(Exception e)
                    {
                            AndroVidLog.error("Utility.buyProVersion: " + e.getMessage()); 
                    }
            }
            else if (PlaybackFlags.currentMode == PlaybackFlags.modeAlt)
            {
                    // try amazon specific intent
                    try
                    {				    
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                            Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.melletro")));
                            success = true;						
                    }
                    catch(Exception e)
                    {
                            AndroVidLog.error("Utility.buyProVersion: " + e.getMessage()); 
                    }
            }

            if(success == false)
            {
                    // try if we can go to the website then
                    try
                    {
                            if (PlaybackFlags.currentMode == PlaybackFlags.modeDefault )
                            {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.melletro")));
                            }
                            success = true;
                    }
                    catch(Exception e)
                    {
                            AndroVidLog.error("Utility.buyProVersion: " + e.getMessage()); 
                    }
            }

            if(success == false)
            {
                    Utility.showMessageDialog(activity, "Error: Cannot start the activity!'");
            }
    }

    /**
     * Shares a copy in the temp directory, named by a random number from 0 to 999999 plus the
     * original extension, and registers it with TempFileManager for deletion. If the copy fails,
     * the original path is shared instead. "photo.PNG" goes out as image/png, and every other
     * extension goes out as image/jpeg.
     */
    public static void shareImage(Activity activity, String imageFilePath)
    {
            String imageExtension 		= Utility.getFileExtension(imageFilePath);	
            String tempFilepath 		= 	StorageManager.getInstance().getTempDirPath()
                                            + "/"  
                                                    + ((int) (Math.random() * 1000000)) + "." 
                                                            +  imageExtension;
            if(Utility.copyFile(imageFilePath, tempFilepath)){
                    TempFileManager.getInstance().registerForDeletion(tempFilepath);
                    imageFilePath = tempFilepath;
            }

            AndroVidLog.debug("ImageUtility.shareImage: " + imageFilePath);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // Uri.fromFile yields a file-scheme Uri for whichever path, copy or original, survived
            // the step above.
            Uri imageUri = Uri.fromFile(new File(imageFilePath));

            if(imageExtension.equalsIgnoreCase("png"))
                    sendIntent.setType("image/png");
            else
                    sendIntent.setType("image/jpeg");

            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            activity.startActivity(Intent.createChooser(sendIntent, "Share image using"));
    }

    /**
     * The target is deleted first because File.renameTo is not guaranteed to replace an existing
     * file. If the source is missing, the target is still deleted and nothing takes its place.
     */
    public static void replaceFile(String filePathSrc, String filePathTrg)
    {
            Utility.deleteFile(filePathTrg);
            Utility.renameFile(filePathSrc, filePathTrg);
    }

    /**
     * Follows the same store, web and message order as buyProVersion, but every branch also checks
     * PlaybackFlags.enabled to choose between two app listings.
     */
    public static void rateFreeVersion(Activity activity)
    {
            boolean success = false;

            if (PlaybackFlags.currentMode == PlaybackFlags.modeDefault )
            {						
                    // try native market intent first
                    try
                    {
                            if(PlaybackFlags.enabled == true) 
                            {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                            Uri.parse("market://details?id=com.melletro")));
                            }
                            else
                            {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                            Uri.parse("market://details?id=com.androvid")));
                            }
                            success = true;					
                    }
                    catch(Exception e)
                    {
                            AndroVidLog.error("Utility.rateFreeVersion: " + e.getMessage()); 
                    }
            }
            else if (PlaybackFlags.currentMode == PlaybackFlags.modeAlt)
            {
                    // try amazon specific intent
                    try
                    {
                            if(PlaybackFlags.enabled == true) 
                            {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                            Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.melletro")));
                            }
                            else
                            {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                            Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.androvid")));
                            }		
                            success = true;					
                    }
                    catch(Exception e)
                    {
                            AndroVidLog.error("Utility.rateFreeVersion: " + e.getMessage()); 
                    }
            }

            if(success == false)
            {
                    // try if we can go to the website then
                    try
                    {
                            if (PlaybackFlags.currentMode == PlaybackFlags.modeDefault )
                            {			
                                    if(PlaybackFlags.enabled == true) 
                                    {
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                                            Uri.parse("https://play.google.com/store/apps/details?id=com.melletro")));
                                    }
                                    else
                                    {
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                                            Uri.parse("https://play.google.com/store/apps/details?id=com.androvid")));
                                    }
                            }
                            success = true;
                    }
                    catch(Exception e)
                    {
                            AndroVidLog.error("Utility.rateFreeVersion: " + e.getMessage()); 
                    }
            }

            if(success == false)
            {
                    Utility.showMessageDialog(activity, "Error: Cannot start the activity!'");
            }
    }

    /**
     * Only asks for confirmation: Yes hands the path and activity to FinishActivityClickListener,
     * and No cancels through CancelClickListener.
     */
    public static void confirmDeleteImage(Activity activity, String imageFilePath)
    {
            AndroVidLog.debug("ImageUtility.deleteImage: " + imageFilePath);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.IMAGE_DELETE_CONFIRMATION))
                            .setCancelable(true)
                            .setPositiveButton(activity.getString(R.string.YES),            
                                            new FinishActivityClickListener(imageFilePath, activity))
                            .setNegativeButton(activity.getString(R.string.NO), new CancelClickListener());
            AlertDialog alert = builder.create();
            alert.show();
    }

    /**
     * Shows the bundled change-log page in a web view whose ChangeLogViewClient keeps clicked
     * links inside it, with a single OK button handled by DismissClickListener.
     */
    public static void showChangeLog(Activity activity)
    {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog         dialog  = builder.create();

            builder.setTitle(activity.getString(R.string.CHANGE_LOG));
            WebView webView = new WebView(activity);

            String urlpath = String.format("file:///android_asset/ChangeLogs/log.html");
            webView.loadUrl(urlpath);
            webView.setWebViewClient(new ChangeLogViewClient());
            builder.setView(webView);

            builder.setPositiveButton(R.string.OK,                              new DismissClickListener(dialog));
            builder.setCancelable(true);
            builder.show();
    }
	
	public static boolean fileExists(String filePath)
	{
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * Reads versionName from this app's own package info. Any exception, such as a failed package
	 * lookup, yields "", so callers can append it to a title without a check.
	 */
	private static String getAppVersionName(Activity activity)
	{
		String versionName = "";

		try 
		{
		    versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;	    
		} 
		catch ( Exception e ) 
		{
		}	    

		return versionName;

	}	

	/**
	 * A file that exists but holds zero bytes counts as empty, as does a missing one.
	 */
	public static boolean isNonEmptyFile(String filePath)
	{
	    boolean    nonEmpty = false;
	    
	    File file = new File(filePath);
	    if(file.exists() && file.length() > 0)
	        nonEmpty = true;
	    
	    return nonEmpty;
	}

	/**
	 * "/a/b/clip.mp4" gives "clip.mp4"; a path with no slash comes back unchanged.
	 */
	public static String getFileName(String inputFilePath)
	{
		if(inputFilePath == null)
			return "";
		return inputFilePath.substring(inputFilePath.lastIndexOf('/') + 1);
	}

	/**
	 * "/a/clip.mp4" with "3gp" gives "/a/clip.3gp". The extension is given without its dot.
	 */
	public static String changeExtension(String inputFilePath, String extension)
	{
		// A name with no dot just gets the extension appended because removeExtension leaves it
		// whole, and null becomes "" so "3gp" gives ".3gp".
		return removeExtension(inputFilePath) + "." + extension;
	}

	/**
	 * Drops the last dot and what follows, so "/a/clip.mp4" gives "/a/clip". A dot at index 0, as
	 * in ".nomedia", is not treated as an extension, and null gives "".
	 */
	public static String removeExtension(String inputFilePath)
	{
		String outputFilepath = inputFilePath;
		
		if(outputFilepath == null){
			outputFilepath = "";
		}
		else{
			int dot 	= 	outputFilepath.lastIndexOf('.');			
			if(dot > 0)
				outputFilepath = outputFilepath.substring(0, dot);
		}
		
		return outputFilepath;
	}

	/** Returns true, if file was deleted successfully. */
	public static boolean deleteFile(String filePath)
	{
	    // Success means the file is absent afterwards, so a path that never existed also returns
	    // true; a null path only logs a warning and returns false.
	    boolean fileDeleted = false;
	    
	    if(filePath == null)
	    {
	    	AndroVidLog.warn("AndroVid", "Utility.deleteFile, filepath is null!!");
	    }
	    else
	    {
		    File file = new File(filePath);
		    if(file.exists())
		        file.delete();
		    
		    if(!file.exists())
		        fileDeleted = true;
	    }
	    
	    return fileDeleted;
	}

	/**
	 * A missing file returns false without the permission checks being reached.
	 */
	public static boolean isFileReadWritable(String filePath)
	{
	    File file = new File(filePath);
	    if(file.exists() && file.canRead() && file.canWrite())
	        return true;
	    else
	        return false;
	}

    /**
     * Parses the digits before the first "x", so "640x480" gives 640. Without an "x", indexOf
     * returns -1 and substring throws, and the caught error leaves -1; null or "" also gives -1.
     */
    public static int getWidthFromResolution (String resolutionString)
    {
            int width = -1; // error value..
            if (resolutionString != null && resolutionString.length() > 0) 
            {
                    // take width only, with format: widthxheight, where e.g. width=640, height=480
                    int end = resolutionString.indexOf("x");
                    try {
                            width = Integer.parseInt(resolutionString.substring(0,end));
                    } catch (Throwable x) {
                            AndroVidLog.error("VideoResolutionSelectionDialog.getWidthFromResolutionStr, exception getting height: " + x.getMessage());
                    }
            }
            return width;		
    }

    /**
     * Parses everything after the first "x", so "640x480" gives 480. Without an "x" the start
     * becomes 0 and the whole string is parsed, so "480" gives 480 and "abc" gives -1.
     */
    public static int getHeightFromResolution(String resolutionString)
    {
            int height = -1; // error value..
            if (resolutionString != null && resolutionString.length() > 0) {
                    // take height only, with format: widthxheight, where e.g. width=640, height=480
                    int start = resolutionString.indexOf("x") + 1;
                    try {
                            height = Integer.parseInt(resolutionString.substring(start));
                    } catch (Throwable x) {
                            AndroVidLog.error("VideoResolutionSelectionDialog.getHeightFromResolutionStr, exception getting height: " + x.getMessage());
                    }
            }
            return height;
    }
    
    /** 
     * Escapes commas and single quotes in a filter string.
     */
    public static String escapeFilterString(String input) 
    {
    	// Each comma becomes backslash-comma, and once the Java escapes are resolved each single
    	// quote becomes three backslashes followed by the quote: a,b'c gives a\,b\\\'c.
    	String result = input.replace(",", "\\,");
    	result = result.replace("'", "\\\\\\'");

    	return result;
    }

	// Wraps the path in single quotes so the shell takes it literally.
	private static String shellQuote(String oldPath)
	{
		// Inside single quotes the shell treats only a closing quote specially, so each ' becomes
		// '\'' (close, escaped quote, reopen), turning it's into 'it'\''s'.
		String newPath = oldPath.replace("'", "'\\''");
		newPath = "'" + newPath + "'";
		return newPath;
	}
}
