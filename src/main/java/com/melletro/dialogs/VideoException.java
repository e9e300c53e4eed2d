/*
 * Checked exception carrying a message and its underlying cause.
 */
package com.melletro.dialogs;

public final class VideoException extends Exception {

	public VideoException(String message, Throwable cause) {
		super(message, cause);
	}
}
