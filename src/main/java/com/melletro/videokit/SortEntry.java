/*
 * Plain holder for a key string, two int fields x and y, and a SortValue; the constructor sets all
 * four, replacing the -1 and null defaults.
 */
package com.melletro.videokit;

public final class SortEntry {
    //---------------------------------------------------------------------
    public String key = null;
    public int x = -1;
    public int y = -1;
    public SortValue value = null;

    //---------------------------------------------------------------------
    public SortEntry(String newKey, int newX, int newY, SortValue newValue) {
        this.key = newKey;
        this.x = newX;
        this.y = newY;
        this.value = newValue;    
    }
}
