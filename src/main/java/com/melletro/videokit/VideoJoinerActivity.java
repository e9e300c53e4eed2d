/*
 * Lets the user arrange a sequence of videos, optionally pick a music track, and merge them
 * through ffmpeg actions run by the shared FfmpegActionProcessor. The perform-join menu item
 * compares the videos' resolution, container, codecs and rotation and picks a joinMode. Compatible
 * videos are joined directly; otherwise they are first transcoded, scaled or audio only, into
 * temporary files that are then joined. With music, dialog 22 is shown, and onDone or
 * onResolutionChosen start the later steps; the joined file then goes to AudioMixHandler.
 * Completions arrive in onActionComplete, which tells the steps apart by comparing unique ids with
 * currentTask and transcodeTask.
 */
package com.melletro.videokit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melletro.codec.CommandListBuilder;
import com.melletro.codec.ConversionPlanner;
import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.TempFileManager;
import com.melletro.dialogs.Utility;
import com.melletro.ffmpeg.ActionCallback;
import com.melletro.ffmpeg.FfmpegAction;
import com.melletro.ffmpeg.FfmpegActionProcessor;
import com.melletro.ffmpeg.MultipleFileProcessAction;
import com.snod.otxw.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as listener for the processor's actions, for the resolution choice and for the audio mix,
 * so every later step reports back into the fields below.
 */
public class VideoJoinerActivity extends SherlockActivity implements ActionCallback, ResolutionListener, AudioMixCallback
{
	// 0: join as is, 1/3/5: with a music track, 2/4: videos need transcoding first
	private int joinMode = 0;

	private int maxVideos = 10;

	private int selectedIndex = 0;

	/**
	 * Paths written by the latest transcode action, read from the same builder that made it; they
	 * become the inputs of the follow-up join and are deleted once that join has produced its
	 * result.
	 */
	private List transcodeOutputList;  

	/**
	 * The join action last planned, whether of the original videos or of transcoded files;
	 * onActionComplete tests its id, and its state goes into the saved bundle.
	 */
	private FfmpegAction currentTask = null;

	/**
	 * Set by both the audio-only and the scaled transcode; when an action with its id completes,
	 * the files in transcodeOutputList are joined.
	 */
	private MultipleFileProcessAction transcodeTask = null;
	
	private ActionBar actionBar = null;
	
	private TextView musicFileNameText;
	
	/**
	 * Raw list of VideoInfo in merge order; the sequence views, dialogs 22 and 23 (element 0) and
	 * the saved state all read it.
	 */
	List videoList = new LinkedList();
	
	/**
	 * VideoInfo entries built for the transcoded files; cleared and refilled each time a transcode
	 * completes.
	 */
	private List joinedVideoList = new LinkedList();
	/**
	 * When non-null, both join paths skip the save-as dialog and the joined result is handed to
	 * the music mix.
	 */
	private AudioInfo audioTrack = null;
	
	/**
	 * Reset to null before each join and set only when the join output exists and is non-empty.
	 */
	private VideoInfo joinedVideo = null;
	/**
	 * Created in onCreate; setVolumes and onActionComplete call it without a null check.
	 */
	AudioMixHandler musicMixer;
	
	/**
	 * Left, right and delete buttons of every item, three per video, so hideSequenceButtons can
	 * hide them together.
	 */
	List<ImageButton> sequenceButtons = new LinkedList<ImageButton>();
	
	/**
	 * Swaps the video at index with its left neighbour; index 0 stays put. Example: [A,B,C] with
	 * index 2 removes C and inserts it at 1, giving [A,C,B]. Views are not rebuilt here.
	 */
	static void moveVideoLeft( VideoJoinerActivity activity, int index )
	{
		if( index != 0 )
		{
			VideoInfo info = (VideoInfo) activity.videoList.get( index );
			activity.videoList.remove( index );
			activity.videoList.add( index - 1, info );
		}
	}
	
