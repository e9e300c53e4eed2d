package com.melletro.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.melletro.player.PlaybackListener;
import com.melletro.videokit.StorageManager;

import java.util.Vector;

/**
 * Subclass of CompoundDrawing consisting of two ThumbDrawables, a progress line and a background, 
 * represents a single horizontal set of range thumbs with a timeline.
 */
public class RangeSeekBar extends CompoundDrawing implements PlaybackListener {
	
	
	//Drawables for the min/max thumbs, the progress line (center) and the background
	private HorizontalScrollView scrollView = null;
	
	/**
	 * Set only by initialize(); nothing in this class reads it.
	 */
	private boolean locked = false;
	
	ThumbDrawable minThumb = null;
	ThumbDrawable maxThumb = null;
	ProgressLineDrawing  progressLine = null;
	private DrawingPart background = null;
	
	
	//the y offset from top of the view to the horizontal center 
	private float centerY = 0;
	
	//(static) left/right padding
	private int padding = 0;
	
	//range listener
	RangeListener listener = null;

	//video duration in ms
	private int duration = -1;
	
	private int pendingScroll = -1;
	
	//paints for text labels and ticks
	private Paint textPaint = null;
	private Paint linePaint = null;	
	private Rect textBounds = null;
	
	//split mode hides the right thumb
	private boolean splitMode = false;
	
	/**
	 * Guards initializeDrawables() so the drawables are created and added only once.
	 */
	private boolean initialized = false;

	boolean hideMinLabel = false;
	boolean hideMaxLabel = false;
	
	private Timeline ticks = null; 
	
	/**
	 * Constructor
	 * @param context	View context
	 * @param attrs		The AttributeSet
	 * @param defStyle	Int, defining the style to be used
	 */
	public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	
	/**
	 * Constructor
	 * @param context	View context
	 * @param attrs		The AttributeSet
	 */
	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	
	/**
	 * Constructor
	 * @param context	View context
	 */
	public RangeSeekBar(Context context) {
		super(context);
	}
	
	

	/**
	 * Updates the sizes/positions of the thumb Drawables
	 */
	private void updateThumbs() {
		//update the thumb bounds
		minThumb.setBounds(canvasSize.width - minThumb.getSize().x, 0);
		// Bounds are set before updateLayout() so the thumbs lay out against the new width.
		maxThumb.setBounds(canvasSize.width - maxThumb.getSize().x, 0);
	
		
		progressLine.setBounds(canvasSize.width - padding, (centerY + (LayoutDimens.thumbHeight/2)));
		
		background.setBounds(canvasSize.width, canvasSize.height);
	
	
		
		//update the layout
	
		minThumb.updateLayout();
		maxThumb.updateLayout();
		// the track between the thumbs follows them
		progressLine.onLeftThumbMoved(minThumb.position.x, -1.0f);
		progressLine.onRightThumbMoved(maxThumb.position.x, -1.0f);
	

		minThumb.setOtherThumb(maxThumb.position);
		maxThumb.setOtherThumb(minThumb.position);
		maxThumb.setTravelEnd((canvasSize.width - padding), 0);
		
	
		// The timeline is rebuilt for the new width, for example after zoomIn or zoomOut.
		ticks.update(StorageManager.getInstance().getDisplayWidth(), canvasSize.width, duration);
	}
	
	
	
	/**
	 * This public method does not replace CompoundDrawing's private initialize(); it only sets
	 * locked.
	 */
	public final void initialize() {
		locked = true;
	}

	/* (non-Javadoc)
	 * @see com.melletro.player.PlaybackListener#setProgress(float)
	 */
	@Override
	public final void setProgress(float progress) {
		// Like the other setters, this needs initializeDrawables() to have run. Before that the
		// drawables and ticks are null.
		progressLine.setProgress(progress);
		invalidate();
	}
	

