package com.melletro.videokit;

/**
 * Holds a string key, two ints and a SortValue, all set by the constructor.
 */
public final class SortEntry {
    //---------------------------------------------------------------------
    public String key = null;
    public int x = -1;
    public int y = -1;
    public SortValue value = null;

    //---------------------------------------------------------------------
    public SortEntry(String newKey, int newIndex2, int newIndex3, SortValue newValue) {
        this.key = newKey;
        this.x = newIndex2;
        this.y = newIndex3;
        this.value = newValue;    
    }
}