	/**
	 * Inserts a second reference first and removes the original afterwards; the insert goes to
	 * index + 2 because the original still occupies index. Example: [A,B,C,D], index 0 →
	 * [A,B,A,C,D] → [B,A,C,D]. For the second-to-last item it is appended: [A,B,C], index 1 →
	 * [A,B,C,B] → [A,C,B]. The last item is not moved.
	 */
	static void moveVideoRight( VideoJoinerActivity activity, int index )
	{
		if( index != activity.videoList.size() - 1 )
		{
			VideoInfo info = (VideoInfo) activity.videoList.get( index );
			if( index == activity.videoList.size() - 2 )
			{
				activity.videoList.add( info );
				activity.videoList.remove( index );
			}
			else
			{
				activity.videoList.add( index + 2, info );
				activity.videoList.remove( index );
			}
		}
	}
	
	/**
	 * Recreates the whole strip from videoList: an add button tagged 0, one inflated item per
	 * video, then an add button tagged 1; an empty list shows only the tag-0 button. Old views and
	 * sequenceButtons entries are discarded, so rebuilding after each list change keeps the
	 * position tags equal to list indices.
	 */
	final void rebuildSequenceViews()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.video_join_sequence);
		layout.removeAllViews();
		sequenceButtons.clear();
		
		if( videoList.isEmpty() == false )
		{
			View addButton = createAddButton();
			addButton.setTag( 0 );
			layout.addView( addButton );

			for( int m = 0; m < videoList.size(); m++ )
			{
				VideoInfo info = (VideoInfo) videoList.get( m );
				View view = LayoutInflater.from(this).inflate( R.layout.video_join_item, null );

				view.setOnClickListener( new SequenceItemClickListener( this ) );

				TextView textVideoInfo = (TextView) view.findViewById( R.id.txt_video_info );
				textVideoInfo.setText( ActivityUtils.getVideoInfoString( info, true, false ) );

				ImageView imageVideoIcon = (ImageView) view.findViewById(R.id.video_thumbnail);
				imageVideoIcon.setImageBitmap( info.thumbnail );

				// All three buttons carry the list position m as their tag and start hidden.
				ImageButton leftButton = (ImageButton) view.findViewById( R.id.btn_video_left );
				leftButton.setTag( m );
				leftButton.setVisibility( View.INVISIBLE );
				sequenceButtons.add( leftButton );
				leftButton.setOnClickListener( new MoveLeftClickListener( this ) );

				ImageButton rightButton = (ImageButton) view.findViewById( R.id.btn_video_right );
				rightButton.setTag( m );
				rightButton.setVisibility( View.INVISIBLE );
				sequenceButtons.add( rightButton );
				rightButton.setOnClickListener( new MoveRightClickListener( this ) );

				ImageButton deleteButton = (ImageButton) view.findViewById( R.id.btn_video_delete );
				deleteButton.setTag( m );
				deleteButton.setVisibility( View.INVISIBLE );
				sequenceButtons.add( deleteButton );
				deleteButton.setOnClickListener( new DeleteClickListener( this ) );

				layout.addView(view);
			}
			View addButton2 = createAddButton();
			addButton2.setTag( 1 );
			layout.addView( addButton2 );
			
			// Children were replaced, so a new layout pass and redraw are requested.
			layout.requestLayout();
			layout.invalidate();
			HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.video_sequence_scroll);
			scrollView.invalidate();
		}
		else
		{
			View addButton = createAddButton();
			addButton.setTag( 0 );
			layout.addView( addButton );
		}
	}
	
	static void hideSequenceButtons( VideoJoinerActivity activity )
	{
		for( int m = 0; m < activity.sequenceButtons.size(); m++ )
		{
			activity.sequenceButtons.get( m ).setVisibility( View.INVISIBLE );
		}
	}
	
	/**
	 * Wrap-content size with layout weight 17; each click goes to a PickVideoClickListener for
	 * this activity.
	 */
	private View createAddButton()
	{
		ImageButton imageAdd = new ImageButton( this );
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f );
		imageAdd.setLayoutParams( params1 );
		imageAdd.setBackgroundResource( R.drawable.btn_video_add_selector );
		imageAdd.setOnClickListener( new PickVideoClickListener( this ) );
		return imageAdd;		
	}
	
	/**
	 * Joins videoList as it is (mode 0, or mode 1 through onDone) under progress dialog 16; the
	 * result comes back through onActionComplete.
	 */
	private void joinOriginalVideos()
	{
		AndroVidLog.debug( "VideoJoinerActivity.joinOriginalVideos" );

		joinedVideo = null;

		ConversionPlanner converter = new ConversionPlanner();
		// The processor receives a clone, so completion is matched later by getUniqueId() and not
		// by instance.
		currentTask = converter.createOutput( videoList );
		currentTask.setAudioAction( false );
		currentTask.setForPreview( false );
		currentTask.setProgressMessage( getString( R.string.MERGE_PROGRESS_MSG) );
		
		// With a music track no save-as dialog follows the join
		if( audioTrack!=null )
			currentTask.setCompletionDialogId( -1 );
		else
			currentTask.setCompletionDialogId( 13 );
		
		FfmpegActionProcessor.getInstance().processAction( this, currentTask.cloneAction(), 16 );
	}
	
	/**
	 * For videos that match in resolution, video codec and rotation but differ in container or
	 * audio codec (modes 4 and 5): one multi-file action with the audio flag set, whose completion
	 * triggers the join of its outputs.
	 */
	private void transcodeVideosAudioOnly()
	{
		AndroVidLog.debug( "VideoJoinerActivity.transcodeVideosAudioOnly" );
		
		CommandListBuilder commandListBuilder = new CommandListBuilder();
		transcodeTask = commandListBuilder.generateCommands( videoList );
		transcodeTask.setAudioAction( true );
		transcodeTask.setForPreview( false );
		transcodeTask.setProgressMessage( getString( R.string.PREPARING ) );
		// No save-as dialog after the intermediate files; the join that follows decides that.
		transcodeTask.setCompletionDialogId( -1 );
		// Must be read from the same builder after generateCommands, because the completion
		// handler builds the join from these paths.
		transcodeOutputList = commandListBuilder.getOutputPaths();
		FfmpegActionProcessor.getInstance().processAction( this, transcodeTask.cloneAction(), 16 );
	}

	/**
	 * Called through AudioMixCallback: mode 1 joins directly, mode 5 first transcodes audio; any
	 * other mode starts nothing here.
	 */
	@Override
	public final void onDone()
	{
		if( joinMode == 1 )	
			joinOriginalVideos();
		
		else if( joinMode == 5 )
			transcodeVideosAudioOnly();
	}
	
	/**
	 * Forwards both levels to musicMixer, the object that later receives the joined video in
	 * addMusic.
	 */
	@Override
	public final void setVolumes(float videoVolume, float musicVolume)
	{
		musicMixer.setMusicVolume( musicVolume );
		musicMixer.setVideoVolume( videoVolume );
	}

	/**
	 * Dispatches on which action finished: the join with music (check output, then mix), the join
	 * without music (delete intermediates), or a transcode (wrap outputs and start the join).
	 * Completions matching neither id are ignored. Because the first branch needs audioTrack, the
	 * second runs only without music.
	 */
	@Override
	public final void onActionComplete( FfmpegAction completedAction )
	{
		AndroVidLog.debug( "VideoJoinerActivity.processingCompleted" );
		
		if( currentTask != null && completedAction.getUniqueId() == currentTask.getUniqueId() && audioTrack!=null )
		{
			VideoInfo info = null;
			String outputFile = completedAction.getOutputFile();
			// A missing file leaves info null and leads to onActionFailed; an existing but empty
			// file is queued for deletion and also fails.
			if( Utility.fileExists( outputFile ) )
			{					
				if( Utility.isNonEmptyFile( outputFile ) )
				{
					info = new VideoInfo();
					info.path = outputFile;
					
					// flags holds the duration from the media info, the field the 30-second check
					// compares with 30000.
					info.flags = info.getAVInfo().m_Duration;
					// The file is new, so it gets a random id, copied into idValue.
					info.id = Utility.randomInt();
					info.idValue = info.id;
				}
				else
				{
					TempFileManager.getInstance().registerForDeletion( outputFile );
				}
			}
			
			joinedVideo = info;
			
			if( joinedVideo != null )
			{
				// The intermediates of an earlier transcode go once a usable joined file exists;
				// on failure they stay in the list.
				if( transcodeOutputList != null )
				{
					for( int m = 0; m < transcodeOutputList.size(); m++ )
					{
						TempFileManager.getInstance().deleteFile( 
								(String) transcodeOutputList.get( m ) );
					}
					transcodeOutputList.clear();
				}
				// The joined file is only the input of the mix; it goes with the mix's own temporary files.
				TempFileManager.getInstance().registerForDeletion( outputFile );
				musicMixer.addMusic( joinedVideo, audioTrack, false );						
			}
			else
			{
				onActionFailed();
			}					
		}
		else if( currentTask != null && completedAction.getUniqueId() == currentTask.getUniqueId() && transcodeOutputList != null )
		{
			// Without music the transcoded intermediates go once the join of them is done.
			for( int m = 0; m < transcodeOutputList.size(); m++ )
				TempFileManager.getInstance().deleteFile( (String) transcodeOutputList.get( m ) );
			transcodeOutputList.clear();
		}
		else if( transcodeTask != null && completedAction.getUniqueId() == transcodeTask.getUniqueId() )
		{
			AndroVidLog.debug( "VideoJoinerActivity.processingCompleted, m_VideoList.size: " + 
					videoList.size() + " m_TranscodeOutputList.size: " + transcodeOutputList.size() );

			// Cleared first so entries from an earlier transcode are not joined again.
			joinedVideoList.clear();
			for( int i = 0; i < transcodeOutputList.size(); i++ )
			{
				VideoInfo info = new VideoInfo();
				info.id = Utility.randomInt();
				info.idValue = info.id;
				info.path = (String) transcodeOutputList.get( i );
				
				info.flags = info.getAVInfo().m_Duration;
				
				joinedVideoList.add( info );
			}	

			AndroVidLog.debug( "VideoJoinerActivity.joinTranscodedVideos" );
			
			joinedVideo = null;

			ConversionPlanner converter = new ConversionPlanner();
			currentTask = converter.createOutput( joinedVideoList );
			currentTask.setAudioAction( false );
			currentTask.setForPreview( false );
			currentTask.setProgressMessage( getString( R.string.MERGE_PROGRESS_MSG) );
			
			if( audioTrack!=null )
				currentTask.setCompletionDialogId( -1 );
			else
				currentTask.setCompletionDialogId( 13 );
			
			// currentTask now names this join, so its completion is handled by the first or second
			// branch above.
			FfmpegActionProcessor.getInstance().processAction( this, currentTask.cloneAction(), 16 );
		}
	}
	
	/**
	 * Called through ResolutionListener with the chosen size; transcodes every video to it into
	 * temporary files, with the audio flag false, and the transcodeTask branch of onActionComplete
	 * then joins them.
	 */
	@Override
	public final void onResolutionChosen( String previewSize, int videoWidth, int videoHeight )
	{
		AndroVidLog.debug( "VideoJoinerActivity.resolutionSelected: " + previewSize + 
			" Width: " + videoWidth + " Height: " + videoHeight );
		
		AndroVidLog.debug( "VideoJoinerActivity.transcodeVideos" );

		CommandListBuilder commandListBuilder = new CommandListBuilder();
		transcodeTask = commandListBuilder.generateScaledCommands( videoList, previewSize, videoWidth, videoHeight );
		transcodeTask.setAudioAction( false );
		transcodeTask.setForPreview( false );
		transcodeTask.setProgressMessage( getString( R.string.PREPARING ));
		transcodeTask.setCompletionDialogId( -1 );
		transcodeOutputList = commandListBuilder.getOutputPaths();
		FfmpegActionProcessor.getInstance().processAction( this, transcodeTask.cloneAction(), 16 );
	}

	/**
	 * Also called directly when a join with music yields no usable file.
	 */
	@Override
	public final void onActionFailed()
	{
		Utility.showMessageDialog( this, getString( R.string.FAILURE_MESSAGE) );
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// 336: append a video, 334: insert a video at the front, 342: pick the music track
		if( data != null &&
				data.getData() != null && 
				requestCode == 336)
		{
			// An Uri that VideoListManager cannot resolve gives null and leaves the list
			// unchanged.
			VideoInfo videoItem = VideoListManager.getInstance( this ).getVideoByUri( data.getData() );
			if( videoItem != null )
			{
				videoList.add( videoItem );
				rebuildSequenceViews();
			}
		}
		else if( data != null &&
				data.getData() != null && 
				requestCode == 334 )
		{
			VideoInfo videoItem = VideoListManager.getInstance( this ).getVideoByUri( data.getData() );
			if( videoItem != null )
			{
				videoList.add( 0, videoItem );
				rebuildSequenceViews();
			}
		}
		else if( data != null &&
				data.getData() != null && 
				requestCode == 342 )
		{
			// A null lookup result clears audioTrack, so the next join runs without music.
			audioTrack = AudioListManager.getInstance( this ).getMediaInfo( data.getData() );
			
			if( audioTrack != null )
			{
				// Shows the title and, on a second line, Utility.formatDuration of the bitrate
				// field.
				musicFileNameText.setText(audioTrack.title + "\n" + Utility.formatDuration( audioTrack.bitrate ) );

				AndroVidLog.debug( "VideoJoinerActivity.onActivityResult, Picked audio: " + audioTrack.title );
			}
		}
		// The superclass is called for every request code, handled or not.
		super.onActivityResult( requestCode, resultCode, data );
	}

	/**
	 * Sets up what later callbacks rely on: musicFileNameText for onActivityResult and
	 * onRestoreInstanceState, musicMixer for the completion and volume callbacks.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Utility.applyFullscreenOrientation( this );
				
		// PlaybackFlags.enabled selects the pro layout and also lifts the 30-second limit in the
		// join check.
		if( PlaybackFlags.enabled==false )
		{
			setContentView( R.layout.video_joiner_activity );
		}
		else
		{
			setContentView( R.layout.video_joiner_activity_pro );
		}
		
		StorageManager.getInstance().initialize( this );

		actionBar = getSupportActionBar();
		// Fixed green background, RGB 102, 153, 0.
		Drawable d = new ColorDrawable(Color.rgb(102, 153, 0));
		actionBar.setBackgroundDrawable( d );
		actionBar.setTitle(R.string.MERGE);
        actionBar.setDisplayShowTitleEnabled(true);
		
		musicFileNameText = (TextView) findViewById(R.id.music_file_name_textView);
		
		ImageButton musicPickButton = (ImageButton) findViewById(R.id.btnAddMusic);
		musicPickButton.setOnClickListener( new JoinerMusicPickListener(this));

		musicMixer = new AudioMixHandler(this);
	}

	/**
	 * Builds the managed dialogs by id: 16 progress, 13 save-as, 22 audio mix, 23 video info;
	 * other ids give null. Dialogs 22 and 23 read videoList element 0, which the join menu reaches
	 * only with at least one video.
	 */
	@Override
	protected Dialog onCreateDialog( int id )
	{
		Dialog dialog = null;
		switch( id )
		{
			case 16:
			{
				// Progress dialog
				dialog = FfmpegActionProcessor.getInstance().createProgressDialog( 
						this,
						getText( R.string.CONVERTING ).toString() );				
			}
			break;
			
			case 13:
			{
				// Save-as dialog
				PowerManager.WakeLock wl = null;
				// Without a current processor action the dialog receives a null wake lock.
				if( FfmpegActionProcessor.getInstance().getAction() != null )
					wl = FfmpegActionProcessor.getInstance().getAction().getWakeLock();

				dialog = ActivityUtils.createSaveAsDialog( this, true, true, wl ); 
			}
			break;
			
			case 22:
			{
				PowerManager.WakeLock wl = null;
				if( FfmpegActionProcessor.getInstance().getAction() != null )
					wl = FfmpegActionProcessor.getInstance().getAction().getWakeLock();

				// The boolean is true only in mode 3, where resolution, video codec or rotation
				// differ and music is set.
				dialog = ActivityUtils.createAudioMixDialog( this,
						 (VideoInfo) videoList.get( 0 ),
						this , wl, joinMode == 3, this );
			}
			break;

			case 23:
			{
				PowerManager.WakeLock wl = null;
				if( FfmpegActionProcessor.getInstance().getAction() != null )
					wl = FfmpegActionProcessor.getInstance().getAction().getWakeLock();

				dialog = ActivityUtils.createVideoInfoDialog( this,
						 (VideoInfo) videoList.get( 0 ),
						this , wl );
			}
			break;

			default:
			{
			}
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate( R.menu.video_joiner_menu, menu );
	    
		return true;
	}

	/**
	 * Detaches from the shared processor so it stops reporting to this instance; onStart attaches
	 * the next one.
	 */
	@Override
	protected void onDestroy()
	{
		AndroVidLog.debug( "VideoJoinerActivity.onDestroy" );

		FfmpegActionProcessor.getInstance().setListener( null );
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		switch( item.getItemId() )
		{
			case R.id.option_about:
				Utility.showAboutDialog( this );
				return super.onOptionsItemSelected( item );
				
			case R.id.option_help:
				ActivityUtils.openManual( this );
				return super.onOptionsItemSelected( item );
				
			// Validates the list, classifies the videos into a joinMode and starts the matching
			// step; every path returns through super.
			case R.id.option_perform_join:
			{
				boolean bShowDialog = true;

				// Zero videos are always refused; a single video is accepted only with music.
				if( videoList.size() == 0 )
				{
					bShowDialog = false;
					
					Utility.showMessageDialog( this, getString( R.string.video_joiner_no_video_warning ) );
				}
				else if( videoList.size() == 1 && audioTrack == null )
				{
					bShowDialog = false;
					
					Utility.showMessageDialog( this, getString( R.string.video_joiner_one_video_warning ) );										
				}
				else
				{
					// Without the flag only videos of up to 30 seconds can be merged
					if( !PlaybackFlags.enabled )
					{
						boolean bAllVideosWithinThirtySeconds = true;
						for( int m = 0; m < videoList.size(); m++ )
						{
							VideoInfo info = (VideoInfo) videoList.get( m );
							if( info.flags > 30000 )
							{
								bAllVideosWithinThirtySeconds = false;
								break;
							}
						}
						
						if( !bAllVideosWithinThirtySeconds )
						{
							Utility.showWarningDialog( 
									this, getString( R.string.MERGE_TRIAL_MESSAGE ) );
							
							bShowDialog = false;
						}						
					}
				}
				
				if( bShowDialog )
				{
					// Width, height, container format (case-insensitive), video codec and audio
					// codec must all match video 0; a single video counts as matching.
					boolean bSameCodecs = true;
					if( videoList.size() != 1 )
					{
						VideoInfo video0 = (VideoInfo) videoList.get( 0 );
						
						for( int i = 1; i < videoList.size(); i++ )
						{
							VideoInfo video1 = (VideoInfo) videoList.get( i );

							if( video0.getWidth() != video1.getWidth() )
							{
								bSameCodecs = false;
								break;
							}

							if( video0.getHeight() != video1.getHeight() )
							{
								bSameCodecs = false;
								break;
							}

							if( video0.format.equalsIgnoreCase( video1.format ) == false )
							{
								bSameCodecs = false;
								break;
							}

							if( video0.getAVInfo().m_VideoCodecId != video1.getAVInfo().m_VideoCodecId )
							{
								bSameCodecs = false;
								break;
							}
							
							if( video0.getAVInfo().m_AudioCodecId != video1.getAVInfo().m_AudioCodecId )
							{
								bSameCodecs = false;
								break;
							}
						}						
					}

					// Looser test: only width, height and video codec.
					boolean bAllVideoCodecsAreSame = true;
					if( videoList.size() != 1 )
					{
						VideoInfo video0 = (VideoInfo) videoList.get( 0 );
						for( int i = 1; i < videoList.size(); i++ )
						{
							VideoInfo video1 = (VideoInfo) videoList.get( i );

							if( video0.getWidth() != video1.getWidth() )
							{
								bAllVideoCodecsAreSame = false;
								break;
							}

							if( video0.getHeight() != video1.getHeight() )
							{
								bAllVideoCodecsAreSame = false;
								break;
							}

							if( video0.getAVInfo().m_VideoCodecId != video1.getAVInfo().m_VideoCodecId )
							{
								bAllVideoCodecsAreSame = false;
								break;
							}
						}
					}
					
					// Rotation is compared only when the looser test passed; the result replaces
					// bAllVideoCodecsAreSame below, so differing rotation counts like differing
					// resolution.
					boolean bAllRotationsAreSame = bAllVideoCodecsAreSame;
					if( bAllVideoCodecsAreSame && videoList.size() != 1 )
					{
						VideoInfo video0 = (VideoInfo) videoList.get( 0 );
						AndroVidLog.info( "VideoJoinerActivity.allRotationsAreSame, " +
								"VIDEO #0 Rotate: " + video0.getAVInfo().m_RotationAngle );

						for( int i = 1; i < videoList.size(); i++ )
						{
							VideoInfo video1 = (VideoInfo) videoList.get( i );
							AndroVidLog.info( "VideoJoinerActivity.allRotationsAreSame, " +
									"VIDEO #" + i + " Rotate: " + video1.getAVInfo().m_RotationAngle );

							if( video0.getAVInfo().m_RotationAngle != video1.getAVInfo().m_RotationAngle )
							{
								bAllRotationsAreSame = false;
								break;
							}
						}
					}
					
					bAllVideoCodecsAreSame = bAllRotationsAreSame;
					
					// Each combination of music, bSameCodecs and bAllVideoCodecsAreSame maps to a
					// mode. Example: two clips equal except rotation, no music: bSameCodecs true,
					// rotation check false → mode 2 → dialog 23. Equal except audio codec, with
					// music: bSameCodecs false, looser test true → mode 5 → dialog 22, then onDone
					// transcodes audio. One video with music → mode 1.
					if( audioTrack == null && bSameCodecs && bAllVideoCodecsAreSame )
					{
						joinMode = 0;
						AndroVidLog.debug( "VideoJoinerActivity.findJoinMode, " +
								"m_Audio == null && bSameCodecs && bSameResolutionAndVideoCodecs" );
					}
					else if( audioTrack != null && bSameCodecs && bAllVideoCodecsAreSame )
					{
						joinMode = 1;
						AndroVidLog.debug( "VideoJoinerActivity.findJoinMode, " +
								"m_Audio != null && bSameCodecs && bSameResolutionAndVideoCodecs" );						
					}
					else if( audioTrack == null && bSameCodecs && !bAllVideoCodecsAreSame )
					{
						joinMode = 2;
						AndroVidLog.debug( "VideoJoinerActivity.findJoinMode, " +
								"m_Audio == null && bSameCodecs && !bSameResolutionAndVideoCodecs" );						
					}
					else if( audioTrack != null && bSameCodecs && !bAllVideoCodecsAreSame )
					{
						joinMode = 3;
						AndroVidLog.debug( "VideoJoinerActivity.findJoinMode, " +
								"m_Audio != null && bSameCodecs && !bSameResolutionAndVideoCodecs" );						
					}
					else if( audioTrack == null && !bSameCodecs && !bAllVideoCodecsAreSame )
					{
						joinMode = 2;
						AndroVidLog.debug( "VideoJoinerActivity.findJoinMode, " +
								"m_Audio == null && !bSameCodecs && !bSameResolutionAndVideoCodecs" );						
					}
					else if( audioTrack != null && !bSameCodecs && !bAllVideoCodecsAreSame )
					{
						joinMode = 3;
						AndroVidLog.debug( "VideoJoinerActivity.findJoinMode, " +
								"m_Audio != null && !bSameCodecs &&  !bSameResolutionAndVideoCodecs" );						
					}
					else if( audioTrack == null && !bSameCodecs && bAllVideoCodecsAreSame )
					{
						joinMode = 4;
						AndroVidLog.debug( "VideoJoinerActivity.findJoinMode, " +
								" m_Audio == null && !bSameCodecs && bSameResolutionAndVideoCodecs" );						
					}
					else if( audioTrack != null && !bSameCodecs && bAllVideoCodecsAreSame )
					{
						joinMode = 5;
						AndroVidLog.debug( "VideoJoinerActivity.findJoinMode, " +
								"m_Audio != null && !bSameCodecs && bSameResolutionAndVideoCodecs" );						
					}
					else
					{
						AndroVidLog.debug( "VideoJoinerActivity.findJoinMode," +
								" else case: (m_Audio==null): " + 
									(audioTrack == null) + 
								" bSameCodecs" + bSameCodecs + 
								" bSameResolutionAndVideoCodecs:  " + 
								bAllVideoCodecsAreSame );
					}
					
					AndroVidLog.debug( "VideoJoinerActivity.findJoinMode, mode: " + joinMode );

					// Modes 0 and 4 start at once; the others show a dialog and continue through
					// this activity's callbacks.
					if( joinMode == 0 )
					{
						joinOriginalVideos();
					}
					else if( joinMode == 1 
							|| joinMode == 3 
							|| joinMode == 5)
					{
						// Built anew for the current first video, mode and wake lock.
						removeDialog( 22 );
						showDialog( 22 );
					}
					else if( joinMode == 2 )
					{
						removeDialog( 23 );
						showDialog( 23 );
					}
					else if( joinMode == 4 )
					{
						transcodeVideosAudioOnly();
					}
				}				
			}
			return super.onOptionsItemSelected( item );
		}
		return super.onOptionsItemSelected( item );
	}

	/**
	 * 16 reattaches progress reporting through processOnResume each time the dialog shows; 13
	 * fills the save-as dialog from the processor's current action.
	 */
	@Override
	protected void onPrepareDialog( int id, Dialog dialog )
	{
		AndroVidLog.debug( "VideoTranscodeActivity.onPrepareDialog called. Dialog id:" + id );
		
		switch( id )
		{
			case 16:
			{
				FfmpegActionProcessor.getInstance().processOnResume( this );
			}
			break;
			
			case 13:
			{
				ActivityUtils.onPrepareSaveAsDialog( this, dialog, 
				FfmpegActionProcessor.getInstance().getAction(), true );
			}
			break;
		}
		super.onPrepareDialog( id, dialog );
	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		return super.onPrepareOptionsMenu( menu );
	}
	
	/**
	 * Videos come back by id through VideoListManager; ids it no longer knows are skipped, so the
	 * list can shrink. Example: ids saved as video_0 to video_2 with the second one gone yield two
	 * entries.
	 */
	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		int count = savedInstanceState.getInt( "VideoCount", 0 );
		
		AndroVidLog.debug( "VideoJoinerActivity." +
			"onRestoreInstanceState, Video Count: " + count );

		for( int m = 0; m < count; m++ )
		{
			String key = "video_" + m;
			int id = savedInstanceState.getInt( key);
			VideoInfo item = VideoListManager.getInstance( this ).getVideoById( id );
			if( item != null )
			{
				videoList.add( item );
			}
		}
		
		rebuildSequenceViews();
		
		if( currentTask != null )
		{
			currentTask.restoreState( savedInstanceState );
		}
		FfmpegActionProcessor.getInstance().processOnRestoreInstanceState( savedInstanceState );
		
		// -1 means no music, since AudioId is written only when a track exists.
		int audioId = savedInstanceState.getInt( "AudioId", -1 );
		if( audioId != -1 )
		{
			audioTrack = AudioListManager.getInstance( this ).getMediaInfoById( audioId );
			if( audioTrack != null )
			{
				musicFileNameText.setText(audioTrack.title + "\n" + Utility.formatDuration( audioTrack.bitrate ) );
			}
		}
		
		joinMode = savedInstanceState.getInt( "m_JoinMode", 0 );
		
		super.onRestoreInstanceState( savedInstanceState );
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		AndroVidLog.debug( "VideoJoinerActivity.onSaveInstanceState, Video Count: " 
				+ videoList.size() );
		
		// The keys and the id field must stay in step with onRestoreInstanceState.
		outState.putInt( "VideoCount", videoList.size() );
		
		for( int m = 0; m < videoList.size(); m++ )
		{
			String key = "video_" + m;
			// Only ids are stored; the position in the key keeps the order.
			outState.putInt( key, ((VideoInfo) videoList.get( m )).id );
		}
		
		if( currentTask != null )
		{
			currentTask.saveState( outState );
		}		
		// The processor stores its own state in the same bundle.
		FfmpegActionProcessor.getInstance().processOnSaveInstanceState( this, outState );
		
		if( audioTrack != null )
		{
			outState.putInt( "AudioId", audioTrack.id );
		}

		outState.putInt( "m_JoinMode", joinMode );
		
		super.onSaveInstanceState( outState );
	}

	/**
	 * Registers as the processor's listener so completions reach this instance. This rebuild runs
	 * before onRestoreInstanceState, which rebuilds again after refilling the list.
	 */
	@Override
	protected void onStart()
	{
		FfmpegActionProcessor.getInstance().setListener( this );
		
		rebuildSequenceViews();
		super.onStart();
	}

}