	/**
	 * Sets the video duration and updates the thumbs and the timeline
	 * @param duration	The duration in ms
	 */
	public final void setDuration(int duration) {
		this.duration = duration;
		minThumb.setDuration(duration);
		maxThumb.setDuration(duration);
		ticks.update(StorageManager.getInstance().getDisplayWidth(), canvasSize.width, duration);
		invalidate();
	}
	

	public final void setScrollView(HorizontalScrollView hsv) {
		scrollView = hsv;
	}
	
	/**
	 * Set the RangeListener
	 * @param listener	The RangeListener
	 */
	public final void setListener(RangeListener listener) {
		this.listener = listener;
	}
	
	
	public final void setSplitMode(final boolean splitOnly) {
		splitMode = splitOnly;
	}
	
	
	/**
	 * splitMode is read once here, so setSplitMode must be called first. In split mode the max
	 * thumb is never added, so it is neither drawn nor touched.
	 */
	public final void initializeDrawables() {
		if (!initialized) {
			
			AndroVidLog.debug("RangeSeekBar.initialize - splitmode: " + splitMode);
			
			ticks = new Timeline();
			canvasSize.height = LayoutDimens.seekBarHeight;
			canvasSize.width = StorageManager.getInstance().getDisplayWidth();
			// With a seekBarHeight of 60, the thumbs are centred at y = 30.
			centerY = (canvasSize.height / 2);
			textPaint = new Paint();
				
			textPaint.setColor(0xFFFFFFFF);
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
			// 11 scaled by density; at density 2 that is 22 px.
			textPaint.setTextSize(11*StorageManager.getInstance().getDisplayMetrics().density);
				
			linePaint = new Paint();
			linePaint.setColor(Color.LTGRAY);
			linePaint.setStrokeWidth(2);
			linePaint.setAntiAlias(true);
			linePaint.setTextAlign(Paint.Align.CENTER);
			linePaint.setTextSize(11*StorageManager.getInstance().getDisplayMetrics().density);
			textBounds = new Rect();
			progressLine = new ProgressLineDrawing(getContext(), canvasSize);	
			progressLine.setThumbListener(new RangeSeekBarForwarder(this));
			background = new BackgroundDrawable(getContext(), canvasSize);
			minThumb = new ThumbDrawable(getContext(), canvasSize, ThumbType.MIN);
			minThumb.setThumbListener(new LeftThumbListener(this));
			maxThumb = new ThumbDrawable(getContext(), canvasSize, ThumbType.MAX);
			maxThumb.setThumbListener(new RightThumbListener(this));
			minThumb.setInitialPosition(padding, centerY - (minThumb.getSize().y / 2));
			minThumb.setBounds(canvasSize.width - minThumb.getSize().x, 0);
			maxThumb.setInitialPosition(padding, centerY - (maxThumb.getSize().y / 2));
			maxThumb.setBounds(canvasSize.width - maxThumb.getSize().x, 0);
			progressLine.setInitialPosition(padding, centerY - (LayoutDimens.thumbHeight/2));
			progressLine.setBounds(canvasSize.width - padding , (centerY + (LayoutDimens.thumbHeight/2)));
			background.setInitialPosition(0,0);
			background.setBounds(canvasSize.width, canvasSize.height);
			progressLine.setOffsets(minThumb.getSize().x / 2, minThumb.getSize().x / 2);
			minThumb.setValue(0);
			maxThumb.setValue(1.0f);
			minThumb.updateLayout();
			maxThumb.updateLayout();
			progressLine.onLeftThumbMoved(minThumb.position.x, -1.0f);
			progressLine.onRightThumbMoved(maxThumb.position.x, -1.0f);
			minThumb.setTravelEnd(padding, 0);
			minThumb.setOtherThumb(maxThumb.position);
			maxThumb.setOtherThumb(minThumb.position);
			maxThumb.setTravelEnd((canvasSize.width - padding), 0);
			ticks.update(StorageManager.getInstance().getDisplayWidth(), canvasSize.width, duration);				
			// The background is added first so it is drawn underneath. On equal touch scores it
			// also wins over the thumbs.
			addDrawable(background);
			
			progressLine.setSelectedHidden(this.splitMode);
			
			addDrawable(progressLine);
			addDrawable(minThumb);
			if (!splitMode) addDrawable(maxThumb);
			setBackgroundColor(Color.TRANSPARENT);
			
			initialized = true;
		}
		
	}

