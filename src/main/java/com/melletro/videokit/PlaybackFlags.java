/*
 * Holds app-wide static settings that any code can read or change at run time.
 */
package com.melletro.videokit;

public final class PlaybackFlags 
{
	public static int modeDefault 	= 0;
	public static int modeAlt		= 1;
        
    public static boolean enabled       = true;
    public static boolean debugMode     = false;
    
    public static boolean verbose       = false;
	
	/**
	 * Starts as modeDefault, which is 0.
	 */
	public static int currentMode = modeDefault;
}
