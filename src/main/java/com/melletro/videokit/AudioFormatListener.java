/*
 * Single-method callback that hands one string, named extension, to its receiver.
 */
package com.melletro.videokit;

public interface AudioFormatListener {
   void onValue(String extension);
}