	public final void scrollRight(final float factor) {
		AndroVidLog.verbose("ZZZ RangeSeekBar.scrollRight");
		scrollView.scrollBy((int) (StorageManager.getInstance().getDisplayWidth() * factor), 0);
	}

	public final void zoomOut() {
		// zoomIn multiplies by 1.25 and 0.8 * 1.25 = 1, so one zoom in undoes one zoom out. For
		// example 1000 -> 800 -> 1000.
		canvasSize.width *= 0.80;
		updateThumbs();
		requestLayout();
		invalidate();		
	}

	public final void scrollLeft(final float factor) {
		AndroVidLog.verbose("ZZZ RangeSeekBar.scrollLeft");
		scrollView.scrollBy((int)(-1 * StorageManager.getInstance().getDisplayWidth() * factor), 0);
	}

	public final void setMinPosition(float minPosition) {
		minThumb.setValue(minPosition);
		minThumb.updateLayout();
		progressLine.onLeftThumbMoved(minThumb.position.x, -1.0f);
	}

	public final boolean isZoomable() {
		// The 0.81 factor allows exactly one zoom out from screen width. For example, with a 1000
		// px display: 1000 > 810 is zoomable, but 800 > 810 is not.
		return canvasSize.width > StorageManager.getInstance().getDisplayWidth() * 0.81;  
	}

	public final void zoomIn() {
		canvasSize.width *= 1.25;
		updateThumbs();
		requestLayout();
		invalidate();		
	}

	public final void setMaxPosition(float maxPosition) {
		maxThumb.setValue(maxPosition);
		maxThumb.updateLayout();		
		progressLine.onRightThumbMoved(maxThumb.position.x, -1.0f);
	}

	public final void resetZoom() { 
		 // The scale makes the selected range fill the screen. With a 1000 px display, padding 0,
		 // a 40 px thumb and the thumbs 480 px apart: scale = 960 / 480 = 2.
		 float scale =  (
			StorageManager.getInstance().getDisplayWidth() - (2 * padding) - maxThumb.getSize().x)
				 / (maxThumb.position.x - minThumb.position.x);
		 
		 //set new image width to scale * currentwidth
		 canvasSize.width = (int) (scale * (canvasSize.width - (2*padding) - maxThumb.getSize().x) + (2*padding) + maxThumb.getSize().x);
		 
		 updateThumbs();
		 // The scroll is deferred to onDraw, after the new width has been laid out. Only a value
		 // above 0 triggers it.
		 pendingScroll = (int) (minThumb.position.x - padding);
		 requestLayout();
		 invalidate();
	}



	@Override
	public final void onEndReached() {
		// Progress goes to 100 when playback reaches the end of the range.
		progressLine.setProgress(100);
		invalidate();
	}



	public final boolean canScrollLeft() {
		return (scrollView.getScrollX() > 0);
	}



	public final boolean canScrollRight() {
		//wider than screen, can scroll right
		boolean scroll;
		// The view can scroll right while the visible right edge is short of the canvas width. For
		// example 900 + 1000 < 1960.
		if (scrollView.getScrollX() + StorageManager.getInstance().getDisplayWidth() < (int) canvasSize.width) {
			AndroVidLog.verbose("SCROLL X: " + scrollView.getScrollX() + " WIDTH: " + canvasSize.width);
			scroll = true;
		} else {
			scroll = false;
		}
	
		return scroll; 
	}



