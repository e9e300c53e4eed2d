package com.melletro.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melletro.StyleableIds;
import com.melletro.player.PlayerEventListener;
import com.melletro.player.PlayerListener;
import com.melletro.player.PlayerState;
import com.melletro.videokit.SeekBarScrollView;
import com.snod.otxw.R;

/**
 * Contains a RangeSeekBar and buttons for scrolling and zooming it 
 */
public class RangeSeekBarWithButtons extends LinearLayout implements PlayerEventListener {
	
	
	//current range seekbar and scrollbuttons
	RangeSeekBar seekBar = null;
	RangeSeekBarScroller scrollButtonController = null;
	SeekBarScrollView scrollView = null;
	
	//scroll buttons 
	ImageButton leftScrollButton = null;
	ImageButton rightScrollButton = null;
	ImageButton playPauseButton = null;
	ImageButton zoomOutButton;
	/**
	 * Alpha is on the 0-255 scale, so 180 is about 70% opaque.
	 */
	private int buttonAlpha = 180;
	
	//hide right seekbar button for split images
	private boolean useSplitMode = false;
	
	//playback/seek listener
	PlayerListener playerListener = null;

	

	/**
	 * @param context	View context
	 * @param attrs		Attributes
	 */
	public RangeSeekBarWithButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read in the constructor, so buttonAlpha and useSplitMode are set before
		// onFinishInflate reads them.
		this.readAttributes(attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutDimens.seekBarLayout, this);
	}


	/**
	 * @param context	View context
	 */
	public RangeSeekBarWithButtons(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.seekbar_with_buttons, this);
		this.readAttributes(null);
	}

	

	private void readAttributes(AttributeSet attrs) {
		
		TypedArray a;
		// With no AttributeSet, values come from the theme, or from the defaults below.
		if (attrs == null) a = this.getContext().obtainStyledAttributes(StyleableIds.seekBarWithButtons);
		else a = this.getContext().obtainStyledAttributes(attrs,
				StyleableIds.seekBarWithButtons);

		    //button alpha attribute
			buttonAlpha = a.getInteger(1, 180);

			//split mode attribute
			useSplitMode = a.getBoolean(0, false);
		
		// The TypedArray must not be used after recycle().
		a.recycle();			
	}

	/**
	 * Enable the scroll buttons depending on whether the seekbar can scroll
	 * @param view	The view whose buttons are updated
	 */
	static void updateScrollButtons(RangeSeekBarWithButtons view) {
		if (view.seekBar.canScrollLeft()) view.leftScrollButton.setEnabled(true);
		else view.leftScrollButton.setEnabled(false);
		if (view.seekBar.canScrollRight()) view.rightScrollButton.setEnabled(true);
		else view.rightScrollButton.setEnabled(false);
	}

	/**
	 * Enable the zoom out button depending on whether the seekbar can be zoomed out
	 * @param view	The view whose button is updated
	 */
	static void updateZoomOutButton(RangeSeekBarWithButtons view) {
		if (view.seekBar.isZoomable()) view.zoomOutButton.setEnabled(true);
		else view.zoomOutButton.setEnabled(false);
	}

	/**
	 * Get the RangeSeekBar
	 * @return	Handle to the RangeSeekBar
	 */
	public final RangeSeekBar getSeekBar() {
		return seekBar;
	}

	/**
	 * Set the PlayerListener
	 * @param listener	The PlayerListener event target 
	 */
	public final void setPlayerListener(PlayerListener listener) {
			this.playerListener = listener;	
	}


	/* (non-Javadoc)
	 * @see com.melletro.player.PlayerEventListener#onEvent(com.melletro.player.PlayerState)
	 */
	@Override
	public final void onEvent(PlayerState state) {
		if (state == PlayerState.PLAYER_STATE_PLAYING) playPauseButton.setImageResource(R.drawable.btn_pause);
		else playPauseButton.setImageResource(R.drawable.btn_play);
	}



	public final void hideResetZoom() {
		ImageButton resetZoomButton = (ImageButton) this.findViewById(R.id.buttonResetZoom);
		// INVISIBLE keeps the button's space in the layout, unlike GONE.
		if (resetZoomButton != null) resetZoomButton.setVisibility(INVISIBLE);
	}



	@Override
	protected void onFinishInflate() {
		
		
		playPauseButton = (ImageButton) findViewById(R.id.buttonPausePlay);
		playPauseButton.setAlpha(buttonAlpha);
		playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
		
		//build up seekbar and scroll buttons
		seekBar = (RangeSeekBar) findViewById(R.id.rangeseekbar);
		
		//send messages to the seekbar from scroller
		scrollButtonController = new RangeSeekBarScroller(seekBar);
		
		// setSplitMode must come before initializeDrawables(), which reads splitMode only once.
		seekBar.initialize();
		
		seekBar.setSplitMode(useSplitMode);
	
		scrollView = (SeekBarScrollView)findViewById(R.id.scrollView);
		scrollView.setSmoothScrollingEnabled(true);
		
		
		scrollView.setSeekBar(seekBar);
		
		// RangeSeekBar's scroll, draw and canScroll methods dereference the scroll view, so it is
		// attached before any drawing.
		seekBar.setScrollView(scrollView);
		
		
		seekBar.initializeDrawables();
		
		
		zoomOutButton = (ImageButton) findViewById(R.id.buttonZoomDown);
		zoomOutButton.setAlpha(buttonAlpha);
		zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
		
		
		//set click and touch listeners for the zoom and scroll buttons
		ImageButton zoomInButton = (ImageButton) findViewById(R.id.buttonZoomUp);
		zoomInButton.setAlpha(buttonAlpha);
		zoomInButton.setOnClickListener(new ZoomInClickListener(this));
		
		ImageButton resetButton = (ImageButton) findViewById(R.id.buttonResetZoom);	
		resetButton.setAlpha(buttonAlpha);
		resetButton.setOnClickListener(new ResetClickListener(this));
		
		leftScrollButton = (ImageButton) findViewById(R.id.buttonLeftScroll);
		// Scroll buttons start disabled until updateScrollButtons checks canScrollLeft and
		// canScrollRight.
		leftScrollButton.setEnabled(false);
		leftScrollButton.setAlpha(buttonAlpha);
		leftScrollButton.setOnTouchListener(new LeftScrollTouchListener(this));
		
		rightScrollButton = (ImageButton) findViewById(R.id.buttonRightScroll);
		rightScrollButton.setEnabled(false);
		rightScrollButton.setAlpha(buttonAlpha);
		rightScrollButton.setOnTouchListener(new RightScrollTouchListener(this));	
		
		
		// Both buttons must already be looked up when they are handed to the scroller.
		scrollButtonController.setButtons(leftScrollButton, rightScrollButton);
		
		super.onFinishInflate();


	}

}
