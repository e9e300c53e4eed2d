/*
 * A SurfaceView that plays one media URI through a MediaPlayer, keeps the video's aspect ratio,
 * and acts as the PlayerControl for a SimpleMediaController. setVideoPath and surfaceCreated both
 * call openVideo, which builds a fresh player wired to this package's listener classes and
 * prepares it asynchronously. Those listeners write back into the package-private fields here.
 * Until preparation ends, seekTo and start only record pendingSeek and playWhenReady, which
 * PreparedListener or SurfaceCallback apply later. Key and trackball input toggles playback or the
 * controls, and touches are forwarded to a client listener.
 */
package com.melletro.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.videokit.TouchEventListener;

/**
 * Displays a video on a SurfaceView, playing it through a MediaPlayer.
 */

public class ZeoVideoView extends SurfaceView implements OnSeekCompleteListener, PlayerControl
{
	private Context context = null;
	private TouchEventListener touchListener = null;
	private OnSeekCompleteListener seekCompleteListener = null;

    // Duration in ms
	private int duration;
	
    // Set once the media player is prepared
	boolean prepared;
	
    // Width of video frame in pixels
	int videoWidth;
	
    // Height of video frame in pixels
	int videoHeight;
	
    // Current width of the surface
	int surfaceWidth;
	
    // Current height of the surface
	int surfaceHeight;
	
    // Associates a SimpleMediaController with the ZeoVideoView
	SimpleMediaController mediaController;

    // Invoked when end-of-media is reached
	OnCompletionListener completionListener;
	
    // Invoked when player is ready to play

	OnPreparedListener preparedListener;
	
    // Current buffer percentage
	int bufferPercent;
	
    // Invoked when a media error occurs
	OnErrorListener errorListener;
	
    // Set if play should start once video is ready
	boolean playWhenReady;
	
    // Seek position to apply once the player is prepared
	int pendingSeek;



	public ZeoVideoView(Context context)
	{
		super(context);

		this.context = context;
        initView();	
	}

