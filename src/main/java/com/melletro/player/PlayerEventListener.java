package com.melletro.player;

/**
 * Interface to be used for reporting player framework events
 *
 */
public interface PlayerEventListener 
{
	/**
	 * Called with the player state for each reported framework event.
	 */
	public void onEvent(PlayerState state);
}