	/**
	 * Draw the left and right thumbs on the view, override superclass, draw text labels
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		// This scrolls to the min thumb's x, not to pendingScroll. pendingScroll only acts as a
		// flag, so a thumb at x = padding does not scroll.
		if (pendingScroll > 0 && scrollView != null) {
			AndroVidLog.verbose("ZZZ RangeSeekBar.onDraw scrollto MIN POS!!!!");
			
			scrollView.scrollTo((int) minThumb.position.x, 0);
			pendingScroll = -1;
		}
		
		 super.onDraw(canvas);

		 if (!splitMode) {
			 // rangeX is half the gap between the min thumb's right edge and the max thumb's left.
			 // For example, min at 100, a 40 px thumb and max at 300 give rangeX = 80 and a centre
			 // of 220.
			 float rangeX = (maxThumb.position.x - minThumb.position.x - minThumb.getSize().x) / 2.0f;
			 float selectCenterX = minThumb.position.x + minThumb.getSize().x + rangeX; 
			 float screenLeft = scrollView.getScrollX();
			 float screenRight = scrollView.getScrollX() + StorageManager.getInstance().getDisplayWidth() - padding;
			 // The duration label is drawn only while the selection centre lies inside the visible
			 // span, and, like the thumb labels, only once setDuration has run.
			 if (
					 duration >= 0 &&
					 selectCenterX > screenLeft &&
					 selectCenterX < screenRight) {
				 
				 textPaint.getTextBounds("A", 0, 1, textBounds);
				 canvas.drawText(
							Utility.formatDuration(Math.round(duration * (maxThumb.getValue() - minThumb.getValue()))),
							selectCenterX, 
							1.5f * textBounds.height(), 
							textPaint);
			 }
		 }
		 
		 
		 
		 // duration starts at -1, so thumb time labels stay hidden until setDuration runs.
		 if (duration >= 0) {
		 int left = Math.round(duration * minThumb.getValue());
		 int right = Math.round(duration *  maxThumb.getValue());
		 
		 String txtLeft = Utility.formatDuration(left);	 
		 String txtRight = Utility.formatDuration(right);
		 
		 textPaint.getTextBounds(txtLeft, 0, txtLeft.length(), textBounds);
		 float leftTextX = minThumb.position.x + (minThumb.getSize().x / 2);
		 // Both labels sit 5 px above the min thumb's top.
		 float leftTextY = minThumb.position.y - 5;
		 
		 textPaint.setAntiAlias(true);
		 textPaint.setTextAlign(Paint.Align.CENTER);			
		 
		 if (!hideMinLabel) canvas.drawText(txtLeft, leftTextX, leftTextY, textPaint);
		 
		 if (!splitMode) {
			 //IF IN SPLIT MODE HIDE RIGHT LABEL
			 float rightTextX = maxThumb.position.x + (maxThumb.getSize().x / 2);
			 if (!hideMaxLabel) canvas.drawText(txtRight, rightTextX, leftTextY, textPaint);
		 }
		 }
		 
		 Vector v = ticks.getTicks();
		 float tickTop = canvasSize.height - 10.0f;
		 float tickBottom = canvasSize.height - 2.0f;
		 
		 // Starts at index 1, so the first tick is never drawn.
		 for (int i = 1; i < v.size(); i++) {
			 Tick t = (Tick) v.elementAt(i);
			 canvas.drawLine(t.x, tickTop, t.x, tickBottom, linePaint);
			 if (t.labeled) {
				 // seconds * 1000 suggests formatDuration takes milliseconds.
				 canvas.drawText(
						 Utility.formatDuration(t.seconds * 1000), 
						 t.x, 
						 canvasSize.height - 12.0f, 
						 linePaint);
			 }
		 }
	}

	
	
	 /**
     * Override super's onFinishInflate sets layout parameters, updates layout
     */

    @Override
    protected void onFinishInflate() {    	
    	super.onFinishInflate();
    }

 

}
