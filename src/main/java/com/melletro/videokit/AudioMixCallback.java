/*
 * Takes the chosen video and audio volume factors, then a completion call.
 */
package com.melletro.videokit;

public interface AudioMixCallback {
	public void setVolumes(float video, float audio);
	
	public void onDone();
}
