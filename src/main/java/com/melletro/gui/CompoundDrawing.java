package com.melletro.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melletro.dialogs.AndroVidLog;

import java.util.Vector;

/**
 * An ImageView that draws multiple Drawables and forwards touch events to them
 */
public class CompoundDrawing extends ImageView {
	
	//component Drawables
	private Vector drawables = null;
	
	/**
	 * The canvas size in pixels, which the layout and measure code below read.
	 */
	protected FloatSize canvasSize = null;
	
	//touch event processing
	protected TouchState touchState = null;
	
	
	/**
	 * Create a new CompoundDrawing
	 * @param context	The view context
	 */
	public CompoundDrawing(Context context) {
		super(context);
		initialize();
	}
	
	/**
	 * Create a new CompoundDrawing
	 * @param context	The view context
	 * @param attrs		The attribute set
	 */
	public CompoundDrawing(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	/**
	 * Create a new CompoundDrawing
	 * @param context	The view context
	 * @param attrs		The attributeset
	 * @param defStyle	Int, defining the style to use
	 */
	public CompoundDrawing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	
	/**
	 * Initialize Drawables, FloatSize, TouchState
	 */
	private void initialize() {
		AndroVidLog.verbose("CompoundDrawing.initialize");
		drawables = new Vector();
		canvasSize = new FloatSize();
		// Default height of 100 px, used until a subclass sets its own size.
		canvasSize.height = 100.0f;
		// Default width of 320 px.
		canvasSize.width = 320.0f;
		touchState = new TouchState();
	}
	
	
	/**
	 * Send touchState to all Drawable objects to handle touch events appropriately
	 * @param down True if a touchdown action has occurred
	 */
	private void dispatchTouch(boolean down) {
		// Only a touch-down is routed to a single drawable. Moves, ups and cancels go to every
		// drawable, so a drawable that took the down still sees the rest of the gesture.
		if (!down) {
			for (int i = 0; i < drawables.size(); i++)
				((DrawingPart)drawables.elementAt(i)).onTouch(touchState);
		} else {
			float highestScore = -1.0f;
			DrawingPart target = null;
			for (int i = 0; i < drawables.size(); i++) {
				float score = ((DrawingPart)drawables.elementAt(i)).score(touchState);
				// A negative score means the drawable declines the touch. The strict > keeps the
				// first of equal scores, so the drawable added earlier wins a tie.
				if (score >= 0.0f) {
					if (score > highestScore) {
						highestScore = score;
						target = (DrawingPart)drawables.elementAt(i);
					}
				}
			}
			AndroVidLog.debug("CompundDrawing, highest score: " +  highestScore);
			if (target != null) 
				target.onTouch(touchState);
			else {
				//no drawable scored the touch, let all of them handle it
				for (int i = 0; i < drawables.size(); i++)
					((DrawingPart)drawables.elementAt(i)).onTouch(touchState);
			}
		} 
	}
	
	/**
	 * Add a Drawable object to the Vector of Drawables
	 * @param drawable	The DrawingPart object to add
	 */
	protected final void addDrawable(DrawingPart drawable) {
		// Insertion order is the draw order. Later drawables are painted on top of earlier ones.
		drawables.add(drawable);
	}
	
	
	/**
	 * Override super's onDraw to call each Drawable's draw method
	 * @param canvas	The Canvas to draw on 
	 */
	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < drawables.size(); i++) {
        	AndroVidLog.verbose("CompoundDrawing.onDraw, i:" + i);
        	((DrawingPart)drawables.elementAt(i)).draw(canvas);
        }
    }
	
	
    /**
     * Override super's onFinishInflate sets layout parameters, updates layout
     */
    @Override
    protected void onFinishInflate() {
    	AndroVidLog.verbose("CompoundDrawing.onFinishInflate");
    	// Layout params are the canvas size, for example 320 x 100 with the defaults.
    	setLayoutParams(new LinearLayout.LayoutParams((int) canvasSize.width, (int) canvasSize.height));
    	requestLayout();
    	invalidate();
    	super.onFinishInflate();
    }

    
    
    /**
     * Override super's onMeasure method, set measured dimension to the canvas size
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
    	// The parent's measure specs are ignored; the view always takes the canvas size.
    	int h = (int) canvasSize.height;
    	int w =  (int) canvasSize.width;
    	setMeasuredDimension(w, h);
    	  	
    	AndroVidLog.verbose("CompoundDrawing.onMeasure, wspec:" + widthSpec + " hspec:" + heightSpec);
    	AndroVidLog.verbose("CompoundDrawing.onMeasure, w:" + canvasSize.width + " h:" + canvasSize.height);
    }
    

    /**
     * Override super's onTouchEvent method, process MotionEvents, forward to Drawables
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		
    	AndroVidLog.verbose("CompoundDrawing.onTouchEvent, getX: " + event.getX() + " getY: " + event.getY());
    	// The state is reset for every event, so a handled flag from the previous event never
    	// carries over.
    	touchState.reset();
    	touchState.x = event.getX();
    	touchState.y = event.getY();
    	
    	// Any action not listed here keeps whatever state reset() left.
    	switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN: touchState.action = 1;
    			break;
    		case MotionEvent.ACTION_UP: touchState.action = 2;
				break;
    		case MotionEvent.ACTION_MOVE: touchState.action = 4;
				break;
    		case MotionEvent.ACTION_CANCEL: touchState.action = 3;
				break;
    	}
    	
    	// The return value tells the framework whether this view wants the rest of the gesture. If
    	// nothing handles the down, later events are not delivered.
    	dispatchTouch(event.getAction() == MotionEvent.ACTION_DOWN);
    	if (touchState.isHandled()) invalidate();
    	
    	AndroVidLog.verbose("ComoundDrawing, event processed: " +  touchState.isHandled());
    	return touchState.isHandled();
	}

}
