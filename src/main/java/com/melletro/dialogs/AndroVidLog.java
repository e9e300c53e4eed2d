/*
 * Gates Android logging behind one static threshold: each method writes only when level is at or
 * below the priority of its Log call. With the DEBUG threshold, verbose calls print nothing while
 * debug, info, warn and error calls pass. One-argument forms use the tag AndroVid, and
 * two-argument forms take the caller's tag.
 */
package com.melletro.dialogs;

import android.util.Log;

public final class AndroVidLog {

  /**
   * Compared with android.util.Log priorities, which rise from VERBOSE to ERROR; being private and
   * never assigned here, it stays at DEBUG.
   */
  private static int level = Log.DEBUG;
  
  public static void verbose(String message) {
    if (level <= Log.VERBOSE) {
      Log.v("AndroVid", message);
    }
  }
  
  public static void verbose(String tag, String message) {
    if (level <= Log.VERBOSE) {
      Log.v(tag, message);
    }
  }
  
  public static void debug(String message) {
    if (level <= Log.DEBUG) {
      Log.d("AndroVid", message);
    }
  }

  public static void debug(String tag, String message) {
    if (level <= Log.DEBUG) {
      Log.d(tag, message);
    }
  }
  
  public static void info(String message) {
    if (level <= Log.INFO) {
      Log.i("AndroVid", message);
    }
  }

  public static void info(String tag, String message) {
    if (level <= Log.INFO) {
      Log.i(tag, message);
    }
  }

  public static void warn(String message) {
    if (level <= Log.WARN) {
      Log.w("AndroVid", message);
    }
  }

  public static void warn(String tag, String message) {
    if (level <= Log.WARN) {
      Log.w(tag, message);
    }
  }

  public static void error(String message) {
    if (level <= Log.ERROR) {
      Log.e("AndroVid", message);
    }
  }

  public static void error(String tag, String message) {
    if (level <= Log.ERROR) {
      Log.e(tag, message);
    }
  }

  public AndroVidLog() {}
}
