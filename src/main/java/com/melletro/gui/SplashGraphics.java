package com.melletro.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class SplashGraphics extends View {	


	Bitmap image;
	int delay = 10;
	Display display;
	
	/**
	 * Parameterized Constructor
	 * @param context	Context of the view
	 * @param attrs		AttributeSet for the view
	 */
	public SplashGraphics(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default display is captured once, at construction.
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		setupFocus();
	}


	/**
	 * Parameterized Constructor
	 * @param context	View context
	 */
	public SplashGraphics(Context context) {
		super(context);
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();		
		setupFocus();
	}
	
	/**
	 * Set the view to be focusable
	 */
	private void setupFocus() {
		// Focusable in touch mode so the view can take focus and key events without a trackball.
		setFocusableInTouchMode(true);
		this.setFocusable(true);
	}
    

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
    protected void onDraw(Canvas canvas) {
		// image must be assigned before the first draw.
		canvas.drawBitmap(image, 0,0, null);	    
    }
    
}