    public ZeoVideoView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        this.context = context;
        initView();
    }

    public ZeoVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;
        initView();
    }

    private void initView()
    {
        videoWidth = 0;
        videoHeight = 0;
        // Field initializers run right after the superclass constructor, so surfaceCallback
        // already exists when it is registered here.
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }   
    
	final void openVideo()
    {
		if ((videoUri == null) || (surfaceHolder == null))
		{
			return;
		}
		
		// Tell any currently attached music playback service to pause.
        {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            context.sendBroadcast(i);
        }		
        
        // reset the media player engine and then create a new instance
        if (mediaPlayer != null)
        {
        	// Each open discards the previous player, so listeners and state from an earlier URI
        	// never reach the new one.
        	try
        	{
        		 mediaPlayer.reset();
        		 mediaPlayer.release();
	             mediaPlayer = null;
        	}
        	catch (Throwable ex)
        	{
        		AndroVidLog.error("ZeoVideoView.openVideo, Exception caught");
        	}
        }
        
        try
        {        	
            mediaPlayer = new MediaPlayer();

            try
            {
                mediaPlayer.setOnPreparedListener(preparedHandler);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnSeekCompleteListener(this);

            	// prepared and duration are reset before the data source is set, so the accessors
            	// report not-ready until PreparedListener runs.
            	prepared = false;
                duration = -1;
                
                // listener of when the playback has finalized
                mediaPlayer.setOnCompletionListener(completionHandler);
	            mediaPlayer.setOnErrorListener(errorHandler);
	            mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);

	            bufferPercent = 0;

                mediaPlayer.setDataSource(context, videoUri);
	            mediaPlayer.setDisplay(surfaceHolder);
	            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	            mediaPlayer.setScreenOnWhilePlaying(true);

	            // Returns at once; PreparedListener receives the result later, or ErrorListener
	            // receives a failure.
	            mediaPlayer.prepareAsync();
	            
            	// attachController skips when the player or the controller is null. Calling it
            	// here and in setMediaController covers both orders of setting the controller and
            	// opening the video.
            	attachController();
            }
            catch (Exception ex)
            {
            	// After a failure here the player stays non-null but is never prepared; the error
            	// goes to the error handler as a playback error does.
            	AndroVidLog.warn("ZeoVideoView.initializeMediaPlayer, exception: " + ex.toString());
            	errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
        catch (IllegalArgumentException ex)
        {
            AndroVidLog.warn("MediaPlayer.openVideo - Unable to open content: " + videoUri + ex.toString());
        }
		
    }
    
    private void attachController()
    {
    	if ((mediaPlayer == null) || (mediaController == null))
    	{
    		return;
    	}

        mediaController.setMediaControl(this);
    }
    
    /**
     * Calls the player directly, unlike start and pause, so playWhenReady is left untouched.
     * Callers must ensure mediaPlayer is non-null.
     */
    private void togglePlayPause()
    {
    	if (mediaPlayer.isPlaying())
    	{
    		mediaPlayer.pause();
    		if (mediaController != null)
    		{
    			mediaController.hide();
            }
        }
        else
    	{
    		mediaPlayer.start();
    		if (mediaController != null)
    		{
    			mediaController.show();
            }
        }
    }   

    @Override
	public final int getDuration()
	{
		// The duration is read from the player and cached once positive. When the player is not
		// prepared, the cache is reset to -1, which is also what the caller gets.
		if (mediaPlayer != null && prepared)
    	{
			if (duration > 0)
	        {
	            return duration;
	        }

	        try
	        {
	        	// A failed read leaves the cached value, -1 right after openVideo, so a later call
	        	// tries again.
	        	duration = mediaPlayer.getDuration();
	        }
	        catch (Throwable ex)
	        {
	        	AndroVidLog.error("ZeoVideoView.getDuration, exception: " + ex.getMessage());
	        }
	        
	        return duration;
    	}
		
		duration = -1;
    	return duration;
	}

    @Override
	public final void seekTo(int msec)
	{
        // Before preparation the request is only stored, and a later call overwrites it. Since 0
        // means no pending seek, a seek to the start made before preparation does nothing.
        if ((mediaPlayer == null) || !prepared)
        {
            AndroVidLog.warn("ZeoVideoView::seekTo, NOT PREPARED");
            pendingSeek = msec;
            return;
        }

        // Re-registered before each seek so its completion reaches onSeekComplete and the client's
        // listener.
        mediaPlayer.setOnSeekCompleteListener(this);

        try
        {
            mediaPlayer.seekTo(msec);
        }
        catch (Throwable ex)
        {
            AndroVidLog.error("ZeoVideoView.seekTo exception raised: " + ex.getMessage());
        }
	}

    public final void setOnCompletionListener(OnCompletionListener listener)
    {
        completionListener = listener;
    }

    public final void setOnPreparedListener(OnPreparedListener listener)
    {
        preparedListener = listener;
    }

    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener)
    {
        seekCompleteListener = listener;
    }
    
    public final void setMediaController(SimpleMediaController controller)
    {
        mediaController = controller;
        // Attaching works here only once a player exists; otherwise openVideo does it.
        attachController();
    }
    
    public final void setTouchListener(TouchEventListener listener)
    {
    	touchListener = listener;
    }
    
    public final void setVideoPath(String path)
    {
        videoUri = Uri.parse(path);
        // Both deferred requests are cleared before opening, so seekTo or start must be called
        // after setVideoPath to apply to the new video.
        playWhenReady = false;
        pendingSeek = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private Uri videoUri;

    @Override
	public final int getCurrentPosition()
	{
        try
        {
            if (mediaPlayer != null && prepared)
            {
                return mediaPlayer.getCurrentPosition();
            }
        }
        catch (Throwable ex)
        {
        	AndroVidLog.error("ZeoVideoView.getCurrentPosition, exception: " + ex.getMessage());
        }

        return 0;
	}

    @Override
	public final boolean isPlaying()
    {
    	if (mediaPlayer == null || !prepared)
    	{
    		return false;
    	}

    	try
    	{
    		return mediaPlayer.isPlaying();
    	}
    	catch (Exception ex)
    	{
    		return false;
    	}
	}

    @Override
	public final int getBufferPercentage()
	{
        if (mediaPlayer != null)
        {
            // The last value BufferingListener stored, reset to 0 by openVideo; the result is 0
            // when there is no player.
            return bufferPercent;
        }

        return 0;
	}

    // Returns mediaplayer being used
    public final MediaPlayer getMediaPlayer()
    {
    	return mediaPlayer;
    }
    
    public final void stopPlayback()
    {
    	try
    	{
	    	if (mediaPlayer != null)
	    	{
	    		if (mediaPlayer.isPlaying())
	    		{
		            mediaPlayer.stop();
	    		}
	
	            mediaPlayer.release();
	            // After release, start only sets playWhenReady. The video plays again only after
	            // openVideo builds a new player.
	            mediaPlayer = null;
	        }
    	}
    	catch (Throwable ex)
    	{
    		AndroVidLog.error("ZeoVideoView.stopPlayback, Exception caught");
    	}
    }
    
    public final void start()
    {
    	try
    	{
	        if (mediaPlayer != null && prepared)
	        {
	            mediaPlayer.start();
	            // Cleared so that the prepare and surface callbacks do not start playback a second
	            // time.
	            playWhenReady = false;
	        	
	        	if (mediaController != null)
	            {
	        		mediaController.show();
	            }
	        }

	        // if video is invalid (ie, not yet prepared) then when it becomes prepared, it will start automatically since we set this flag
	        else
	        {
	        	playWhenReady = true;
	        }
    	}
    	catch (Throwable ex)
    	{
    		AndroVidLog.error("ZeoVideoView.start, exception: " + ex.getMessage());	
    	}
    }

    public final void pause()
    {
        if (mediaPlayer != null && prepared)
        {
        	try
        	{
	            if (mediaPlayer.isPlaying())
	            {
	                mediaPlayer.pause();
	            }
        	}
        	catch (Throwable ex)
        	{
        		AndroVidLog.error("ZeoVideoView.pause, exception: " + ex.getMessage());
        	}
        }
        
        // Cleared whether or not the player was prepared, so pause also cancels a start requested
        // before preparation.
        playWhenReady = false;
    }
    
    // Returns true if media is prepared and ready for playback
    public final boolean isPrepared()
    {
    	return prepared;
    }

	MediaPlayer mediaPlayer = null;

    SurfaceCallback surfaceCallback = new SurfaceCallback(this);

    SurfaceHolder surfaceHolder = null;

    // Called to indicate the video is ready to be played.
    OnPreparedListener preparedHandler = new PreparedListener(this);

    /**
     * Refits the surface whenever the player reports new frame dimensions. requestLayout makes
     * onMeasure recompute the aspect fit, and SurfaceCallback applies deferred requests once the
     * surface reports this size.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener()
    {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
        {
            // Reads the size from the player rather than from the callback arguments; a zero
            // dimension leaves the surface size unchanged.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            if (videoWidth != 0 && videoHeight != 0)
            {
                // !!! set the size of the holder surface!
                getHolder().setFixedSize(videoWidth, videoHeight);
                requestLayout();
            }
        }
    };
    
    private OnCompletionListener completionHandler = new CompletionListener(this);

    private OnErrorListener errorHandler = new ErrorListener(this);
    
    private OnBufferingUpdateListener bufferingHandler = new BufferingListener(this);
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    		// Before preparation, and for the back, volume, menu and call keys, nothing is done
    		// here and the key goes straight to the superclass.
    		if (!prepared || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
				keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_ENDCALL)
    		{
    			// NOP
    		}
    		else if (mediaPlayer != null && mediaController != null)
    		{
    			// Play/pause keys toggle through pause and start, which keeps playWhenReady
    			// consistent, and are consumed by returning true. Every other path below also
    			// passes the key to the superclass.
    			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
    			{
    				if (mediaPlayer.isPlaying())
    				{
    					pause();
    					mediaController.show();
    				}
    				else
    				{
    					start();
    				}
    				
    				return true;
                }
    			else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying())
    			{
    				pause();
                    mediaController.hide();
                }
    			else
    			{
    				// Any other key shows or hides the controls; it leaves playback as it is.
    				if (mediaController.showing) mediaController.hide(); else mediaController.show();
                }
    		}
    	
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize returns the spec's size when the parent gives an exact or maximum size,
        // and the video size when the spec is unspecified.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0)
        {
        	// Cross-multiplying compares aspect ratios without division, and the dimension that is
        	// too large is shrunk. A 1920x1080 video in 1000x1000 gives 1920000 > 1080000, so the
        	// height becomes 1000*1080/1920 = 562.
        	if ( videoWidth * height  > width * videoHeight )
        	{
        		height = width * videoHeight / videoWidth;
            }
        	else if ( videoWidth * height  < width * videoHeight )
        	{
        		width = height * videoWidth / videoHeight;
            }
        }

        AndroVidLog.verbose("AndroVid", "setting size: " + width + "x" + height);
        setMeasuredDimension(width, height);
    }
    
    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
    	AndroVidLog.debug("AndroVid", "ZeoVideoView::onSeekComplete");
    	if (seekCompleteListener != null)
        {
    		seekCompleteListener.onSeekComplete(mp);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
    	AndroVidLog.verbose("AndroVid", "TOUCH EV: " + ev.getAction());
    	if (touchListener != null)
        {
    		// The client listener sees every touch but cannot consume it; the superclass result is
    		// returned.
    		touchListener.onMotionEvent(ev);
        }
    	
    	return super.onTouchEvent(ev);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev)
    {
    	AndroVidLog.verbose("AndroVid", "TRACKBALL EV: " + ev.getAction());

    	// Once prepared, each trackball event toggles playback; the event returns false, so it is
    	// not consumed.
    	if (prepared && mediaPlayer != null)
    	{
    		togglePlayPause();
        }
    	
    	return false;
    }
}
