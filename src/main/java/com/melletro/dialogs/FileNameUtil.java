/*
 * Finds output paths that do not yet exist by adding a suffix to a source path's base name and
 * probing the file system in a loop. nextAvailableName, getNextNames and buildOutputPath share one
 * numbering rule: if the name already ends in an underscore and two digits, counting resumes from
 * that number and the old suffix is dropped, otherwise it starts at 0. randomFileName uses a
 * random suffix instead. No file is created, so a returned name can be taken by another writer
 * before it is used.
 */
package com.melletro.dialogs;

import com.melletro.videokit.StorageManager;

import java.io.File;
import java.util.Vector;

/**
 * This class allows us to generate the next strings for the output and the audio files.
 *
 */
public final class FileNameUtil {
	
  /**
   * Example: for /v/clip_03.mp4 with ext mp3, index 3 is parsed, the base becomes /v/clip, and
   * /v/clip_03.mp3 is returned unless it exists, in which case _04, _05 and so on are tried.
   */
  public static String nextAvailableName(final String path, final String ext) {
    String baseName = Utility.removeExtension(path);
    final StringBuffer name = new StringBuffer(256);
    boolean found = false;

    int i = parseTrailingIndex(Utility.getFileNameWithoutExtension(path));
    if (i < 0) {
		i = 0;
	} else {
		// remove ending number from name
		baseName = baseName.substring(0, baseName.lastIndexOf("_"));
	}
	while (!found) {
		// clear previous values
		if (name.length() > 0) {
			name.delete(0, name.length());
		}
		name.append(baseName);
		// %02d pads to at least two digits, so 7 gives _07 and 123 gives _123.
		name.append(String.format("_%02d", i));
		// A null ext keeps the source extension. A given ext may come with or without its
		// leading dot.
		if (ext == null) {
		    name.append(".");
		    name.append(Utility.getFileExtension(path));
		} else {
	    	if (!ext.startsWith(".")) {
	    	  name.append(".");
	    	}
	    	name.append(ext);
		}
		final File tmpFile = new File(name.toString());
		if (tmpFile.exists()) {
			i++;
		} else {
			found = true;
		}
	}
	return name.toString();
  }
	
  /**
   * With dir given, the result sits in dir under the source's file name; without it, it sits next
   * to the source. Math.round(Math.random() * 10000) ranges from 0 to 10000, so the suffix is four
   * digits except for _10000.
   */
  public static String randomFileName(final String path, final String dir, final String ext) {
	String prefix = null;
	if (dir != null) {
	  prefix = dir + "/" + Utility.getFileNameWithoutExtension(path);
    } else {
      prefix = Utility.removeExtension(path);
    }
	final StringBuffer name = new StringBuffer(256);
	boolean found = false;
	while (!found) {
	  if (name.length() > 0) {
        name.delete(0, name.length());
      }
      name.append(prefix);
      // random number
      name.append(String.format("_%04d", Math.round(Math.random() * 10000)));
      if (ext == null) {
        name.append(".");
        name.append(Utility.getFileExtension(path));
      } else {
        if (!ext.startsWith(".")) {
          name.append(".");
        }
        name.append(ext);
      }
      final File tmpFile = new File(name.toString());
      if (!tmpFile.exists()) {
        found = true;
      }
	}
	return name.toString();
  }
  	
  /**
   * Returns exactly two free names with the source extension, in increasing index order; i also
   * rises after each accepted name so the two differ. Example: for a.mp4 with a_00.mp4 on disk,
   * the result is a_01.mp4 then a_02.mp4.
   */
  public static Vector getNextNames(final String path) {
    String baseName = Utility.removeExtension(path);
	final StringBuffer name = new StringBuffer(256);
    Vector result = new Vector();
    int count = 0;
    int i = parseTrailingIndex(Utility.getFileNameWithoutExtension(path));
    if (i < 0) {
      i = 0;
    } else {
      // remove ending number from name
      baseName = baseName.substring(0, baseName.lastIndexOf("_"));
    }
    // generate up to two names
    while (count < 2) {
      // clear previous values
      if (name.length() > 0) {
        name.delete(0, name.length());
      }
      name.append(baseName);
      name.append(String.format("_%02d", i));
      name.append(".");
      name.append(Utility.getFileExtension(path));
      final File tmpFile = new File(name.toString());
      if (tmpFile.exists()) {
        i++;
      } else {
        count++;
        i++;
        result.addElement(name.toString());
      }
    }
    return result;
  }
  	
  /**
   * Returns the number after the last underscore only when exactly two digits follow it, else -1,
   * which callers read as no suffix. Example: clip_07 gives 7, while clip_7 and clip_107 give -1,
   * so an index past 99 is not resumed from.
   */
  private static int parseTrailingIndex(final String path) {
    final int pos = path.lastIndexOf("_");
    if (pos >= 0) {
        // name must end in "_NN"
        if ((path.length() - pos) == 3) {
            if (Character.isDigit(path.charAt(path.length() - 2)) &&
                Character.isDigit(path.charAt(path.length() - 1))) {
                final String strIdx = path.substring(pos + 1);
                try {
                    return Integer.parseInt(strIdx);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
    }
    return -1;
  }
  
  /**
   * Like nextAvailableName, but the candidate is always placed in the audio directory from
   * StorageManager, and a dot is always added before newExt, so a newExt of .mp3 would give a
   * double dot.
   */
  public static String buildOutputPath(final String basePath, final String newExt) {
    String prefix = StorageManager.getInstance().getAudioDirPath() + "/" + Utility.getFileNameWithoutExtension(basePath);
    final StringBuffer tmpPath = new StringBuffer(256);
    boolean found = false;
    int i = parseTrailingIndex(Utility.getFileNameWithoutExtension(basePath));
    if (i < 0) {
        i = 0;
    } else {
        // remove ending number from name
        prefix = prefix.substring(0, prefix.lastIndexOf("_"));
    }
    while (!found) {
        // clear previous values
        if (tmpPath.length() > 0) {
            tmpPath.delete(0, tmpPath.length());
        }
        tmpPath.append(prefix);
        tmpPath.append(String.format("_%02d", i));
        tmpPath.append(".");
        tmpPath.append(newExt);
        final File tmpFile = new File(tmpPath.toString());
        if (tmpFile.exists()) {
          i++;
        } else {
            found = true;
        }
    }
    return tmpPath.toString();
  }
  
}
